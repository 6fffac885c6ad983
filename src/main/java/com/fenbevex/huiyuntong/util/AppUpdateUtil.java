package com.fenbevex.huiyuntong.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fenbevex.huiyuntong.service.DownloadService;

import java.io.File;

public class AppUpdateUtil {
    private static final String DOWNLOAD_PATH = "download.path";

    /**
     * Binds DownloadService, which starts downloading the url. Returns whether it bound.
     */
    public static boolean bindsService(Context context, String downloadUrl, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, downloadUrl);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Hands the APK to the package installer; a file is shared through the app's FileProvider, as
     * Android 7 and later refuse file URIs in intents.
     */
    public static void installApk(Context context, Uri apkUri) {
        if ("file".equals(apkUri.getScheme())) {
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(apkUri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Deletes the APK a past download left behind and forgets its path.
     */
    public static void removeOldApk(Context context) {
        String path = SharedPreferencesUtils.get(context, DOWNLOAD_PATH, "");
        if (!StringUtil.isEmpty(path)) {
            new File(path).delete();
            // A null value removes the key.
            SharedPreferencesUtils.put(context, DOWNLOAD_PATH, null);
        }
    }
}
