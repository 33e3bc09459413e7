package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Groovy.
 */
public class GroovyPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(abstract|as|assert|boolean|break|byte|case|catch|char|class|const|continue|def|default|do|double|else|enum|extends|false|final|finally|float|for|goto|if|implements|import|in|instanceof|int|interface|long|native|new|null|package|private|protected|public|return|short|static|super|switch|synchronized|this|throw|throws|trait|transient|true|try|void|volatile|while)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(println|print|printf|String|Integer|List|Map|System|Math|each|collect|findAll|find|inject|times|upto|size|toInteger|readLine)\\b");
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
