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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        UserInfo.INSTANCE.clear();
    }

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void splashOpensLoginWhenLoggedOut() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Activity login = next(splash);
        assertTrue(login instanceof ToolbarBaseActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login", ((AppCompatActivity) login).getSupportActionBar().getTitle().toString());
        assertNotNull(login.findViewById(R.id.usernameEditText));
        assertNotNull(login.findViewById(R.id.passwordEditText));
    }

    @Test
    public void splashOpensHomeWhenLoggedIn() throws Exception {
        UserInfo.INSTANCE.setLoginStatus(true);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = next(splash);
        assertTrue(home instanceof HomeActivity);
        assertEquals(2, ((AHBottomNavigation) home.findViewById(R.id.bottomNavigation)).getItemsCount());
    }
}
