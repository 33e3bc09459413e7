package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

/**
 * Highlighting patterns for Clojure.
 */
public class ClojurePatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(def|defn|defn-|defmacro|defmulti|defmethod|defstruct|defrecord|defprotocol|deftype|fn|let|letfn|loop|recur|if|if-not|when|when-not|cond|condp|case|do|doseq|dotimes|for|while|try|catch|finally|throw|quote|var|ns|require|import|use|and|or|not|nil|true|false)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(println|print|prn|str|read-line|map|filter|reduce|apply|first|rest|next|cons|conj|count|nth|get|assoc|dissoc|list|vector|hash-map|set|range|inc|dec|max|min|mod|quot|rem|seq|into|sort|reverse|take|drop|concat|keys|vals|atom|deref)\\b");
    public static final Pattern comments = Pattern.compile(
            ";.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
