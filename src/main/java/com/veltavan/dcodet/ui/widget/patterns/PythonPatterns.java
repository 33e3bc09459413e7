/*
 * Holds the Python highlighting patterns, compiled once in a static initializer and bundled into a
 * PatternData on each getPatternData call.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PythonPatterns implements IEditorPattern {

    public static final Pattern keywords;
    public static final Pattern builtins;

    public static final Pattern comments;

    static {
        // Matching is case-sensitive, so True, False and None match only with their capitals, and
        // \b keeps "if" from matching inside "elif", where no word boundary falls between l and i.
        keywords = Pattern.compile("\\b(False|class|finally|is|return|None|continue|for|lambda|try|True|def|from|nonlocal|while|and|del|global|not|with|as|elif|if|or|yield|assert|else|import|pass| |break|except|in|raise)\\b");

        builtins = Pattern.compile("\\b(abs|divmod|input|open|staticmethod|all|enumerate|int|ord|str|any|eval|isinstance|pow|sum|basestring|execfile|issubclass|print|super|bin|file|iter|property|tuple|bool|filter|len|range|type|bytearray|float|list|raw_input|unichr|callable|format|locals|reduce|unicode|chr|frozenset|long|reload|vars|classmethod|getattr|map|repr|xrange|cmp|globals|max|reversed|zip|compile|hasattr|memoryview|round|__import__|complex|hash|min|set|delattr|help|next|setattr|dict|hex|object|slice|dir|id|oct|sorted)\\b");

        // A comment runs from # to the end of the line.
        comments = Pattern.compile("#.*");
    }

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
