/*
 * Defines Ruby highlighting patterns for reserved words, built-in method names and # comments,
 * returned together by getPatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class RubyPatterns implements IEditorPattern {

    public static final Pattern keywords;
    public static final Pattern builtins;

    public static final Pattern comments;

    static {

        // Keywords are matched case-sensitively as whole words, so BEGIN and begin are separate
        // entries, and "end" does not match inside "endless".
        keywords = Pattern.compile("\\b(__ENCODING__|def|in|self|__LINE__|defined?|module|super|__FILE__|do|next|then|BEGIN|else|nil|true|END|elsif|not|undef|alias|end|or|unless|and|ensure|redo|until|begin|false|rescue|when|break|for|retry|while|case|if|return|yield|class)\\b");

        builtins = Pattern.compile("\\b(Array|Float|Integer|String|at_exit|autoload|binding|caller|catch|chop|chop!|chomp|chomp!|eval|exec|exit|exit!|fail|fork|format|gets|global_variables|gsub|gsub!|iterator?|lambda|load|local_variables|loop|open|p|print|printf|proc|putc|puts|raise|rand|readline|readlines|require|select|sleep|split|sprintf|srand|sub|sub!|syscall|system|test|trace_var|trap|untrace_var)\\b");

        // A # starts a match that runs to the end of that line.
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
