/*
 * Holds the Scheme highlighting patterns for special forms, standard procedures and ; comments,
 * returned together by getPatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class SchemePatterns implements IEditorPattern {

    /**
     * In "let-values" the alternatives let\*-values and let-values are tried before let, so the
     * whole name matches; \b also holds at a hyphen, so an entry listed ahead of a longer
     * hyphenated one ends its match at the hyphen.
     */
    public static final Pattern keywords =
            Pattern.compile("\\b(case-lambda|call|cc|class|define-class|exit-handler|field|import|inherit|init-field|interface|let\\*-values|let-values|let|ec|mixin|opt-lambda|override|protect|provide|public|rename|require|require-for-syntax|syntax|syntax-case|syntax-error|unit|sig|unless|when|with-syntax|end|begin|case|cond|call-with-input-file|call-with-output-file|define|delay|do|dynamic-wind|else|for-each|if|lambda|let-syntax|letrec|letrec-syntax|boolean|cons|null|set)\\b");

    public static final Pattern builtins =
            Pattern.compile("\\b(abs|acos|angle|append|apply|asin|assoc|assq|assv|atan|cos|car|cdr|display|Prompte|of-object|eq|equal|eqv|eval|even|zero|exact|exp|expt|floor|force|gcd|lcm|length|list|vector|list-ref|list-tail|string|load|log|magnitude|map|max|member|memq|memv|min|module|newline|not|number|numerator|odd|pair|port|procedure|positive|read|remainder|reverse|round|quote|sin|sqrt|substring|symbol|tan|truncate|values|vector|write|write-char)\\b");

    /**
     * A semicolon starts a comment that runs to the end of the line.
     */
    public static final Pattern comments = Pattern.compile(";.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
