/*
 * Drives the Settings tab on Home: logging out, opening a setting through the PIN screen, and the
 * scan delay bars. The PIN screen is started for a result, so throughPin and returnResult do by
 * hand what the system would. They build the screen from Home's intent, type digits on its keypad,
 * destroy it once it has finished, and hand its result code and intent back to Home.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity;
import com.dalsanix.lumbiniticketscanner.model.URLDetails;
import com.dalsanix.lumbiniticketscanner.model.UserInfo;
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity;
import com.dalsanix.lumbiniticketscanner.views.pinview.PinActivity;
import com.kevalpatel.passcodeview.PinView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends AppTest {

    /**
     * Logs in, clicks tab 1 (the Settings page) and returns Home.
     */
    private static Activity settingsTab() throws Exception {
        Activity home = logIn();
        ((AHBottomNavigation) home.findViewById(R.id.bottomNavigation)).getViewAtPosition(1).performClick();
        return home;
    }

    /** Taps the keypad key that shows the digit. */
    private static void press(View view, String digits) {
        // Each character is matched against the text of the keypad's views, depth first, and the
        // first match is clicked.
        for (char digit : digits.toCharArray()) {
            View key = findText(view, String.valueOf(digit));
            key.performClick();
        }
        // Runs whatever the keys posted, such as the check after the last digit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        // contentEquals compares the shown CharSequence with the string whatever its concrete
        // type.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row, enters the PIN on the PIN screen, hands its result back and returns what Home opens. */
    private static Activity throughPin(Activity home, int row, String pin) throws Exception {
        tap(home, row);
        // Home starts the PIN screen for a result; the record holds the intent to build it from.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        ActivityController<PinActivity> pinScreen = Robolectric.buildActivity(PinActivity.class, request.intent).setup();
        press(pinScreen.get().findViewById(R.id.pinView), pin);
        returnResult(home, request.intent, pinScreen);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the setting screen Home opens once the PIN result arrives.
        return next(home);
    }

    /** Destroys the finished PIN screen, as the system does, and hands its result to Home. */
    private static void returnResult(Activity home, Intent request, ActivityController<PinActivity> pinScreen) {
        // The PIN screen must have finished itself before its result is delivered.
        assertTrue(pinScreen.get().isFinishing());
        // Tears the PIN screen down before delivery, in the order the system uses.
        pinScreen.pause().stop().destroy();
        shadowOf(home).receiveResult(request, shadowOf(pinScreen.get()).getResultCode(), shadowOf(pinScreen.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void logOutKeepsTheServerAndOpensLogin() throws Exception {
        Activity home = settingsTab();
        // The port is whatever follows the last colon of serverUrl; for a URL ending in :54321, it
        // is 54321.
        URLDetails details = new URLDetails("http", "127.0.0.1", serverUrl.substring(serverUrl.lastIndexOf(':') + 1));
        UserInfo.INSTANCE.setUrlDetails(details);
        // Logging out must clear the login state and token but keep both forms of the server
        // address.
        tap(home, R.id.logOutLayout);
        assertFalse(UserInfo.INSTANCE.getLoginStatus());
        assertNull(UserInfo.INSTANCE.getUserDetails().getToken());
        assertEquals(serverUrl, UserInfo.INSTANCE.getBaseURL());
        assertEquals(details, UserInfo.INSTANCE.getUrlDetails());
        assertTrue(home.isFinishing());
        // The login screen Home started as it finished.
        Activity login = next(home);
        assertEquals("Login", title(login));
        type(login, R.id.usernameEditText, "ldt");
        type(login, R.id.passwordEditText, "gate1234");
        tap(login, R.id.submitLoginBtn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A new login through the kept address still reaches Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinOpensTheChosenSettingAndRefusesOtherPins() throws Exception {
        Activity home = settingsTab();
        // The accepted PIN opens the URL screen chosen by the tapped row.
        assertEquals("URL setting", title(throughPin(home, R.id.baseURLLayout, "000000")));
        assertEquals("PIN verification successful.", lastToast());

        tap(home, R.id.delayTimeLayout);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Drops the PIN screen's own start from the record, so the last check sees only what the
        // cancel results start.
        shadowOf(home).clearNextStartedActivities();
        // The row's choice travels in view_name and comes back with the result.
        assertEquals("delay_time", request.getStringExtra("view_name"));
        ActivityController<PinActivity> controller = Robolectric.buildActivity(PinActivity.class, request).setup();
        PinView pinView = controller.get().findViewById(R.id.pinView);
        // The keypad shows its title and the digit keys.
        assertTrue(findText(pinView, "Enter the PIN") != null && findText(pinView, "9") != null);
        press(pinView, "123456");
        // A wrong PIN shows a toast and keeps the screen open for another try.
        assertEquals("PIN verification failed.", lastToast());
        assertFalse(controller.get().isFinishing());
        press(pinView, "12");
        // Two digits typed before recreate are still there after it, so a partial PIN survives
        // recreation of the activity.
        controller.recreate();
        assertArrayEquals(new int[]{1, 2}, ((PinView) controller.get().findViewById(R.id.pinView)).getCurrentTypedPin());

        // The back arrow cancels with status pinview_cancel.
        tap(controller.get(), R.id.backArrowImageView);
        assertEquals("pinview_cancel", shadowOf(controller.get()).getResultIntent().getStringExtra("status"));
        returnResult(home, request, controller);
        ActivityController<PinActivity> pinScreen = Robolectric.buildActivity(PinActivity.class, request).setup();
        // System back on a fresh PIN screen also cancels and returns the chosen view name.
        pinScreen.get().onBackPressed();
        assertEquals("pinview_cancel", shadowOf(pinScreen.get()).getResultIntent().getStringExtra("status"));
        assertEquals("delay_time", shadowOf(pinScreen.get()).getResultIntent().getStringExtra("view_name"));
        returnResult(home, request, pinScreen);
        // Neither cancel opens a setting.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void delayBarsShowAndStoreTheScanDelays() throws Exception {
        Activity screen = throughPin(settingsTab(), R.id.delayTimeLayout, "000000");
        assertTrue(screen instanceof ToolbarBaseActivity);
        assertEquals("Change scan delay time", title(screen));
        SeekBar error = screen.findViewById(R.id.errorDelaySeekBar);
        SeekBar success = screen.findViewById(R.id.successDelaySeekBar);
        // The bars' progress is the delay in ms, defaulting to 2000 after an error and 3000 after
        // a success.
        assertEquals(2000, error.getProgress());
        assertEquals(3000, success.getProgress());

        long now = SystemClock.uptimeMillis();
        // A down and up at 60% of the width moves the error bar. The new progress is stored as
        // afterError, while afterSuccess stays 3000.
        error.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, error.getWidth() * 0.6f, 5, 0));
        error.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, error.getWidth() * 0.6f, 5, 0));
        assertNotEquals(2000, error.getProgress());
        assertEquals(error.getProgress(), (int) UserInfo.INSTANCE.getDelayTime().getAfterError());
        assertEquals(3000, (int) UserInfo.INSTANCE.getDelayTime().getAfterSuccess());

        // A tap at 20% of the width changes only afterSuccess.
        success.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, success.getWidth() * 0.2f, 5, 0));
        success.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, success.getWidth() * 0.2f, 5, 0));
        assertEquals(success.getProgress(), (int) UserInfo.INSTANCE.getDelayTime().getAfterSuccess());
        assertEquals(error.getProgress(), (int) UserInfo.INSTANCE.getDelayTime().getAfterError());
    }
}
