/*
 * Base for the Robolectric tests. One external ticket server process runs for each test class, and
 * each test starts with UserInfo cleared. Helpers start activities, follow the intent an activity
 * last started, type, tap and read toasts. waitFor pumps the main looper while network calls
 * finish on other threads. logIn chains these helpers to reach Home through a real login.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity;
import com.dalsanix.lumbiniticketscanner.model.FragmentView;
import com.dalsanix.lumbiniticketscanner.model.UserInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Starts the ticket API stand-in of stubs/server for each test class and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set once per class from the server's first output line; logIn and the tests point the app's
     * base URL at it.
     */
    protected static String serverUrl;
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Uses the java binary of the JVM running the tests; the launcher compiles and runs the
        // single source file directly.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "stubs/server/TicketServer.java", "0").redirectErrorStream(true).start();
        // Blocks until the server prints its first line. Because stderr is merged in, an error
        // line printed at startup would be the one read here.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void clearPreferences() {
        // UserInfo is one shared object, so login state, base URL, delays and the torch flag would
        // otherwise carry over between tests.
        UserInfo.INSTANCE.clear();
    }

    /** Runs the main looper until the condition holds, while requests run on their own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after the condition fails, so a condition that holds on the
        // last pass still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs the callbacks that request threads posted to the main thread; without this,
            // results would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the request threads time before the next pass.
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, post-create, resume and visible; the idle then runs whatever
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity that the given one last started, as the system would. */
    protected static Activity next(Activity from) throws Exception {
        // Consumes the recorded intent, so a second call gets the following one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Resolves the target class by name and starts it with the same intent, so its extras
        // arrive.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static Activity openLoginScreen() {
        // ToolbarBaseActivity chooses the fragment to show from this extra; LOGIN gives the login
        // form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolbarBaseActivity.class)
                .putExtra(ToolbarBaseActivity.Companion.getINTENT_CODE_FRAGMENT(), FragmentView.LOGIN);
        return start(ToolbarBaseActivity.class, intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // performClick returns false when no click listener is set, so this also proves the view
        // is wired.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        // String.valueOf turns a missing toast into the text null, which LoginTest checks for.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Logs in on the login screen against the stand-in and returns the Home screen it opens. */
    protected static Activity logIn() throws Exception {
        // Set before the screen opens, so the login request goes to this class's server.
        UserInfo.INSTANCE.setBaseURL(serverUrl);
        Activity login = openLoginScreen();
        type(login, R.id.usernameEditText, "ldt");
        type(login, R.id.passwordEditText, "gate1234");
        tap(login, R.id.submitLoginBtn);
        // peek leaves the intent queued, so next can consume it and start the activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }
}
