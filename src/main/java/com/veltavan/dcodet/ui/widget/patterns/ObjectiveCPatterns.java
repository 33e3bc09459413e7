/*
 * Highlighting patterns for Objective-C: C keywords plus inline and the #import directive, C
 * functions with property attributes and Objective-C names such as nil and BOOL as builtins, and
 * C-style comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class ObjectiveCPatterns implements IEditorPattern {
    /**
     * #import stands outside the \b group because # is not a word character, so only the trailing
     * \b applies to it.
     */
    public static final Pattern keywords = Pattern.compile(
            "#import\\b|\\b(auto|if|break|int|case|long|char|register|continue|return|default|short|do|sizeof|double|static|else|struct|entry|switch|extern|typedef|float|union|for|unsigned|goto|while|enum|void|const|signed|volatile|null|inline)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(printf|getchar|putchar|scanf|strcat|strcmp|strcpy|isdigit|isalpha|isalnum|islower|isuppersqrt|time|difftime|clock|malloc|rand|srand|@|atomic|nonatomic|retain|NULL|nil|NO|in|inout|Class|BOOL)\\b");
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
