/*
 * Exercises the two Firebase services under Robolectric without Play services: a shadow replaces
 * FirebaseInstanceId so that each getToken call takes the next queued value. One test feeds a
 * notification message and a data-only message to the messaging service and expects exactly one
 * posted notification, whose custom view shows the body and whose tap opens HomeActivity. The
 * other test checks which refreshed token ends up in ComplexPrefUtils.
 */
package ws.raldavik.barodabit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import globals.ComplexPrefUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import services.MyFirebaseInstanceIDService;
import services.MyFirebaseMessagingService;
import ws.raldavik.barodabit.activites.HomeActivity;

/**
 * instrumentedPackages makes Robolectric instrument the Firebase iid classes so the shadow below
 * can replace their methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseServicesTest.ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class FirebaseServicesTest {

    /** Google Play services' part: hands out the queued tokens, null included. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        /**
         * Static and never cleared, so each test must use up what it queues; poll gives null both
         * for a queued null and for an empty queue.
         */
        static final LinkedList<String> tokens = new LinkedList<>();

        @Implementation
        protected static FirebaseInstanceId getInstance() {
            // A new instance on each call; all state lives in the static queue.
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected String getToken() {
            return tokens.poll();
        }
    }

    @Test
    public void pushMessagePostsNotificationThatOpensHome() {
        Context context = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle push = new Bundle();
        // gcm.n.e set to "1" marks the bundle as a notification message, and gcm.n.body becomes
        // its body text.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Your card is ready");
        service.onMessageReceived(new RemoteMessage(push));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("offer", "none");
        // This message carries only data, with no notification part.
        service.onMessageReceived(new RemoteMessage(dataOnly));

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only the first message may post, so the data-only message must produce none.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The notification uses custom RemoteViews; applying them into a throwaway parent gives a
        // view in which the text can be read back.
        TextView text = notification.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.text);
        assertEquals("Your card is ready", text.getText().toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsStoredEvenWhenFirstTryIsNull() {
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        ShadowFirebaseInstanceId.tokens.add("token-1");
        service.onTokenRefresh();
        assertEquals("token-1", ComplexPrefUtils.getGcmId(service));

        // token-2 can be stored only through a second getToken call, so after the queued null the
        // service has to ask again rather than keep the null or the old value.
        ShadowFirebaseInstanceId.tokens.addAll(Arrays.asList(null, "token-2"));
        service.onTokenRefresh();
        assertEquals("token-2", ComplexPrefUtils.getGcmId(service));
    }
}
