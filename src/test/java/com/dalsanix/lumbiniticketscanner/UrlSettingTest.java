package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.dalsanix.lumbiniticketscanner.model.UserInfo;
import com.dalsanix.lumbiniticketscanner.utils.view.switch_button.SwitchButton;
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

public class UrlSettingTest extends AppTest {

    /**
     * The form shows inside the login activity itself, as the action bar title check shows, so the
     * login activity is what gets returned. Idling the main looper runs the work the menu click
     * posted before the title is read.
     */
    private static Activity openUrlSetting() {
        Activity login = openLoginScreen();
        assertTrue(shadowOf(login).clickMenuItem(R.id.settingIconMenu));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("URL setting", ((AppCompatActivity) login).getSupportActionBar().getTitle().toString());
        return login;
    }

    @Test
    public void savedUrlIsUsedByTheNextRequestAndRefillsTheForm() throws Exception {
        String port = serverUrl.substring(serverUrl.lastIndexOf(':') + 1);
        Activity screen = openUrlSetting();
        SwitchButton https = screen.findViewById(R.id.httpSwitchButton);
        // The switch starts checked, so one click turns it off, and the toast check below shows
        // the saved URL then uses http.
        assertTrue(https.isChecked());
        https.performClick();
        type(screen, R.id.baseURLEditText, "127.0.0.1");
        type(screen, R.id.portEditText, port);
        tap(screen, R.id.submitBtn);

        assertEquals("Base URL set to http://127.0.0.1:" + port, lastToast());
        assertEquals("http://127.0.0.1:" + port, UserInfo.INSTANCE.getBaseURL());
        assertEquals("Login", ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString());

        // The next request, a login, reaches the stand-in at that address.
        type(screen, R.id.usernameEditText, "ldt");
        type(screen, R.id.passwordEditText, "gate1234");
        tap(screen, R.id.submitLoginBtn);
        // Login completes asynchronously, so waitFor polls until an activity start is recorded.
        // peek leaves that record in place for getNextStartedActivity, which consumes it on the
        // next line.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // This opens the form a second time on the same activity, so the values asserted here can
        // only come from what was saved.
        Activity again = openUrlSetting();
        assertFalse(((SwitchButton) again.findViewById(R.id.httpSwitchButton)).isChecked());
        assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.baseURLEditText)).getText().toString());
        assertEquals(port, ((EditText) again.findViewById(R.id.portEditText)).getText().toString());
    }

    @Test
    public void emptyHostIsRefusedOnTheField() {
        Activity screen = openUrlSetting();
        // A port is given, so the empty host is the only thing left for the form to refuse.
        type(screen, R.id.portEditText, "8000");
        tap(screen, R.id.submitBtn);
        assertNotNull(((MaterialEditText) screen.findViewById(R.id.baseURLEditText)).getError());
        assertEquals("URL setting", ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString());
        assertNull(UserInfo.INSTANCE.getUrlDetails().getDns());
        assertEquals("https://api.example/", UserInfo.INSTANCE.getBaseURL());
    }
}
