/*
 * Runs the sign-in, home, question and logout screens under Robolectric against a local Backend
 * server, which is started once for the class with two customers. Network answers arrive on other
 * threads, so await polls a condition and idles the main looper between sleeps so that posted
 * callbacks run. The helpers build on each other: submitLogin fills the fields and clicks,
 * signedIn also waits for the login to finish and then opens the wanted screen, and listed waits
 * for an adapter and lays out the list to read one row.
 */
package ws.raldavik.barodabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import globals.ComplexPrefUtils;
import helpers.RestClient;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import ws.raldavik.barodabit.activites.AskQuestionActivity;
import ws.raldavik.barodabit.activites.HomeActivity;
import ws.raldavik.barodabit.activites.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system choose a free port. Each line holds tab-separated fields: mobile,
        // token, then notifications. So 9000000001 has two notifications, "Welcome" and "Card
        // ready", and 9000000002 has none.
        backend = new Backend(0, Arrays.asList("9000000001\tsecret\tWelcome\tCard ready", "9000000002\tquiet"));
    }

    @Before
    public void pointAtBackend() {
        // This is set before every test because the failure test points it at a closed port.
        // Activities read it when they are built.
        System.setProperty(RestClient.URL_PROPERTY, backend.url());
    }

    /**
     * Polls up to 1000 times, 10 ms apart, which is about 10 s, and runs queued main-thread work
     * after each sleep. The test fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Takes the next intent the activity started, or null when it started none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static LoginActivity submitLogin(String mobile, String token) {
        // setup takes the activity through create, start and resume, so its views and click
        // listener exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etmobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.ettoken)).setText(token);
        login.findViewById(R.id.tvlogin).performClick();
        return login;
    }

    private static <T extends Activity> T signedIn(String mobile, String token, Class<T> screen) throws Exception {
        LoginActivity login = submitLogin(mobile, token);
        // The login finishes only after the user is saved, so the stored user is in place before
        // the next screen is built.
        await(login::isFinishing);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String postQuestion(AskQuestionActivity ask, String question) throws Exception {
        ((EditText) ask.findViewById(R.id.etquestion)).setText(question);
        ask.findViewById(R.id.tvsubmitquestion).performClick();
        // Suits only posts that let the screen finish; the result is whichever toast was shown
        // last.
        await(ask::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String listed(Activity screen, int id, int count, int position) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        await(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getItemCount());
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its child rows,
        // which getChildAt needs; the position must be a row that fits on that screen.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(position)).getText().toString();
    }

    @Test
    public void signInStoresUserSendsDeviceTokenAndOpensHome() throws Exception {
        // The device token is stored before the login so that the login sends it; the backend
        // keeps it per mobile, which the last assertion checks.
        ComplexPrefUtils.setGcmId("device-7", RuntimeEnvironment.getApplication());
        LoginActivity login = submitLogin("9000000001", "secret");
        await(login::isFinishing);
        // The stored token is the session value the backend returned as "token", not the "secret"
        // typed in.
        assertNotNull(ComplexPrefUtils.getUser(login).getToken());
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("device-7", backend.deviceToken("9000000001"));
    }

    @Test
    public void notificationsAreListedAndButtonOpensQuestions() throws Exception {
        HomeActivity home = signedIn("9000000001", "secret", HomeActivity.class);
        // Row 1 of the first customer's two notifications is "Card ready"; by then the progress
        // dialog must already be closed.
        assertEquals("Card ready", listed(home, R.id.recyclerviewNotification, 2, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.tvaskquestion).performClick();
        assertEquals(AskQuestionActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void noNotificationsShowsLogo() throws Exception {
        // The second customer has no notifications, so the screen is expected to show the logo and
        // hide txt_wallet.
        HomeActivity home = signedIn("9000000002", "quiet", HomeActivity.class);
        await(() -> home.findViewById(R.id.logo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.txt_wallet).getVisibility());
    }

    @Test
    public void askedQuestionIsSent() throws Exception {
        AskQuestionActivity ask = signedIn("9000000001", "secret", AskQuestionActivity.class);
        assertEquals("Successfully Send", postQuestion(ask, "When is my card due?"));
    }

    @Test
    public void earlierQuestionsAreListed() throws Exception {
        // Posts as the second customer, whose question list starts empty. A freshly built screen
        // should then list exactly this one question. The backend keeps questions for the whole
        // class, so other posts as this customer would change the count.
        postQuestion(signedIn("9000000002", "quiet", AskQuestionActivity.class), "Why no notifications?");
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        assertEquals("Why no notifications?", listed(ask, R.id.recyclerviewques, 1, 0));
    }

    @Test
    public void emptyFieldsAreRefusedOnTheField() throws Exception {
        // An empty mobile number stops the login before any request, so the screen does not
        // finish.
        LoginActivity login = submitLogin("", "secret");
        assertEquals("Please enter mobile number", ((EditText) login.findViewById(R.id.etmobile)).getError());
        assertFalse(login.isFinishing());

        AskQuestionActivity ask = signedIn("9000000001", "secret", AskQuestionActivity.class);
        ask.findViewById(R.id.tvsubmitquestion).performClick();
        assertEquals("Please enter question", ((EditText) ask.findViewById(R.id.etquestion)).getError());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void logOutClearsUserAndOpensLogin() throws Exception {
        AskQuestionActivity ask = signedIn("9000000001", "secret", AskQuestionActivity.class);
        ask.findViewById(R.id.txt_logout).performClick();
        // The user is gone from preferences right after the click, without any waiting.
        assertNull(ComplexPrefUtils.getUser(ask));
        assertEquals(LoginActivity.class.getName(), next(ask).getComponent().getClassName());
    }

    @Test
    public void failuresAreReportedAndProgressCloses() throws Exception {
        // A wrong token makes the backend answer 403 with a JSON message, and showErrorMessage
        // shows that message as the toast.
        submitLogin("9000000001", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong mobile number or token", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric gives each test fresh preferences, so a null here means this failed login
        // stored nothing.
        assertNull(ComplexPrefUtils.getUser(RuntimeEnvironment.getApplication()));

        // Binding port 0 and closing the socket at once leaves a local port where nothing listens.
        // The connection is refused and no response comes back, so only the presence of a toast is
        // checked.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(RestClient.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + Backend.PATH);
        // Clears the earlier toast so the wait below sees only the new one.
        ShadowToast.reset();
        submitLogin("9000000001", "secret");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
