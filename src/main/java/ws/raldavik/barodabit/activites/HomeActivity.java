/*
 * Screen that lists the user's notifications from the backend and links to the question screen.
 * onCreate reads the stored token, starts the notifications request and then finds the views that
 * the callback fills. A non-empty list fills a RecyclerView, while an empty one hides the wallet
 * text and shows the logo instead.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import globals.ComplexPrefUtils;

import helpers.AppHelper;
import helpers.RestClient;

import interfaces.RetrofitServiceInteface;

import models.NotificationsMain;
import models.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ws.raldavik.barodabit.R;

public class HomeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    Button tvaskquestion;
    private RestClient client;
    private RetrofitServiceInteface retrofitServiceInteface;
    private User user;
    private String token;
    private TextView txt_wallet;
    RecycleAdapter_notications recycleAdapter_notications;
    private RecyclerView recyclerviewNotification;
    private ImageView logo;
    private LinearLayout emptyElement;
    private TextView txt_logout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setToolbar();
        client = new RestClient(this);
        retrofitServiceInteface = client.setUpInterface();

        user = ComplexPrefUtils.getUser(this);
        token = user.getToken();

        // The request starts before the views below are looked up; this works because Retrofit 1
        // posts callbacks to the main thread, which cannot run them until onCreate has returned.
        getNotification();
        tvaskquestion = (Button) findViewById(R.id.tvaskquestion);
        emptyElement = (LinearLayout) findViewById(R.id.emptyElement);
        txt_logout = (TextView) findViewById(R.id.txt_logout);
        txt_wallet = (TextView) findViewById(R.id.txt_wallet);
        logo = (ImageView) findViewById(R.id.logo);
        recyclerviewNotification = (RecyclerView) findViewById(R.id.recyclerviewNotification);
        // Opens AskQuestionActivity on top of this one; that screen finishes after a successful
        // post and returns here without reloading the notifications.
        tvaskquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, AskQuestionActivity.class);
                startActivity(i);
            }
        });

    }

    void getNotification() {
        client.showProgressBar();
        retrofitServiceInteface.getNotification(token, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                AppHelper.logE("success", "call");
                try {
                    String json = client.getStringFromResponse(response);
                    // getObjectFromResponse runs before Gson, so a JSONException from the client's
                    // parsing skips both branches below and leaves the screen as laid out.
                    JSONObject jsonObj = client.getObjectFromResponse(response);
                    Gson gson = new GsonBuilder().create();
                    NotificationsMain notificationsMain = gson.fromJson(json, NotificationsMain.class);
                    // The list size picks the branch: a response with two notifications builds the
                    // adapter, while an empty array hides txt_wallet and shows the logo.
                    if (notificationsMain.getNotificationsArrayList().size() > 0) {
                        Log.e("here", "here");
                        // A new adapter and layout manager are attached on each successful load.
                        recycleAdapter_notications = new RecycleAdapter_notications(HomeActivity.this, notificationsMain);
                        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(HomeActivity.this);
                        recyclerviewNotification.setLayoutManager(mLayoutManager1);
                        recyclerviewNotification.setItemAnimator(new DefaultItemAnimator());
                        recyclerviewNotification.setAdapter(recycleAdapter_notications);
                    } else {
                        txt_wallet.setVisibility(View.GONE);
                        logo.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppHelper.logE("failure", "call");
                try {
                    // Any exception raised while showing the error is caught and ignored, so a
                    // failed request never ends this screen.
                    client.showErrorMessage(error);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Back finishes this activity with no extra navigation, the same as the toolbar's up arrow
     * below.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The custom title view shows "Notifications", and the action bar's own title is set to
        // empty so only the custom text appears.
        final TextView title = toolbar.findViewById(R.id.title);
        title.setText("Notifications");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
