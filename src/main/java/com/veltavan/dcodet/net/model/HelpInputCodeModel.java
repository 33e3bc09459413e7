/*
 * Parsed by UserInputHelpFragment from the help codes response. The language id stays a string,
 * and the object cannot change after parsing.
 */
package com.veltavan.dcodet.net.model;

/**
 * A help code sample: the language (id and name), the input to give it and the code.
 */
public class HelpInputCodeModel {
    private String language_id;
    private String language_name;
    private String input;
    private String code;

    public String getLanguage_id() {
        return language_id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getInput() {
        return input;
    }

    public String getCode() {
        return code;
    }
}
