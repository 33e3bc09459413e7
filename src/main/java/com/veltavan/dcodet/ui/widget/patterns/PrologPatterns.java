/*
 * Supplies the regular expressions used to highlight Prolog source in the editor: one for reserved
 * words, one for built-in predicates and one for line comments, handed out together through
 * getPatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PrologPatterns implements IEditorPattern {

    /**
     * The \b anchors on both sides make each name match only as a whole word, so "end" is found in
     * "end." but not inside "ending".
     */
    public static final Pattern keywords =
            Pattern.compile("\\b(class|clauses|constants|constructors|delegate|" +
                    "domains|end|facts|goal|implement|inherits|interface|monitor|namespace|" +
                    "open|predicates|properties|resolve|supports|align|and|anyflow|as|bitsize|" +
                    "catch|determ|digits|div|do|else|elseif|erroneous|externally|failure|finally|" +
                    "foreach|from|guard|if|in|language|mod|multi|nondeterm|or|orelse|procedure|" +
                    "quot|rem|single|then|to|try)\\b");

    public static final Pattern builtins =
            Pattern.compile("\\b(read|get|get0|see|seen|write|writeq|tab|nl|put|tell|told|true|" +
                    "repeat|fail|abort|assert|asserta|assertz|retract|abolish|clause|save|restore|" +
                    "is|mod|listing|trace|notrace|spy|nospy|nospyall|debug|nodebug|atom|atomic|" +
                    "number|integer|float|var|novar|append|member|reconsult|abs|second|sqrt|" +
                    "print_elements|man|mortal|split|length|rotate)\\b");


    /**
     * A match runs from a percent sign to the end of its line, since . does not match line
     * terminators by default.
     */
    public static final Pattern comments = Pattern.compile("%.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
