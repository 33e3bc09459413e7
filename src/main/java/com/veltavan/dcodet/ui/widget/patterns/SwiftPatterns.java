package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Swift.
 */
public class SwiftPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(associatedtype|class|deinit|enum|extension|fileprivate|func|import|init|inout|internal|let|open|operator|private|protocol|public|static|struct|subscript|typealias|var|break|case|continue|default|defer|do|else|fallthrough|for|guard|if|in|repeat|return|switch|where|while|as|catch|false|is|nil|rethrows|super|self|Self|throw|throws|true|try)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(print|readLine|Int|Double|Float|Bool|String|Character|Array|Dictionary|Set|Optional|count|append|map|filter|reduce|sorted|stride|min|max|abs)\\b");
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
