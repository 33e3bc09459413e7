package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class CssPatterns implements IEditorPattern {
    /**
     * Matches a whole declaration lazily, e.g. "color: red;".
     */
    public static final Pattern keywords = Pattern.compile(
            "(.+?):(.+?);");
    /**
     * Only the value part with its colon, e.g. ": red;" from "color: red;".
     */
    public static final Pattern builtins = Pattern.compile(
            ":[ \t](.+?);");
    public static final Pattern comments = Pattern.compile(
            "/\\*(?:.|[\\n\\r])*?\\*/");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
