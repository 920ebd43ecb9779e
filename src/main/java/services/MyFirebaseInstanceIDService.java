/*
 * Saves the device's Firebase registration token to preferences through ComplexPrefUtils.setGcmId
 * whenever Firebase reports that the token has changed.
 */
package services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import globals.ComplexPrefUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        Log.e(TAG, "Refreshed token: ");
        // getToken can return null before registration completes; the branch below asks once more
        // and saves what it gets, and the save after the branch runs in either case.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null) {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            ComplexPrefUtils.setGcmId(refreshedToken, MyFirebaseInstanceIDService.this);
        }
        ComplexPrefUtils.setGcmId(refreshedToken, MyFirebaseInstanceIDService.this);
    }
}
