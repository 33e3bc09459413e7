/*
 * Highlighting patterns for C++: the C keyword list extended with words such as class, template
 * and the cast operators, C library functions plus cout and cin as builtins, and block and line
 * comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class CPPPatterns implements IEditorPattern {
    public static final Pattern keywords = Pattern.compile(
            "\\b(auto|if|break|int|case|long|char|register|continue|return|default|short|do|sizeof|double|static|else|struct|entry|switch|extern|typedef|float|union|for|unsigned|goto|while|enum|void|const|signed|volatile|asm|dynamic_cast|namespace|reinterpret_cast|try|bool|explicit|new|static_cast|typeid|catch|operator|template|typename|class|friend|private|this|using|const_cast|inline|public|throw|virtual|delete|mutable|protected|wchar_t|true|false|null)\\b");
    /**
     * The << and >> alternatives sit outside the \b group, so stream and shift operators match
     * wherever they appear, even between words.
     */
    public static final Pattern builtins = Pattern.compile(
            "\\b(printf|getchar|putchar|scanf|strcat|strcmp|strcpy|isdigit|isalpha|isalnum|islower|isupper|sqrt|time|difftime|clock|malloc|rand|srand|cout|cin)\\b|<<|>>");
    public static final Pattern comments = Pattern.compile(
            "/\\*(?:.|[\\n\\r])*?\\*/|//.*");

    @Override
    public PatternData getPatternData() {
        return new PatternData()
                .setKeywords(keywords)
                .setBuiltins(builtins)
                .setComments(comments);
    }
}
