/*
 * Highlighting patterns for Common Lisp: special forms, definers and type words as keywords, list,
 * sequence and numeric functions as builtins, and semicolon line comments.
 */
package com.veltavan.dcodet.ui.widget.patterns;

import java.util.regex.Pattern;

public class CommonLispPatterns implements IEditorPattern {
    /**
     * Repeated alternatives such as defun change nothing about what matches, while setf appears in
     * both this pattern and builtins, so it matches both.
     */
    public static final Pattern keywords = Pattern.compile(
            "\\b(nothing|needed|min|max|defun|equalequalp|eq|eql|ext|gc|eval|setq|setf|set|let|let*|flet|labels|defun|defmethod|defvar|defparameter|defsetf|lambda|funcall|return|identity|go|throw|unwind-protect|error|signal|cerror|warn|if|cond|loop|with|for|to|do|case|val|declare|deftype|call-next-method|defclass|type-of|find-method|method|make-instance|typep|defpackage|require|use-package|import|export|char|aref|schar|svref|code-char|char-code|subseq|search|all|strings|nil|not|or|end|boolean|cons)\\b");
    public static final Pattern builtins = Pattern.compile(
            "\\b(srite|print|princ|write-string|format|concatenate|equal|equalp|length|every|some|subset|mapchar|mapc|mapcan|intersection|subst|sublis|apply|get|setf|push|reduce|find|pop|member|some|every|append|pairlis|sort|delete-duplicates|remove-duplicates|reverse|gethash|remhash|random|sqrt|exp|abs|sin|cos|tan|asin|acos|atan|truncate|round|floor|ceiling|mod|log|expt|floor|logior|logxor|lognot)\\b");
    /**
     * A semicolon starts a comment that runs to the end of its line, since . stops at line
     * terminators; for example (car x) ; head leaves only "; head" as comment.
     */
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
