/*
 * Highlights Brainfuck source: each of the eight command characters is a keyword, and two
 * spellings of one word are builtins.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class BrainfuckPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "<|>|-|\\.|\\,|\\[|\\]|\\+");
    public static final Pattern builtins = Pattern.compile(
            "dcoder|Dcoder");
    /**
     * The negated class matches one character at a time, newlines included, so every non-command
     * character counts as a comment.
     */
    public static final Pattern comments = Pattern.compile(
            "[^<>\\-.\\,\\[\\]\\+]");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
