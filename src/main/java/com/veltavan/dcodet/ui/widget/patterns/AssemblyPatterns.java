/*
 * Highlighting patterns for assembly source: word-bounded mnemonics as keywords, the words end and
 * main as builtins, and anything from a semicolon to the end of the line as a comment.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class AssemblyPatterns implements IEditorPattern {
    /**
     * Each mnemonic is listed in all-lowercase and all-uppercase only, so a mixed-case form such
     * as Mov does not match.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(mov|add|addl|movl|MOV|ADD|ADDL|MOVL|push|PUSH|sub|SUB|int|INT|enter|ENTER|jump|JUMP|jz|JZ|jg|JG|jnz|JNZ|jl|JL|ja|JA|jb|JB|cmp|CMP|test|TEST|clc|CLC|fcom|FCOM|call|CALL|far|FAR|ret|RET|iret|IRET|lea|LEA|inc|INC|and|AND|pop|POP)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(end|main)\\b");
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
