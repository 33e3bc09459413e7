/*
 * Holds the scoring of one submission: total cases, marks per case, marks obtained and maximum
 * marks, all kept as Strings, plus a doubled flag, an added-to-profile value, an error list and a
 * per-test-case list of Booleans. Every field has a getter and a setter that store and return the
 * value unchanged, with no parsing or checks. It is Serializable, so the List fields must hold
 * serializable list types when it is serialized.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;
import java.util.List;

public class QuestionResult implements Serializable {
    private String total_case;
    private String max_marks;
    private String marks_per_case;
    private String marks_obtained;
    private Boolean is_doubled;
    private String added_to_profile;
    private String __v;
    /**
     * Capitalized field, read and written through getErrors and setErrors.
     */
    private List<String> Errors;
    /**
     * Holds Boolean objects, so entries can be null as well as true or false.
     */
    private List<Boolean> testcases;


    public List<Boolean> getTestcases() {
        return testcases;
    }

    public void setTestcases(List<Boolean> testcases) {
        this.testcases = testcases;
    }

    public List<String> getErrors() {
        return Errors;
    }

    public void setErrors(List<String> errors) {
        Errors = errors;
    }

    public String getTotal_case() {
        return total_case;
    }

    public void setTotal_case(String total_case) {
        this.total_case = total_case;
    }

    public String getMarks_per_case() {
        return marks_per_case;
    }

    public void setMarks_per_case(String marks_per_case) {
        this.marks_per_case = marks_per_case;
    }

    public String getMarks_obtained() {
        return marks_obtained;
    }

    public void setMarks_obtained(String marks_obtained) {
        this.marks_obtained = marks_obtained;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getAdded_to_profile() {
        return added_to_profile;
    }

    public void setAdded_to_profile(String added_to_profile) {
        this.added_to_profile = added_to_profile;
    }

    /**
     * A boxed Boolean, so it is null when no value was given rather than false.
     */
    public Boolean getIs_doubled() {
        return is_doubled;
    }

    public void setIs_doubled(Boolean is_doubled) {
        this.is_doubled = is_doubled;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }
}
