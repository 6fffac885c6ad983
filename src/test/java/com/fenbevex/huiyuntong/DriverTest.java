/*
 * Tests the driver's location and clock flows against BackendServer. The first test grants the
 * permissions MainActivity requests, starts LocationService and feeds GPS fixes until the server
 * has one. It then signs out and checks that the service and AMap's client stop and that later
 * fixes are not stored. The second calls MapListener directly to check that uploads happen at most
 * once a minute and that fixes kept in between go out with the next upload. The third posts clock
 * instructions through NotificationUtil and checks waybill states and toasts. The fourth sends
 * instructions over HTTP to the local clock server that MainActivity runs.
 */
package com.fenbevex.huiyuntong;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.bean.Location;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.listener.MapListener;
import com.fenbevex.huiyuntong.ui.LocationService;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.fenbevex.huiyuntong.util.NotificationUtil;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverTest extends AppTest {
    /**
     * The id of the signed-in driver, also used to read the fixes the server received.
     */
    private static final int DRIVER_ID = 101;

    private MainActivity driverMain() {
        // Signs in before launching so the main screen opens for a driver.
        signIn(UserType.DRIVER, DRIVER_ID, "13800000001", "driver-token");
        return launch(MainActivity.class);
    }

    @Test
    public void locationFixesAreStoredUploadedAndTheirInstructionsPostedUntilLogout() {
        MainActivity main = driverMain();
        // Confirms the alert the main screen shows on launch, which leads to the permission
        // request read next.
        alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Grants what was requested, plus FOREGROUND_SERVICE, which is not part of that request.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The permission result is delivered by hand, with every requested permission granted.
        main.onRequestPermissionsResult(0, request.requestedPermissions, granted);
        // Granting must start LocationService; the next started service is checked by class name.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());

        // Builds the service from the captured intent and runs create and one start command with
        // start id 1.
        ServiceController<LocationService> location = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // One start builds one location client, each bound to AMap's service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The started service must have created a notification channel keyed by the package name.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Sends up to 20 fixes, one per simulated second, and stops as soon as the server holds a
        // fix for this driver.
        for (int second = 0; second < 20 && backend.fixesOf(DRIVER_ID).size() == 0; second++) {
            simulateFix(locationManager, fix);
        }
        waitFor(() -> backend.fixesOf(DRIVER_ID).size() > 0);
        // AMap reports GCJ-02 coordinates, a few hundred metres off the GPS fix.
        assertEquals(30.27, backend.fixesOf(DRIVER_ID).get(0).getAsJsonObject().get("latitude").getAsDouble(), 0.01);
        // After the upload, the test waits for two toasts and for waybill 7 to be started, the
        // effects of the clock instructions it expects in the answer.
        waitForToast("开始定位");
        waitForToast("运单未开始定位");
        assertEquals("started", backend.waybillState(7));

        // Signing out goes through the main screen's button and the alert that confirms it.
        main.login_out_button.performClick();
        alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Robolectric only records the stop request, so the test destroys the service itself next.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        location.destroy(); // what Android does to a stopped service
        // The client is gone: AMap's service, which holds the notification, stops, and no fix is stored.
        AtomicReference<Intent> stopped = new AtomicReference<>();
        // Keeps the first stopped service seen, because getNextStoppedService pops it and a later
        // poll would return null.
        waitFor(() -> stopped.updateAndGet(seen -> seen != null ? seen : shadowOf(app).getNextStoppedService()) != null);
        assertEquals(APSService.class.getName(), stopped.get().getComponent().getClassName());
        // Both the AMap binding and the GPS request must be released before the last fix is
        // simulated.
        waitFor(() -> shadowOf(app).getBoundServiceConnections().isEmpty()
                && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        simulateFix(locationManager, fix);
        assertTrue(Realm.getDefaultInstance().where(Location.class).findAll().isEmpty());
    }

    /** AMap works on its own threads and drops fixes that come faster than one a second. */
    private static void simulateFix(LocationManager locationManager, android.location.Location fix) {
        // One simulated second passes before each fix; the 200 ms real sleep before idling lets
        // AMap's threads post the result.
        idleFor(1000);
        shadowOf(locationManager).simulateLocation(fix);
        sleep(200);
        idle();
    }

    @Test
    public void uploadsAtMostOnceAMinuteAndKeepsFixesUntilThen() {
        signIn(UserType.DRIVER, DRIVER_ID, "13800000001", "driver-token");
        // MapListener is called without a service or AMap client, so only its storing and upload
        // logic runs.
        MapListener listener = new MapListener();
        listener.onLocationChanged(fix(30.1));
        // Stored while the upload is on its way, and within the minute: kept for the next upload.
        listener.onLocationChanged(fix(30.2));
        waitFor(() -> backend.fixesOf(DRIVER_ID).size() == 1);
        waitFor(() -> Realm.getDefaultInstance().where(Location.class).findAll().size() == 1);
        // The kept row holds 30.2, so the first fix was sent and removed, and the second waits
        // inside the minute.
        assertEquals(30.2, Realm.getDefaultInstance().where(Location.class).findAll().get(0).getLatitude(), 0.001);
        assertEquals(1, backend.fixesOf(DRIVER_ID).size());

        // Backdating the last upload by 61 seconds, just past the minute, lets fix 30.3 start an
        // upload that also carries the kept 30.2: the server count goes from 1 to 3 and Realm
        // empties.
        SharePerfencesHelper.setLastUploadLocation(app, new Date(System.currentTimeMillis() - 61_000));
        listener.onLocationChanged(fix(30.3));
        waitFor(() -> backend.fixesOf(DRIVER_ID).size() == 3 && Realm.getDefaultInstance().where(Location.class).findAll().isEmpty());
        // An hour-old upload time also allows an upload, and only 30.4 is sent, taking the count
        // to 4.
        SharePerfencesHelper.setLastUploadLocation(app, new Date(System.currentTimeMillis() - 3_600_000));
        listener.onLocationChanged(fix(30.4));
        waitFor(() -> backend.fixesOf(DRIVER_ID).size() == 4);
    }

    private static AMapLocation fix(double latitude) {
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(120.15);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void clockInstructionsStartAndStopWaybillsAndFailuresToast() {
        driverMain();
        // Type "0" on waybill 7 starts it and type "1" stops it, each followed by its own toast
        // and server state.
        post("0", 7);
        waitForToast("开始定位");
        assertEquals("started", backend.waybillState(7));
        post("1", 7);
        waitForToast("结束定位");
        assertEquals("stopped", backend.waybillState(7));

        // Stopping waybill 8 leaves its server state at toStop and shows another toast; id 99 gets
        // a third toast.
        post("1", 8);
        waitForToast("运单未开始定位");
        assertEquals("toStop", backend.waybillState(8));
        post("0", 99);
        waitForToast("运单不存在");
    }

    private static void post(String clockType, int id) {
        ClockBean clock = new ClockBean();
        clock.setClockType(clockType);
        clock.setId(id);
        // Wraps the single instruction in a one-item list for NotificationUtil.post.
        NotificationUtil.getInstance().post(Collections.singletonList(clock));
    }

    @Test
    public void localClockServerPostsTheInstructionAndAnswersWithCors() throws IOException {
        signIn(UserType.DRIVER, DRIVER_ID, "13800000001", "driver-token");
        // Uses start instead of launch to keep the controller, which the test destroys itself
        // later.
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The query's type and id reach the instruction's clockType and id, as the started waybill
        // 7 shows below.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:9981/clock?type=0&id=7").openConnection();
        assertEquals(200, connection.getResponseCode());
        // The JSON answer carries code "0", Result's success code.
        assertTrue(read(connection.getInputStream()).contains("\"code\":\"0\""));
        // The CORS headers let a page from the allowed web origin call this local server.
        assertEquals("https://web.example", connection.getHeaderField("Access-Control-Allow-Origin"));
        assertEquals("POST,GET,OPTIONS", connection.getHeaderField("Access-Control-Allow-Methods"));
        waitForToast("开始定位");
        assertEquals("started", backend.waybillState(7));

        HttpURLConnection withoutId = (HttpURLConnection) new URL("http://127.0.0.1:9981/clock?type=0").openConnection();
        // A request with no id gets 404 instead of posting an instruction.
        assertEquals(404, withoutId.getResponseCode());

        // Leaving the main screen stops the server, and opening it again starts a new one.
        main.pause().stop().destroy();
        // A refused connection shows the port closed when the screen was destroyed.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 9981).close());
        // Opening the main screen again restarts the server on the same port; AppTest tears this
        // screen down after the test.
        driverMain();
        assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:9981/clock?type=1&id=7").openConnection()).getResponseCode());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies until end of stream, and the body is then decoded as UTF-8.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
