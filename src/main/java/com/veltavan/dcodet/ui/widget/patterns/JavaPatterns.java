package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Java.
 */
public class JavaPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(abstract|assert|boolean|break|byte|case|catch|char|class|const|continue|default|do|double|else|enum|extends|final|finally|float|for|goto|if|implements|import|instanceof|int|interface|long|native|new|package|private|protected|public|return|short|static|strictfp|super|switch|synchronized|this|throw|throws|transient|try|void|volatile|while|true|false|null)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(System|String|Integer|Long|Double|Float|Boolean|Character|Math|Object|Scanner|StringBuilder|ArrayList|HashMap|HashSet|List|Map|Set|Arrays|Collections|Exception|Thread|BufferedReader|InputStreamReader|out|in|println|print|printf|main|length|charAt|equals|parseInt|valueOf)\\b");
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
