/*
 * Only the setter's name is kept; with no setter method, it is read-only once parsed.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;

/**
 * The setter of a question, as sent in the question's "problem_setter" object. Serializable
 * because Question travels as an intent extra.
 */
public class ProblemSetter implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
