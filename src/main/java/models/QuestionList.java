/*
 * One earlier question, with its text exposed only through a getter.
 */
package models;

public class QuestionList {
    private String question;

    public String getQuestion() {
        return question;
    }
}
