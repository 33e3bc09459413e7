/*
 * Supplies Tcl highlighting patterns, with core commands as keywords, list, string and math names
 * as builtins, and # line comments, all returned together by getPatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class TCLPatterns implements IEditorPattern {

    /**
     * Each name must stand alone as a word: for "auto_load_index" the earlier auto_load
     * alternative fails at the closing \b because an underscore follows, and matching goes on to
     * auto_load_index.
     */
    public static final Pattern keywords =
            Pattern.compile("\\b(after|append|array|auto_execok|auto_load|auto_import|auto_load_index|" +
                    "auto_qualify|binary|bgerror|break|catch|cd|clock|close|concat|continue|dde|default|else|elseif|" +
                    "encoding|eof|error|exit|fblocked|expr|fconfigure|fcopy|file|fileevent|for|foreach|format|gets|" +
                    "glob|global|history|if|incr|info|interp|namespace|package|pkg_mkIndex|proc|pwd|return|scan|" +
                    "switch|tclLog|unknown|unset|update|uplevel|upvar|variable|vwait|while|set|var)\\b");

    /**
     * The same backtracking picks atan2 over atan: after "atan" the next character, 2, is a word
     * character, so \b fails and the later atan2 alternative matches.
     */
    public static final Pattern builtins =
            Pattern.compile("\\b(puts|read|regexp|regsub|rename|resource|seek|socket|source|lappend|lindex|linsert" +
                    "|llength|list|load|lrange|lreplace|lsearch|lsort|flush|eval|exec|split|string|subst|tell|time|" +
                    "trace|abs|acos|asin|atan|atan2|bool|ceil|cos|cosh|double|entire|exp|floor|fmod|hypot|int|isqrt" +
                    "|log|log10|max|min|pow|rand|round|sin|sinh|sqrt|srand|tan|tanh|wide|compare|first|index|last|" +
                    "length|match|pattern|range|tolower|toupper|trim|trimleft|trimright|wordend|wordstart)\\b");

    public static final Pattern comments = Pattern.compile("#.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
