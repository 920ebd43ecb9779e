/*
 * Screen where a signed-in user posts a question and sees the questions asked before. onCreate
 * reads the stored user's token, wires the submit and logout controls, and then loads the existing
 * questions into a RecyclerView; both network calls send that token as the Authorization header. A
 * successful post shows a toast and closes the screen instead of refreshing the list in place, and
 * logout clears the stored user and returns to LoginActivity.
 */
package ws.raldavik.barodabit.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import globals.ComplexPrefUtils;

import helpers.AppHelper;
import helpers.RestClient;

import interfaces.RetrofitServiceInteface;

import models.QuestionMain;
import models.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import ws.raldavik.barodabit.R;

public class AskQuestionActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText etquestion;
    private Button tvsubmitquestion;
    /**
     * Both the interface and the client are built in onCreate and must exist before postQuestion
     * or getAskdQuestions runs.
     */
    private RetrofitServiceInteface retrofitServiceInteface;
    private RestClient client;
    private String token;
    private User user;
    private RecyclerView recyclerviewques;
    private TextView txt_logout;
    private RecycleAdapter_questions recycleAdapter_questions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestion);
        setToolbar();
        client = new RestClient(this);
        retrofitServiceInteface = client.setUpInterface();

        user = ComplexPrefUtils.getUser(this);
        // The token is read once here and reused by every request this screen makes; a token
        // stored later is not picked up until onCreate runs again.
        token = user.getToken();


        etquestion = (EditText) findViewById(R.id.etquestion);
        tvsubmitquestion = (Button) findViewById(R.id.tvsubmitquestion);
        recyclerviewques = (RecyclerView) findViewById(R.id.recyclerviewques);
        txt_logout = (TextView) findViewById(R.id.txt_logout);


        tvsubmitquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; a question made only of spaces passes
                // the check and is sent.
                if (etquestion.getText().toString().equals("")) {
                    etquestion.setError("Please enter question");

                } else {
                    postQuestion();
                }
            }
        });
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ComplexPrefUtils.clearUser(AskQuestionActivity.this);
                Intent it1 = new Intent(AskQuestionActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task,
                // and finish() below removes this screen, so Back cannot return to it after
                // sign-out.
                it1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it1.putExtra("EXIT", true);
                startActivity(it1);
                finish();

            }
        });

        getAskdQuestions();
    }

    private void postQuestion() {
        // Sends the text as typed. The toast and finish() come after reading "message", so if that
        // key is missing, getString throws, the catch runs and the screen stays open with no
        // toast.
        retrofitServiceInteface.SendQuestion(token, etquestion.getText().toString(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                AppHelper.logE("success", "call");
                try {
                    String json = client.getStringFromResponse(response);
                    JSONObject jsonObj = client.getObjectFromResponse(response);
                    String value = jsonObj.getString("message");
                    Toast.makeText(AskQuestionActivity.this, "Successfully Send", Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppHelper.logE("failure", "call");
                // The error body is logged only when the failure carries an HTTP response with a
                // TypedByteArray body; otherwise the resulting exception is caught and ignored
                // after showErrorMessage has run.
                try {
                    client.showErrorMessage(error);
                    Log.e("Error", new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
                } catch (Exception e) {

                }
            }
        });
    }

    private void getAskdQuestions() {
        client.showProgressBar();
        retrofitServiceInteface.getQuestions(token, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                AppHelper.logE("success", "call");
                try {
                    String json = client.getStringFromResponse(response);
                    JSONObject jsonObj = client.getObjectFromResponse(response);
                    Gson gson = new GsonBuilder().create();
                    // A JSONException from the client's parsing calls above ends in the catch and
                    // leaves the list unset; otherwise Gson maps the same body text onto
                    // QuestionMain.
                    QuestionMain questionMain = gson.fromJson(json, QuestionMain.class);
                    // A new adapter and layout manager are attached on each successful load, which
                    // happens once per onCreate.
                    recycleAdapter_questions = new RecycleAdapter_questions(AskQuestionActivity.this, questionMain);
                    RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(AskQuestionActivity.this);
                    recyclerviewques.setLayoutManager(mLayoutManager1);
                    recyclerviewques.setItemAnimator(new DefaultItemAnimator());
                    recyclerviewques.setAdapter(recycleAdapter_questions);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppHelper.logE("failure", "call");
                try {
                    client.showErrorMessage(error);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title TextView shows the screen name, and the action bar title is
        // blanked below so the text does not appear twice.
        final TextView title = toolbar.findViewById(R.id.title);
        title.setText("Ask Question");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle("");
        // The up arrow finishes this activity, the same as onBackPressed, instead of navigating to
        // a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
