/*
 * Carries a program to be run: language choice, source text, input, compiler arguments and,
 * optionally, a question ID. Input starts as an empty string, so the no-argument constructor
 * leaves it non-null, but the other constructors and setInput can still store null. The class has
 * setters and no getters, so its values are only read from outside through reflection, such as
 * serialization.
 */
package com.veltavan.dcodet.net.gson_pojo;

public class CodeData {

    private String LanguageChoice;
    private String Program;
    private String Input = "";
    private String CompilerArgs;
    private String question_id;

    public CodeData() {}

    public CodeData(String languageChoice, String program, String input, String compilerArgs) {
        LanguageChoice = languageChoice;
        Program = program;
        Input = input;
        CompilerArgs = compilerArgs;
    }

    /**
     * Same as the four-argument form plus a question ID; the four-argument form leaves question_id
     * null.
     */
    public CodeData(String question_id, String languageChoice, String program, String input, String compilerArgs) {
        this.question_id = question_id;
        LanguageChoice = languageChoice;
        Program = program;
        Input = input;
        CompilerArgs = compilerArgs;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setLanguageChoice(String langChoice) {
        LanguageChoice = langChoice;
    }

    public void setProgram(String program) {
        Program = program;
    }

    public void setInput(String input) {
        Input = input;
    }

    public void setCompilerArgs(String compilerArgs) {
        CompilerArgs = compilerArgs;
    }

}
