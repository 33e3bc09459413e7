/*
 * Provides Rust highlighting patterns; unlike the line-comment languages beside it, its comment
 * pattern spans both block and line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class RustPatterns implements IEditorPattern {

    public static final Pattern keywords =
            Pattern.compile("\\b(abstract|alignof|as|become|box|break|const|continue|crate|do|else|enum|extern|false" +
                    "|final|fn|for|if|impl|in|let|loop|macro|match|mod|move|mut|offsetof|override|priv|proc|pub|pure|" +
                    "ref|return|Self|self|sizeof|static|struct|super|trait|true|type|typeof|unsafe|unsized|use|virtual" +
                    "|where|while|yield)\\b");

    public static final Pattern builtins =
            Pattern.compile("\\b(default|Option|Copy|From|from|Send|Sync|Sized|println|->|panics|assert|assert_eq" +
                    "|to_string|connect|print|chars|nth|pop|push|map|into_iter|collect|vec)\\b");

    public static final Pattern comments = Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }

}
