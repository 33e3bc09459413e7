/*
 * Highlighting patterns for F#: reserved words and operators as keywords, common library and
 * member names as builtins, and (* *) block plus // line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class FSharpPatterns implements IEditorPattern {
    /**
     * The operator group sits outside the \b group, so operators match without word boundaries;
     * because + is tried before +=, the text a+=b yields two matches, + then =.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(abstract|and|as|assert|base|begin|class|default|delegate|do|done|downcast|downto|elif|else|end|exception|extern|false|finally|for|fun|function|global|if|in|inherit|inline|interface|internal|lazy|let|let!|match|member|module|mutable|namespace|new|not|null|of|open|or|override|private|public|rec|return|return!|select|static|struct|then|to|true|try|type|upcast|use|use!|val|void|when|while|with|yield|yield!|asr|land|lor|lsl|lsr|lxor|mod|sig|atomic|break|checked|component|const|constraint|constructor|continue|eager|event|external|fixed|functor|include|method|mixin|object|parallel|process|protected|pure|sealed|tailcall|trait|virtual|volatile|this)\\b|(=|&|&=|\\*|\\*=|/|/=|\\\\|\\\\=|\\^|\\^=|\\+|\\+=|-|-=|>>|>>=|<<|<<=)");
    public static final Pattern builtins = Pattern.compile(
            "\\b(printf|Substring|Equals|Contains|Trim|print|map|sum|Length|reduce|fold|sprintf|iter|remove)\\b");
    /**
     * The (* form lazily spans lines up to the first *), and // runs to the end of the line.
     */
    public static final Pattern comments = Pattern.compile(
            "\\(\\*(?:.|[\\n\\r])*?\\*\\)|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
