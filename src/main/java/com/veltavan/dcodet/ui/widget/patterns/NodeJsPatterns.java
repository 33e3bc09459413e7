/*
 * Highlighting patterns for JavaScript and Node.js: reserved words as keywords, global objects,
 * Node globals and common method names as builtins, and block plus line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class NodeJsPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(abstract|arguments|boolean|break|byte|case|catch|char|class*|const|continue|debugger|default|delete|do|double|else|enum*|eval|export*|extends*|false|final|finally|float|for|function|goto|if|implements|import*|in|instanceof|int|interface|let|long|native|new|null|package|private|protected|public|return|short|static|super*|switch|synchronized|this|throw|throws|transient|true|try|typeof|var|void|volatile|while|with|yield)\\b");
    /**
     * eval and function appear here as well as in keywords, so those words match both patterns.
     */
    public static final Pattern builtins = Pattern.compile(
            "\\b(Array|Date|eval|function|hasOwnProperty|Infinity|isFinite|isNaN|isPrototypeOf|length|Math|NaN|name|Number|Object|prototype|String|toString|undefined|valueOf|global|process|console|setTimeout|clearTimeout|setInterval|clearInterval|addEventListener|debounce|reject|resolve|poll|onload|once|apply|replace|indexOf|matches|log)\\b");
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
