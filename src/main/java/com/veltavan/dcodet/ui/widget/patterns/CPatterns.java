/*
 * Highlighting patterns for C: word-bounded keywords, common standard library functions, and block
 * and line comments; strings keep the default pattern from PatternData because none is set here.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class CPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(auto|if|break|int|case|long|char|register|continue|return|default|short|do|sizeof|double|static|else|struct|entry|switch|extern|typedef|float|union|for|unsigned|goto|while|enum|void|const|signed|volatile|null)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(printf|getchar|putchar|scanf|strcat|strcmp|strcpy|isdigit|isalpha|isalnum|islower|isupper|sqrt|time|difftime|clock|malloc|rand|srand)\\b");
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
