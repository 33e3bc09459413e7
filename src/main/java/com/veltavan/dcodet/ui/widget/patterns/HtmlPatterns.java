package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Html: tag names with their angle brackets are keywords, attribute names are builtins.
 */
public class HtmlPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "</?\\s*\\b(html|head|title|meta|link|style|script|body|div|span|p|a|img|br|hr|h1|h2|h3|h4|h5|h6|ul|ol|li|table|thead|tbody|tr|th|td|form|input|button|select|option|textarea|label|header|footer|nav|section|article|canvas|iframe|pre|code|b|i|u|strong|em|small)\\b|/?>");
    public static final Pattern builtins = Pattern.compile(
            "\\b(id|class|style|href|src|alt|type|name|value|rel|content|charset|width|height|onclick|onload|action|method|placeholder|title|lang)(?==)");
    public static final Pattern comments = Pattern.compile(
            "<!--(?:.|[\\n\\r])*?-->");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
