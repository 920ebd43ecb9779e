/*
 * Lists earlier questions, one row each: rows are inflated from item_question, and their root
 * TextView gets the question text of the bound position. QuestionMain supplies the list once at
 * construction, and its size is the row count.
 */
package ws.raldavik.barodabit.activites;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import models.QuestionList;
import models.QuestionMain;

import ws.raldavik.barodabit.R;

/**
 * One line an earlier question.
 */
public class RecycleAdapter_questions extends RecyclerView.Adapter<RecycleAdapter_questions.ViewHolder> {
    private final Context context;
    private final ArrayList<QuestionList> questionListArrayList;

    public RecycleAdapter_questions(Context context, QuestionMain questionMain) {
        this.context = context;
        // A null list would make getItemCount throw, so QuestionMain must supply one, empty when
        // there are no questions.
        this.questionListArrayList = questionMain.getQuestionListArrayList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_question.setText(questionListArrayList.get(position).getQuestion());
    }

    @Override
    public int getItemCount() {
        return questionListArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_question;

        ViewHolder(View itemView) {
            super(itemView);
            // This cast holds only while item_question's root element is a TextView.
            txt_question = (TextView) itemView;
        }
    }
}
