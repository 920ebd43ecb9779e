/*
 * Persists the signed-in user and the device token in one private preferences file: setUser turns
 * the User into Gson JSON under one key, getUser parses it back, and clearUser removes that key,
 * after which getUser gives null again. Each write uses apply, so later reads see the new value at
 * once while the disk save happens in the background.
 */
package globals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import models.User;

/**
 * Keeps the signed-in user (as Gson JSON) and the Firebase token in SharedPreferences.
 */
public class ComplexPrefUtils {
    private static final String USER = "user";
    private static final String GCM_ID = "gcm_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("barodabit", Context.MODE_PRIVATE);
    }

    public static void setUser(User user, Context context) {
        prefs(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }

    /**
     * Null when no user is stored.
     */
    public static User getUser(Context context) {
        return new Gson().fromJson(prefs(context).getString(USER, null), User.class);
    }

    public static void clearUser(Context context) {
        prefs(context).edit().remove(USER).apply();
    }

    public static void setGcmId(String gcmId, Context context) {
        prefs(context).edit().putString(GCM_ID, gcmId).apply();
    }

    public static String getGcmId(Context context) {
        return prefs(context).getString(GCM_ID, null);
    }
}
