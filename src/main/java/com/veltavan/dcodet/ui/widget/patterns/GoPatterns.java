package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Go.
 */
public class GoPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(break|case|chan|const|continue|default|defer|else|fallthrough|for|func|go|goto|if|import|interface|map|package|range|return|select|struct|switch|type|var|true|false|nil|iota)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(append|cap|close|complex|copy|delete|imag|len|make|new|panic|print|println|real|recover|bool|byte|error|float32|float64|int|int8|int16|int32|int64|rune|string|uint|uint8|uint16|uint32|uint64|uintptr|fmt|Println|Printf|Print|Scan|Scanln|Scanf|Sprintf)\\b");
    public static final Pattern comments = Pattern.compile(
            "/\\*(?:.|[\\n\\r])*?\\*/|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
