/*
 * Gson maps the JSON array under the singular "question" key onto this list for
 * AskQuestionActivity; if the response has no such key, Gson leaves the field null.
 */
package models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionMain {
    @SerializedName("question")
    private ArrayList<QuestionList> questionListArrayList;

    public ArrayList<QuestionList> getQuestionListArrayList() {
        return questionListArrayList;
    }

    public void setQuestionListArrayList(ArrayList<QuestionList> questionListArrayList) {
        this.questionListArrayList = questionListArrayList;
    }
}
