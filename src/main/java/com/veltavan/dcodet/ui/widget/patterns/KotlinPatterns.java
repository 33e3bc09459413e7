package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Kotlin.
 */
public class KotlinPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(as|break|class|continue|do|else|false|for|fun|if|in|interface|is|null|object|package|return|super|this|throw|true|try|typealias|val|var|when|while|by|catch|constructor|companion|data|enum|final|finally|import|init|internal|lateinit|open|override|private|protected|public|sealed|vararg)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(println|print|readLine|Int|Long|Double|Float|Boolean|Char|String|Unit|Any|Array|List|MutableList|Map|Set|listOf|mutableListOf|arrayOf|mapOf|setOf|main|toInt|toString|let|apply|also|run|with)\\b");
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
