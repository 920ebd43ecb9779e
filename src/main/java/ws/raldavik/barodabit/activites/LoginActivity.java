/*
 * Checks that both fields have text, then shows the progress dialog and sends mobile, device token
 * and entered token in one call. The callback decides the outcome: success parses the body into a
 * User, stores it, starts HomeActivity and finishes, while failure leaves this screen open with
 * the error toast shown.
 */
package ws.raldavik.barodabit.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.GsonBuilder;

import globals.ComplexPrefUtils;

import helpers.AppHelper;
import helpers.RestClient;

import interfaces.RetrofitServiceInteface;

import models.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ws.raldavik.barodabit.R;

/**
 * Signs the customer in with a mobile number and token; the stored Firebase token goes along as
 * the device token. The user that comes back is kept, and HomeActivity opens.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etmobile;
    private EditText ettoken;
    private Button tvlogin;
    private RestClient client;
    private RetrofitServiceInteface retrofitServiceInteface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        client = new RestClient(this);
        // The backend URL property is read here, once per activity, so a change to it reaches only
        // activities created afterwards.
        retrofitServiceInteface = client.setUpInterface();

        etmobile = (EditText) findViewById(R.id.etmobile);
        ettoken = (EditText) findViewById(R.id.ettoken);
        tvlogin = (Button) findViewById(R.id.tvlogin);
        tvlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error, and no request is sent; text made only
                // of spaces counts as filled.
                if (etmobile.getText().toString().equals("")) {
                    etmobile.setError("Please enter mobile number");
                } else if (ettoken.getText().toString().equals("")) {
                    ettoken.setError("Please enter token");
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        client.showProgressBar();
        // The device token is null until one has been stored.
        retrofitServiceInteface.Login(etmobile.getText().toString(), ComplexPrefUtils.getGcmId(this),
                ettoken.getText().toString(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                AppHelper.logE("success", "call");
                // Reading the body also dismisses the progress dialog.
                User user = new GsonBuilder().create().fromJson(client.getStringFromResponse(response), User.class);
                ComplexPrefUtils.setUser(user, LoginActivity.this);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing comes after the save, so once this screen is finishing the user is
                // already stored.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                AppHelper.logE("failure", "call");
                client.showErrorMessage(error);
            }
        });
    }
}
