package helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import interfaces.RetrofitServiceInteface;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Builds the Retrofit service, reads its answers and reports its failures. The system property
 * {@link #URL_PROPERTY} points it at another backend than {@link RetrofitServiceInteface#url}.
 */
public class RestClient {
    public static final String URL_PROPERTY = "barodabit.url";

    private final Context context;
    private ProgressDialog progressDialog;

    public RestClient(Context context) {
        this.context = context;
    }

    public RetrofitServiceInteface setUpInterface() {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty(URL_PROPERTY, RetrofitServiceInteface.url))
                .build()
                .create(RetrofitServiceInteface.class);
    }

    /**
     * Stays up until an answer is read or an error shown.
     */
    public void showProgressBar() {
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true);
    }

    private void hideProgressBar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getStringFromResponse(Response response) {
        hideProgressBar();
        return new String(((TypedByteArray) response.getBody()).getBytes());
    }

    public JSONObject getObjectFromResponse(Response response) throws JSONException {
        return new JSONObject(getStringFromResponse(response));
    }

    /**
     * Shows the server's "message" when the error answer has one, else the error's own text.
     */
    public void showErrorMessage(RetrofitError error) {
        hideProgressBar();
        String message = error.getMessage();
        try {
            message = getObjectFromResponse(error.getResponse()).getString("message");
        } catch (Exception e) {
            AppHelper.logE("error", String.valueOf(message));
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
