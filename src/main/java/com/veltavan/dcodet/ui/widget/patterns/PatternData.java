/*
 * Holds the four regexes an editor uses for one language, filled through chained setters that each
 * return this. Keywords, comments and builtins stay null until set, while strings starts with a
 * quote pattern that setStrings can replace.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class PatternData {

    private Pattern keywords;
    private Pattern comments;
    private Pattern builtins;
    /**
     * Compiled for each new instance; it lazily matches double- or single-quoted text within one
     * line.
     */
    private Pattern strings = Pattern.compile("\"(.*?)\"|'(.*?)'");

    /**
     * Package-private, so only classes in this package can create instances.
     */
    PatternData() {
    }

    public PatternData setKeywords(Pattern keywords) {
        this.keywords = keywords;
        return this;
    }

    public PatternData setComments(Pattern comments) {
        this.comments = comments;
        return this;
    }

    public PatternData setBuiltins(Pattern builtins) {
        this.builtins = builtins;
        return this;
    }

    public PatternData setStrings(Pattern strings) {
        this.strings = strings;
        return this;
    }

    public Pattern getKeywords() {
        return keywords;
    }

    public Pattern getComments() {
        return comments;
    }

    public Pattern getBuiltins() {
        return builtins;
    }

    public Pattern getStrings() {
        return strings;
    }
}
