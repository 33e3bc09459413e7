/*
 * A record of one solved question: entry ID, question ID, language used, score and __v. The
 * constructor sets only question_id, which is enough for lookups through equals.
 */
package com.veltavan.dcodet.net.model;

public class QuestionSolved {

    private String _id;
    private String question_id;
    private String language_used;
    private String score;
    private String __v;

    public QuestionSolved(String question_id) {
        this.question_id = question_id;
    }

    public String get_id() {
        return _id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getLanguage_used() {
        return language_used;
    }

    public String getScore() {
        return score;
    }

    public String get__v() {
        return __v;
    }

    /**
     * Compares only question_id, against another QuestionSolved's question_id or a Question's _id,
     * so the equality works both ways with Question.equals; anything else gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuestionSolved) {
            return question_id.equals(((QuestionSolved)obj).question_id);
        } else if (obj instanceof Question){
            return question_id.equals(((Question)obj).get_id());
        }

        return false;
    }
}
