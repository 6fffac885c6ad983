/*
 * Checks MainActivity's update flow against the test backend: the prompt for permission to install
 * unknown apps, the dialog chosen by the backend's version answer, the DownloadManager download
 * with its progress dialog and the install intent it ends in, and the stopping of
 * DownloadService's progress polling. allowInstalls grants install permission, sets the installed
 * version name that the version check compares, then signs in a cargo owner.
 */
package com.fenbevex.huiyuntong;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Environment;
import android.provider.Settings;

import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.service.DownloadService;
import com.fenbevex.huiyuntong.ui.AppLoadingDialog;
import com.fenbevex.huiyuntong.ui.MainActivity;
import com.fenbevex.huiyuntong.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {
    /**
     * The standard APK MIME type, which the install intent is expected to carry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private void allowInstalls(String versionName) {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        signIn(UserType.CARGOER, null, "13900000002", "cargo-token");
    }

    @Test
    public void withoutInstallPermissionTheCheckAsksForIt() {
        // Install permission is not granted here, so the check stops at the permission prompt.
        signIn(UserType.CARGOER, null, "13900000002", "cargo-token");
        launch(MainActivity.class);
        assertEquals("需要应用内安装app权限", alertMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
        // The settings screen is opened for this very package through a package: URI.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }

    @Test
    public void versionAnswersGiveMustShouldOrUpToDate() {
        // An installed 0.9.0 gets a dialog the user can't cancel, a forced update to the 1.1.0 the
        // message names; 1.0.0 below gets a cancelable one, and 1.1.0 an up-to-date toast.
        allowInstalls("0.9.0");
        launch(MainActivity.class);
        // The version check answers over HTTP after launch, so the test waits for the dialog
        // rather than asserting at once.
        waitFor(() -> alert() != null);
        assertEquals("1.1.0：优化定位上报，修复已知问题", alertMessage());
        assertFalse(shadowOf(alert()).isCancelable());

        allowInstalls("1.0.0");
        MainActivity main = launch(MainActivity.class);
        // Waiting for a cancelable dialog, not any dialog, keeps the forced one from the 0.9.0
        // step from ending the wait.
        waitFor(() -> alert() != null && shadowOf(alert()).isCancelable());
        assertEquals("取消", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        allowInstalls("1.1.0");
        // Tapping the version item runs the check by hand; the up-to-date toast text ends with a
        // space and is matched as it stands.
        main.findViewById(R.id.version_update_tv).performClick();
        waitForToast("当前已是最新版本 ");
        // showedToast searches every toast shown, so it finds the success toast even though the
        // up-to-date one was the toast waited for.
        assertTrue(ShadowToast.showedToast("获取版本信息成功"));
    }

    @Test
    public void updateDownloadsWithProgressDialogAndInstallsOnCompletion() {
        allowInstalls("1.0.0");
        // Storage permissions, a mounted external storage and a public directory are all set so
        // the download destination can be placed under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public Download folder lies inside the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        launch(MainActivity.class);
        waitFor(() -> alert() != null);
        AlertDialog update = alert();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppLoadingDialog progress = (AppLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The test does not know the request id, so it scans upward from 0; the count of one
        // asserted above means a request exists and the loop ends.
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        // The request URL is the backend's base URL joined with the version's relative downUrl, as
        // the version answer builds it.
        assertEquals(backend.baseUrl() + "/download/hyt-1.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // Sends the broadcast DownloadManager sends on completion, with the id found above; the
        // app answers it by starting the install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        // The APK is saved as hyt.apk in the public Download folder, not under the URL's file
        // name, and is handed out as a FileProvider content URI rather than a file path.
        assertEquals("content://com.fenbevex.huiyuntong.fileprovider/external/Download/hyt.apk", install.getDataString());
        String path = SharedPreferencesUtils.get(app, "download.path", "");
        assertTrue(path.endsWith("hyt.apk"));
        assertFalse(progress.isShowing());

        // A downloaded APK installs at once.
        assertTrue(new File(path).getParentFile().mkdirs() || new File(path).getParentFile().isDirectory());
        try {
            assertTrue(new File(path).createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(install.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void progressPollingStopsWhenTheServiceIsDestroyedBeforeCompletion() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Builds DownloadService on its own with a download URL and binds it; the notifyChange on
        // the downloads content URI below plays the part of DownloadManager reporting progress,
        // which sets the service polling through HANDLE_DOWNLOAD messages.
        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, backend.baseUrl() + "/download/hyt-1.1.0.apk")).create().bind();
        Handler progress = download.get().downLoadHandler;
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        idle();
        sleep(200);
        assertTrue(progress.hasMessages(DownloadService.HANDLE_DOWNLOAD));
        // After 200 ms a progress message is pending; 1500 ms after destroy none is, which shows
        // destroying the service ended the polling.
        download.destroy();
        sleep(1500);
        assertFalse(progress.hasMessages(DownloadService.HANDLE_DOWNLOAD));
    }
}
