package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Scala.
 */
public class ScalaPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(abstract|case|catch|class|def|do|else|extends|false|final|finally|for|forSome|if|implicit|import|lazy|match|new|null|object|override|package|private|protected|return|sealed|super|this|throw|trait|try|true|type|val|var|while|with|yield)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(println|print|readLine|Int|Long|Double|Float|Boolean|Char|String|Unit|Any|AnyRef|Nothing|List|Array|Map|Set|Seq|Option|Some|None|App|main|Console|StdIn|map|filter|foreach|toInt|toString)\\b");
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
