/*
 * Highlighting patterns for Lua, which replace the default strings pattern from PatternData with
 * one that also covers long brackets.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class LuaPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(and|break|do|else|elseif|end|false|for|function|if|in|local|nil|not|or|repeat|return|then|true|until|while)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(dofile|_G|getfenv|getmetatable|ipairs|load|loadfile|loadstring|next|pairs|print|require|rawequal|rawget|rawset|select|setfenv|setmetatable|tonumber|tostring|type|module|unpack|_VERSION|Coroutines|floor|max|min|pow|rad|random|pi|sqrt|assert|pcall|xpcall|len|match|reverse|upper|sub|format|find|dump|char|byte|close|flush|input|open|output|popen|stderr|stdin|stdout|type|write|close|flush|read|lines|seek|)\\b");
    /**
     * (=*) captures the equals signs after --[, and \1 requires the same count before the closing
     * ], so --[==[ ... ]==] ends only at ]==] and may span lines; --.* covers single-line
     * comments.
     */
    public static final Pattern comments = Pattern.compile(
            "--\\[(=*)\\[(.|\\n)*?\\]\\1\\]|-\\*(?:.|[\\n\\r])*?\\*/|--.*");
    /**
     * Group 2 applies the same equals-count rule to [[...]] and [=[...]=] strings, followed by
     * one-line double- and single-quoted strings.
     */
    public static final Pattern strings = Pattern.compile(
            "\\[((=*)\\[(.|\\n)*?)\\]\\2\\]|\"(.*?)\"|'(.*?)'");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments)
                .setStrings(strings);
    }
}
