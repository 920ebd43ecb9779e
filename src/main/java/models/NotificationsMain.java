/*
 * Gson maps the JSON array under the "notifications" key onto this list, which HomeActivity reads
 * to choose between filling its list and showing the empty state; Gson leaves the field null if
 * the key is absent.
 */
package models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationsMain {
    @SerializedName("notifications")
    private ArrayList<NotificationsList> notificationsArrayList;

    public ArrayList<NotificationsList> getNotificationsArrayList() {
        return notificationsArrayList;
    }

    public void setNotificationsArrayList(ArrayList<NotificationsList> notificationsArrayList) {
        this.notificationsArrayList = notificationsArrayList;
    }
}
