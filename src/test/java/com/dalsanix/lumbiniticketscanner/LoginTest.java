/*
 * Covers login against the class's server. A valid user lands on Home with a stored 32-character
 * token, and a wrong password shows the server's message and stays on the form. Empty fields are
 * refused on screen. The HTTP log records one line per request without the password or the token.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalsanix.lumbiniticketscanner.model.LoginRequest;
import com.dalsanix.lumbiniticketscanner.model.UserInfo;
import com.dalsanix.lumbiniticketscanner.util.retrofit.APIService;
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.OkHttpClient;

public class LoginTest extends AppTest {

    @Test
    public void knownUserLogsInAndOpensHome() throws Exception {
        Activity home = logIn();
        assertTrue(home instanceof HomeActivity);
        assertTrue(UserInfo.INSTANCE.getLoginStatus());
        assertEquals("ldt", UserInfo.INSTANCE.getUserDetails().getUsername());
        // The token the server issues is 32 characters long.
        assertEquals(32, UserInfo.INSTANCE.getUserDetails().getToken().length());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() throws Exception {
        UserInfo.INSTANCE.setBaseURL(serverUrl);
        Activity login = openLoginScreen();
        type(login, R.id.usernameEditText, "ldt");
        type(login, R.id.passwordEditText, "wrong-password");
        tap(login, R.id.submitLoginBtn);
        // Waits on the toast, because a refused login starts no activity to wait for.
        waitFor(() -> lastToast().contains("Unable"));
        // trim removes the leading space the error parser puts before non_field_errors messages.
        assertEquals("Unable to log in with provided credentials.", lastToast().trim());
        assertFalse(UserInfo.INSTANCE.getLoginStatus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() throws Exception {
        UserInfo.INSTANCE.setBaseURL(serverUrl);
        Activity login = openLoginScreen();
        type(login, R.id.usernameEditText, "ldt");
        // Only the username is filled, so only the password field gets an error.
        tap(login, R.id.submitLoginBtn);
        assertTrue(((MaterialEditText) login.findViewById(R.id.passwordEditText)).getError().toString().contains("required"));
        assertNull(((MaterialEditText) login.findViewById(R.id.usernameEditText)).getError());
        // Gives any request that was sent time to answer before the checks.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The text null means no toast was shown at all, not even a server error.
        assertEquals("null", lastToast());
    }

    @Test
    public void eachServiceLogsARequestOnceWithoutPasswordOrToken() {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // On the JVM, OkHttp's default log output goes through java.util.logging under this
        // class's name, so the handler sees every line the logging interceptor writes.
        Logger logger = Logger.getLogger(OkHttpClient.class.getName());
        logger.addHandler(handler);
        // Points the services' requests at this class's server.
        RetrofitUrlManager.getInstance().setGlobalDomain(serverUrl);
        // This service is built and never used. If building a service added logging to a shared
        // client, the single request below would be logged twice.
        APIService.Factory.create(RuntimeEnvironment.getApplication());
        // blockingFirst waits on the test thread for the login response and its token.
        String token = APIService.Factory.create(RuntimeEnvironment.getApplication())
                .requestLogin(new LoginRequest("ldt", "gate1234")).blockingFirst().getToken();
        logger.removeHandler(handler);
        // Exactly one request line for the one login call.
        assertEquals(1, log.stream().filter(line -> line.startsWith("--> POST")).count());
        assertFalse(String.join("\n", log).contains("gate1234"));
        assertFalse(String.join("\n", log).contains(token));
    }
}
