/*
 * Provides R highlighting patterns for keywords, common functions and # line comments, assembled
 * into a PatternData by getPatternData.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class RPatterns implements IEditorPattern {

    public static final Pattern keywords;
    public static final Pattern builtins;

    public static final Pattern comments;

    static {
        // Alternatives are tried left to right, but the closing \b forces backtracking: in
        // NA_real_ the short NA alternative fails because the next character, _, is a word
        // character, so NA_real_ matches instead.
        keywords = Pattern.compile("\\b(if|else|repeat|while|function|for|in|next|break|TRUE|FALSE|NULL|Inf|NaN|NA|NA_integer_|NA_real_|NA_complex_|NA_character_|as)\\b");

        builtins = Pattern.compile("\\b(typeof|mean|prod|sum|readline|prompt|paste|integer|print|sort|order|log|logb|log10|log2|exp|expm1|log1p|sqrt|cos|sin|tan|acos|asin|atan|atan2|cosh|sinh|tanh|acosh|asinh|atanh|union|intersect|setdiff|setequal|eigenvectorsderiv|expressionsintegrate|sum|lm|glm|nls|lqs|optim|optimize|constrOptim|nlm|nlminb|double|attr|nrow|max|dim|na|names|rep|list|null|stop|return|cat)\\b");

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
