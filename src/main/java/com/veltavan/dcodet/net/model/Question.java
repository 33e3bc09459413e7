/*
 * A Serializable programming question with statement text, sample and test-case input and output,
 * level, category, marks and judge mode. Some text fields have setters, so a Question can also be
 * built by hand rather than only filled by reflection. equals matches questions by ID against
 * either another Question or a QuestionSolved, which lets a list of solved entries be searched
 * with a Question.
 */
package com.veltavan.dcodet.net.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable{

    private String __v;
    private String _id;
    private boolean approved;
    private ArrayList<String> input_test_cases;
    private ArrayList<String> output_test_cases;
    private String title;
    private String tip;
    private boolean status;
    private String level;
    private ProblemSetter problem_setter;
    private String category;
    private String question;
    private String input;
    private String output;
    private String solved_by;
    private String max_marks;
    private long date;
    private String sample_output;
    private String constraints;
    private String sample_input;
    private String judge_mode;
    private long date_lastModified;

    /**
     * Setting _id matters for equals, which compares only this field.
     */
    public void set_id(String _id) {
        this._id = _id;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public void setConstraints(String constraints) {
        this.constraints = constraints;
    }

    public void setSample_input(String sample_input) {
        this.sample_input = sample_input;
    }

    public void setSample_output(String sample_output) {
        this.sample_output = sample_output;
    }


    public String get_id() {
        return _id;
    }

    public String getTip() {
        return tip;
    }


    public String getLevel() {
        return level;
    }

    public String getCategory() {
        return category;
    }

    public ProblemSetter getProblem_setter() {
        return problem_setter;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getInput() {
        return input;
    }

    public String getOutput() {
        return output;
    }

    public String getConstraints() {
        return constraints;
    }

    public String getSample_input() {
        return sample_input;
    }

    public String getSample_output() {
        return sample_output;
    }


    /**
     * Returns the stored list itself, not a copy, and so does getOutput_test_cases.
     */
    public ArrayList<String> getInput_test_cases() {
        return input_test_cases;
    }

    public ArrayList<String> getOutput_test_cases() {
        return output_test_cases;
    }

    public String getSolved_by() {
        return solved_by;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public long getDate() {
        return date;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isStatus() {
        return status;
    }

    public String getJudge_mode() {
        return judge_mode;
    }

    public long getDate_lastModified() {
        return date_lastModified;
    }

    /**
     * Compares only IDs: a QuestionSolved matches when its question_id equals this _id, and a
     * Question matches when its _id does; anything else, null included, gives false. For example,
     * List.contains calls the argument's equals, so solvedList.contains(question) is true when an
     * entry was built with new QuestionSolved(question.get_id()).
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuestionSolved) {
            return _id.equals(((QuestionSolved)obj).getQuestion_id());
        } else if (obj instanceof Question){
            return _id.equals(((Question)obj).get_id());
        }

        return false;
    }
}
