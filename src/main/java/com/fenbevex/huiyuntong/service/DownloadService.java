/*
 * Downloads an update package with the system DownloadManager, reports progress to a bound client
 * and starts installation once the file is complete. Binding starts the work: onBind reads the URL
 * extra and calls downloadApk, which registers a content observer on the downloads provider,
 * enqueues the request and registers a completion receiver. Each change notification schedules a
 * once-a-second query of bytes downloaded and total size, handed to downLoadHandler, which turns
 * them into a 0-to-1 ratio for the OnProgressListener. On completion the receiver stops polling,
 * saves the file path, launches the installer and sends UNBIND_SERVICE; onDestroy unregisters both
 * listeners.
 */
package com.fenbevex.huiyuntong.service;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fenbevex.huiyuntong.util.AppUpdateUtil;
import com.fenbevex.huiyuntong.util.SharedPreferencesUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";

    private static final String TAG = DownloadService.class.getSimpleName();
    private String downloadUrl;
    private OnProgressListener onProgressListener;
    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private BroadcastReceiver downLoadBroadcast;
    /**
     * Id returned by enqueue; the receiver and the progress query use it to pick this download out
     * of all system downloads.
     */
    private long downloadId;
    private Activity activity;
    private ScheduledExecutorService scheduledExecutorService;
    private DownloadBinder binder;
    public static final int HANDLE_DOWNLOAD = 1;
    /**
     * Sent through onProgress as a completion signal; it lies outside the 0-to-1 range of real
     * progress ratios, so a listener can tell the two apart.
     */
    public static final float UNBIND_SERVICE = 2.0f;
    // 进度条的更新 Handler
    public Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (onProgressListener != null) {
                if (HANDLE_DOWNLOAD == message.what) {
                    // arg1 is bytes so far and arg2 the total; -1 placeholders or an unknown total
                    // are skipped, which also avoids dividing by zero. For 512 of 2048 bytes the
                    // listener gets 0.25.
                    if (message.arg1 >= 0 && message.arg2 > 0) {
                        float progress = (float) message.arg1 / (float) message.arg2;
                        onProgressListener.onProgress(progress);
                    }
                }
            }
        }
    };

    // 通过一个子线程定时更新下载进度
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The URL must arrive as an extra on the binding intent, since binding is what starts the
        // download.
        downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        Log.i(TAG, "Apk下载路径传递成功：" + downloadUrl);
        downloadApk(downloadUrl);
        return binder;
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private void downloadApk(String downloadUrl) {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Constructing the observer also creates the polling executor, so it exists before
        // registration lets any change notification arrive.
        downloadObserver = new DownloadChangeObserver();
        registerContentObserver();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDescription("有料天气新版本下载");
        request.setMimeType("application/vnd.android.package-archive");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverRoaming(false);
        // 在下载管理界面中可见
        request.setVisibleInDownloadsUi(true);
        // Only logs the permission state; the request is enqueued whether or not write access is
        // granted.
        checkPermission();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "hyt.apk");
        downloadId = downloadManager.enqueue(request);
        // The completion receiver is registered after enqueue, once downloadId holds the id it
        // compares against.
        registerBroadcast();
    }

    /**
     * 获取SD path
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Null when external storage is not mounted.
        return sdDir == null ? null : sdDir.toString();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        this.downLoadBroadcast = new DownLoadBroadcast();
        // ACTION_NOTIFICATION_CLICKED is received too but falls to the default branch, which does
        // nothing.
        registerReceiver(downLoadBroadcast, intentFilter);
    }

    private void unregisterBroadcast() {
        if (downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast);
            // Cleared so a repeated call does not unregister the receiver twice, which would
            // throw.
            downLoadBroadcast = null;
        }
    }

    private void registerContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Stops progress polling: shuts down the executor and drops queued progress messages so no
     * stale update reaches the listener after completion.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (downLoadHandler != null) {
            downLoadHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 刷新进度
     */
    private void updateProgress() {
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        // 更新进度条
        Message message = downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]);
        downLoadHandler.sendMessage(message);
    }

    /**
     * 通过query 查询下载状态，包括已下载数据和总大小
     */
    private int[] getBytesAndStatus(long downloadId) {
        // The -1 defaults for bytes and total remain when no row matches, and the handler then
        // ignores the message.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // 已经下载文件大小
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // 下载文件的总大小
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 下载状态
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    // 接收下载完成后的intent
    private class DownLoadBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which the check below rejects.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // Completion broadcasts arrive for downloads of any app; only the one this
                    // service enqueued is handled.
                    if (downloadId == downId) {
                        if (downId != -1L) {
                            if (downloadManager != null) {
                                // 停止进度轮询
                                close();
                                // 获取下载完成之后得到的文件的Uri
                                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
                                Cursor cursor = downloadManager.query(query);
                                if (cursor != null) {
                                    cursor.moveToFirst();
                                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    String apkPath = null;
                                    //6.0以上使用
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        if (uri != null) {
                                            apkPath = Uri.parse(uri).getPath();
                                        }
                                    }else {
                                        apkPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                    }
                                    // A download that left no file has no path to save or install.
                                    if (apkPath != null) {
                                        //保存apk位置
                                        SharedPreferencesUtils.put(DownloadService.this, "download.path", apkPath.toString());
                                        Log.i(TAG, "广播监听下载完成，APK存储路径为 ：file://" + apkPath.toString());
                                        // The installer receives a file URI built from the saved
                                        // path.
                                        AppUpdateUtil.installApk(context, Uri.parse("file://" + apkPath.toString()));
                                    }
                                    cursor.close();
                                }
                                if (onProgressListener != null) {
                                    // Sent even when no path was found, so the client learns the
                                    // download has ended.
                                    onProgressListener.onProgress(UNBIND_SERVICE);
                                }
                            }

                        }
                    }
                    break;


                default:
                    break;
            }
        }

    }

    // 监听下载进度变化
    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(downLoadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // 每隔一秒钟 对进度条进行更新
            scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
        }

    }

    public void setTargetActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * 进度更新监听
     */
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners registered in downloadApk are removed and polling is stopped, so the
        // receiver and observer stop calling into a destroyed service.
        unregisterBroadcast();
        unregisterContentObserver();
        // 停止进度轮询
        close();
        Log.i(TAG, "下载任务服务销毁");
    }

    private void checkPermission() {
        Log.v(TAG, "Build.VERSION.RELEASE----->" + Build.VERSION.RELEASE);
        Log.v(TAG, "android.os.Build.VERSION.SDK_INT----->" + android.os.Build.VERSION.SDK_INT);
        Log.v(TAG, "Build.VERSION_CODES.M----->23");
        // Runtime permission checks exist from API 23 on; older versions grant storage access at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上检查存储权限
            Log.v(TAG, "测试手机版本为：android 6.0以上");
            //判断是否有权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有权限
                Log.v(TAG, "测试手机版本为：android 6.0以上--->未申请--->申请读写权限");
            } else {
                Log.v(TAG, "测试手机版本为：android 6.0以上--->已申请");
            }
        } else {
            Log.v(TAG, "测试手机版本为：android 6.0以下");
        }
    }


}
