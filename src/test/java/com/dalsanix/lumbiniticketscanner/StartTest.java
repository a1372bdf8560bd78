/*
 * Checks where the splash screen leads. Started from the manifest's launcher intent, it waits
 * three seconds and then opens Login when logged out, or Home when the stored login status is
 * true.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity;
import com.dalsanix.lumbiniticketscanner.model.UserInfo;
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {

    /** Starts the launcher activity of the manifest and lets its 3 s pass. */
    private static Activity launchAndWait() throws Exception {
        // The manifest must register MyApplication as the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        Activity splash = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // Advances the main looper's clock by 3 s, enough for the splash's delayed step to run and
        // finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Follows the intent the splash started.
        return next(splash);
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() throws Exception {
        Activity login = launchAndWait();
        assertTrue(login instanceof ToolbarBaseActivity);
        assertEquals("Login", ((AppCompatActivity) login).getSupportActionBar().getTitle().toString());
        assertNotNull(login.findViewById(R.id.usernameEditText));
        assertNotNull(login.findViewById(R.id.passwordEditText));
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        // Set before launch; AppTest clears it before every test, so the other test starts logged
        // out.
        UserInfo.INSTANCE.setLoginStatus(true);
        Activity home = launchAndWait();
        assertTrue(home instanceof HomeActivity);
        // Home has two bottom tabs.
        assertEquals(2, ((AHBottomNavigation) home.findViewById(R.id.bottomNavigation)).getItemsCount());
    }
}
