/*
 * Exercises Home's tabs, the path from the scan row to the scan screen, ticket verification and
 * the camera. Before each test, RxJava's computation scheduler is replaced by a TestScheduler, so
 * the pause after a scan ends only when a test advances that clock. The host is also given a back
 * camera and registered media for both scan sounds. The server lives for the whole class and
 * remembers used tickets, so each test scans ticket ids that no other test has used.
 */
package com.dalsanix.lumbiniticketscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.dalsanix.lumbiniticketscanner.model.DelayTime;
import com.dalsanix.lumbiniticketscanner.model.UserInfo;
import com.dalsanix.lumbiniticketscanner.utils.extensions.InternetExtKt;
import com.dalsanix.lumbiniticketscanner.views.scan.ScanActivity;
import com.dalsanix.lumbiniticketscanner.views.scan.ScanOptionFragment;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.client.android.camera.open.OpenCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class HomeScanTest extends AppTest {

    /**
     * A virtual clock: time moves only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void giveTheHostACameraAndSounds() {
        // Every request for the computation scheduler now returns the clock, so delays the app
        // schedules there wait for the test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The camera feature plus a back-facing camera with id 0 let the QR reader open a camera
        // in the host.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Robolectric's player accepts only data sources with registered media info. Each sound,
        // addressed by its android.resource URI of package name and raw id, gets a 300 ms length
        // and no prepare delay.
        for (int sound : new int[]{R.raw.error, R.raw.success}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    @After
    public void resetRx() {
        // Restores the default schedulers, so the virtual clock does not leak into other test
        // classes.
        RxJavaPlugins.reset();
    }

    private static void tapScanWithCamera(Activity home, boolean granted) {
        // Without the grant, the tap leads to a permission request instead of the scanner.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        tap(home, R.id.scanLayout);
    }

    private Activity openScan() throws Exception {
        Activity home = logIn();
        tapScanWithCamera(home, true);
        return next(home);
    }

    private static boolean decoding(Activity scan) {
        // Reads the reader's private flag. The screen clears it while a ticket is handled and
        // through the delay after, then sets it again when scanning resumes.
        return ReflectionHelpers.getField(scan.findViewById(R.id.qrCodeReaderView), "mQrDecodingEnabled");
    }

    /** The shadow of one of the scan screen's players, to see what a device's player would do. */
    private static ShadowMediaPlayer player(Activity scan, String name) {
        // Fetches the activity's player field by name and returns its Robolectric shadow, which
        // reports states such as STARTED.
        return Shadow.extract(ReflectionHelpers.getField(scan, name));
    }

    /**
     * Feeds the text straight to the screen's read callback, as if the camera had decoded it; no
     * corner points are needed.
     */
    private String read(Activity scan, String text) throws Exception {
        ((QRCodeReaderView.OnQRCodeReadListener) scan).onQRCodeRead(text, new PointF[0]);
        TextView message = scan.findViewById(R.id.messageTextView);
        // The message starts with Verifying while the request runs. For text rejected before any
        // request, it never does, and the wait ends at once.
        waitFor(() -> !message.getText().toString().startsWith("Verifying"));
        return message.getText().toString();
    }

    @Test
    public void homeTabsSelectPagesAndSwipesDoNot() throws Exception {
        Activity home = logIn();
        AHBottomNavigation tabs = home.findViewById(R.id.bottomNavigation);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(0, pager.getCurrentItem());
        tabs.getViewAtPosition(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        long now = SystemClock.uptimeMillis();
        // Each row is an action and an x position. Together they drag from x 20 to 300 at y 100,
        // with now += 10 moving each event ten milliseconds later.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now += 10, (int) step[0], step[1], 100, 0));
        }
        // The drag leaves the second page showing; only tab clicks move the pager.
        assertEquals(1, pager.getCurrentItem());
        tabs.getViewAtPosition(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void scanAsksCameraThenInternetThenOpensScanner() throws Exception {
        // A fragment that is not attached to an activity reports no connection.
        assertFalse(InternetExtKt.isInternetConnected(new ScanOptionFragment()));
        Activity home = logIn();
        tapScanWithCamera(home, false);
        int request = shadowOf(home).getLastRequestedPermission().requestCode;
        // Delivers a denial for the request code the tap used, as the host's permission dialog
        // would.
        home.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera permission denied.", lastToast());
        // Consumes the intent recorded for the permission dialog, so the next check sees only what
        // the denial started.
        shadowOf(home).getNextStartedActivity(); // the host's permission dialog
        assertNull(shadowOf(home).getNextStartedActivity());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the app sees the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapScanWithCamera(home, true);
        assertEquals("Please connect to the internet.", lastToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Restoring the saved network info lets the third tap pass both checks.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tapScanWithCamera(home, true);
        assertEquals(ScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ticketsAreVerifiedWithTheLoginTokenAndScanningResumesAfterTheDelay() throws Exception {
        // Sets 1500 ms after an error and 2500 ms after a success, as the clock steps below show.
        UserInfo.INSTANCE.setDelayTime(new DelayTime(1500, 2500));
        Activity scan = openScan();
        // EMULATE makes the shadow react to calls in a wrong state as a device player would, so
        // the last check shows the error sound starts again on its second use.
        player(scan, "errorMediaPlayer").setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertEquals("Scan the ticket QR code.", ((TextView) scan.findViewById(R.id.messageTextView)).getText().toString());

        assertEquals("Ticket verified. Scan another QR Code.", read(scan, "https://heritage-trust.example/t?ticket_id=LT-1001"));
        assertEquals("Ticket verified. Scan another QR Code.", lastToast());
        assertEquals(scan.getResources().getColor(R.color.colorPrimary), ((TextView) scan.findViewById(R.id.messageTextView)).getCurrentTextColor());
        assertTrue(player(scan, "successMediaPlayer").getState() == ShadowMediaPlayer.State.STARTED);
        assertFalse(decoding(scan));
        // 2499 ms is one short of the 2500 ms success delay, so decoding stays off; waitFor(() ->
        // true) just runs the main looper once.
        clock.advanceTimeBy(2499, TimeUnit.MILLISECONDS);
        waitFor(() -> true);
        assertFalse(decoding(scan));
        // The last millisecond reaches 2500 ms, and the screen turns decoding back on.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        waitFor(() -> decoding(scan));

        // The same id scanned through the other ticket host is refused because the server recorded
        // its first use. The toast omits the prompt line that the message adds.
        assertEquals("Ticket LT-1001 is already used.\nScan another QR Code.", read(scan, "https://ticket-site.example/?ticket_id=LT-1001"));
        assertEquals("Ticket LT-1001 is already used.", lastToast());
        // A refused ticket paints the message in a fixed color instead of colorPrimary.
        assertEquals(0xffff0000, ((TextView) scan.findViewById(R.id.messageTextView)).getCurrentTextColor());
        // The error delay is 1500 ms, so this single step resumes scanning.
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        waitFor(() -> decoding(scan));

        assertEquals("Ticket LT-9999 not found.\nScan another QR Code.", read(scan, "https://ticket-site.example/?ticket_id=LT-9999"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player(scan, "errorMediaPlayer").getState());
    }

    @Test
    public void onlyTicketHostsAreSentToTheServer() throws Exception {
        Activity scan = openScan();
        // A host other than the two ticket hosts, and a bare ticket id, are both rejected without
        // a request.
        assertEquals("Please show a valid QR code.", read(scan, "https://example.org/?ticket_id=LT-1002"));
        assertEquals("Please show a valid QR code.", read(scan, "LT-1002"));
        // A rejected code does not pause decoding, unlike a verified or refused ticket.
        assertTrue(decoding(scan));
        // Scheme and host match regardless of case. A ticket-host URL without ticket_id is still
        // sent, and the message then names the id as null.
        assertEquals("Ticket null not found.\nScan another QR Code.", read(scan, "HTTPS://Heritage-Trust.Example/visit"));
        // The upper-case second ticket host also reaches the server, and the unused LT-1002 is
        // verified.
        assertEquals("Ticket verified. Scan another QR Code.", read(scan, "HTTPS://TICKET-SITE.EXAMPLE/?ticket_id=LT-1002"));
    }

    @Test
    public void cameraRunsFromResumeToPauseWithTorchAndFocus() throws Exception {
        Activity scan = openScan();
        QRCodeReaderView reader = scan.findViewById(R.id.qrCodeReaderView);
        SurfaceHolder holder = reader.getHolder();
        // The test calls the SurfaceHolder callbacks by hand; after surfaceCreated, the reader's
        // camera manager holds an open camera.
        reader.surfaceCreated(holder);
        Object cameraManager = ReflectionHelpers.getField(reader, "mCameraManager");
        // Reaches the android Camera through private fields of the reader and of its camera
        // manager.
        Camera camera = ((OpenCamera) ReflectionHelpers.getField(cameraManager, "openCamera")).getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // Declaring auto focus as supported and selecting it lets the reader's focus requests
        // reach the camera.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        // A surface change to 320 by 240 starts the preview.
        reader.surfaceChanged(holder, 0, 320, 240);
        assertTrue(ReflectionHelpers.<Boolean>getField(cameraManager, "previewing"));
        String flashOff = camera.getParameters().getFlashMode();
        // The torch tap sets the stored flag and moves the flash mode away from its earlier value.
        tap(scan, R.id.torchImageView);
        assertTrue(UserInfo.INSTANCE.isTorchEnabled());
        assertNotEquals(flashOff, camera.getParameters().getFlashMode());
        // Completing the pending focus call clears the shadow's request flag, so the next check
        // sees only the focus tap's request.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        tap(scan, R.id.focusImageView);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Pausing stops the preview. Resuming starts it again and leaves the torch flag off.
        getInstrumentation().callActivityOnPause(scan);
        assertFalse(ReflectionHelpers.<Boolean>getField(cameraManager, "previewing"));
        getInstrumentation().callActivityOnResume(scan);
        assertTrue(ReflectionHelpers.<Boolean>getField(cameraManager, "previewing"));
        assertFalse(UserInfo.INSTANCE.isTorchEnabled());
    }
}
