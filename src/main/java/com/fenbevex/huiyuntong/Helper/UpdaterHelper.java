/*
 * Checks the installed version against a server version query, and depending on the response shows
 * a forced-update dialog, an optional-update dialog, or a "latest version" toast after removing an
 * old APK. Choosing to update goes through download, which installs an APK whose path is stored in
 * shared preferences if that file exists, and otherwise shows a progress dialog and binds a
 * download service. The bound service reports progress through serviceConnection, which updates
 * the shared appLoadingDialog and clears isBindService when the service signals it is unbinding.
 * The instance is a lazily created singleton, so the dialog and bind flag persist across calls.
 */
package com.fenbevex.huiyuntong.Helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenbevex.huiyuntong.bean.VersionBean;
import com.fenbevex.huiyuntong.callback.CallBack;
import com.fenbevex.huiyuntong.http.MyNet;
import com.fenbevex.huiyuntong.http.ResponseCallBack;
import com.fenbevex.huiyuntong.http.Result;
import com.fenbevex.huiyuntong.service.DownloadService;
import com.fenbevex.huiyuntong.ui.AppLoadingDialog;
import com.fenbevex.huiyuntong.util.AppUpdateUtil;
import com.fenbevex.huiyuntong.util.SharedPreferencesUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class UpdaterHelper {
    /**
     * Lazily created in getInstance and then reused, so the dialog and bind flag below are shared
     * by every caller.
     */
    private static UpdaterHelper updaterHelper;

    private UpdaterHelper() {
    }


    /**
     * Created on the first download that has to fetch the APK, using that call's context, and
     * reused by later downloads and by the progress listener.
     */
    private AppLoadingDialog appLoadingDialog;
    /**
     * Set from the result of binding the download service in download, and reset to false by the
     * progress listener when the service reports UNBIND_SERVICE, so the dialog animation is
     * stopped at most once per bind.
     */
    private boolean isBindService = false;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static UpdaterHelper getInstance() {
        if (updaterHelper == null) {
            synchronized (UpdaterHelper.class) {
                updaterHelper = new UpdaterHelper();
            }
        }
        return updaterHelper;
    }

    /**
     * Reads versionName of this app's own package from the PackageManager; returns an empty string
     * when the name is null or empty, or when the lookup throws, because versionName keeps its
     * initial value in that case.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    /**
     * Sends the current version name to the server and reacts to the reply; callBack.onSuccess
     * fires on any successful response and callBack.onFailure on each of the three failure paths,
     * each of which also toasts a message.
     */
    public void updateVersion(final Context context, final CallBack callBack) {

        String currentVerison = getAppVersionName(context);

        MyNet.getInstance().version(currentVerison, new ResponseCallBack<Result<VersionBean>>() {
            @Override
            public void onSucceed(Response<Result<VersionBean>> response) {
                // Runs before the body is read, so the caller is told of success before any dialog
                // or toast appears.
                callBack.onSuccess();
                Result<VersionBean> result = response.body();

                VersionBean versionBean = result.getData();

                // Forced update is checked first, so a response with both flags set gets the
                // non-cancelable dialog whose only button starts the download.
                if (versionBean.isMustUpdate()) {
                    //强制升级-弹出不可取消的提示框
                    AlertDialog alertDialog = new AlertDialog.Builder(context).
                            setTitle("版本升级").setMessage(versionBean.getAppVersion().getContent())
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    download(context, versionBean);
                                }
                            }).create();
                    alertDialog.show();
                    // Disabling cancel stops the back key and outside taps from closing the
                    // dialog, leaving its button as the only way out.
                    alertDialog.setCancelable(false);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                } else {

                    // Optional update: confirm starts the download, cancel only closes the dialog.
                    if (versionBean.isShouldUpdate()) {
                        //有新版本-弹出提示框
                        AlertDialog alertDialog = new AlertDialog.Builder(context).
                                setTitle("版本升级").setMessage(versionBean.getAppVersion().getContent())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        download(context, versionBean);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .create();
                        alertDialog.show();
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                    } else {
                        //不需要更新提示
                        AppUpdateUtil.removeOldApk(context);
                        // No update needed: the old APK has already been removed, and the toast is
                        // created empty and then given its text.
                        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                        toast.setText("当前已是最新版本 ");
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailed(String msg, String code) {
                // Server-reported failure; the server's message is shown as is.
                callBack.onFailure();
                ToastHelper.showMessageOn(context, msg);

            }

            @Override
            public void onNetworkError(String errorMsg) {
                callBack.onFailure();
                ToastHelper.showMessageOn(context, errorMsg);
            }

            @Override
            public void onFailure(Call<Result<VersionBean>> call, Throwable throwable) {
                callBack.onFailure();
                ToastHelper.showMessageOn(context, "网络错误");
            }
        });
    }

    /**
     * Follows the same request, dialog and callback flow as updateVersion.
     */
    public void getAppVersion(final Context context, final CallBack callBack) {

        String currentVerison = getAppVersionName(context);

        MyNet.getInstance().version(currentVerison, new ResponseCallBack<Result<VersionBean>>() {
            @Override
            public void onSucceed(Response<Result<VersionBean>> response) {
                callBack.onSuccess();
                Result<VersionBean> result = response.body();

                VersionBean versionBean = result.getData();

                if (versionBean.isMustUpdate()) {
                    //强制升级-弹出不可取消的提示框
                    AlertDialog alertDialog = new AlertDialog.Builder(context).
                            setTitle("版本升级").setMessage(versionBean.getAppVersion().getContent())
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    download(context, versionBean);
                                }
                            }).create();
                    alertDialog.show();
                    alertDialog.setCancelable(false);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                } else {

                    if (versionBean.isShouldUpdate()) {
                        //有新版本-弹出提示框
                        AlertDialog alertDialog = new AlertDialog.Builder(context).
                                setTitle("版本升级").setMessage(versionBean.getAppVersion().getContent())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        download(context, versionBean);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                })
                                .create();
                        alertDialog.show();
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
                    } else {
                        //不需要更新提示
                        AppUpdateUtil.removeOldApk(context);
                        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                        toast.setText("当前已是最新版本 ");
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailed(String msg, String code) {
                callBack.onFailure();
                ToastHelper.showMessageOn(context, msg);

            }

            @Override
            public void onNetworkError(String errorMsg) {
                callBack.onFailure();
                ToastHelper.showMessageOn(context, errorMsg);
            }

            @Override
            public void onFailure(Call<Result<VersionBean>> call, Throwable throwable) {
                callBack.onFailure();
                ToastHelper.showMessageOn(context, "网络错误");
            }
        });
    }


    /**
     * Receives the binder once AppUpdateUtil.bindsService has connected, and routes the service's
     * progress into appLoadingDialog.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the bound service to return a DownloadService.DownloadBinder.
            DownloadService downloadService = ((DownloadService.DownloadBinder) iBinder).getService();
            downloadService.setOnProgressListener(fraction -> {
                // Progress arrives as a fraction and is scaled to a whole percentage, e.g. 0.427
                // becomes 42 after truncation.
                int downloadFraction = (int) (fraction * 100);
                appLoadingDialog.setDegree(downloadFraction);
                Log.i("fraction", String.valueOf(downloadFraction));
                // The service reports the UNBIND_SERVICE value through the same listener; the flag
                // check ensures stopAnim runs only once per bind.
                if (fraction == DownloadService.UNBIND_SERVICE) {
                    if (isBindService) {
                        isBindService = false;
                        appLoadingDialog.stopAnim();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * On Android 8.0 (API 26) and later, returns whether the app may request package installs;
     * earlier versions have no such check and get true.
     */
    public boolean auth(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else
            return true;
    }


    /**
     * Throws IllegalArgumentException for a null context instead of returning a value.
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Should not be null");
        }

        return context.getPackageName();
    }

    /**
     * Installs an APK already on disk, or else starts the download service with the download URL
     * from versionBean; any exception is caught and its stack trace printed.
     */
    public void download(final Context context, VersionBean versionBean) {
        try {
            // The permission request is asynchronous and the method carries on without waiting for
            // the answer; it also needs the context to be an Activity, and a failed cast lands in
            // the catch below.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }

            // The path of a previously downloaded APK is kept under "download.path" in shared
            // preferences.
            String path = SharedPreferencesUtils.get(context, "download.path", "");
            File file = new File(path);
            // Only an existing regular file counts as downloaded; a directory at that path falls
            // through to a new download.
            boolean isDownload = file.exists() && file.isFile();

            if (isDownload) {
                Log.i("存在apk", file.getAbsolutePath());
                Uri intentUri = Uri.parse("file://" + file.toString());
                AppUpdateUtil.installApk(context, intentUri);

            } else {

                // The animation starts before binding so progress from the service has a visible
                // dialog to update.
                if (appLoadingDialog == null)
                    appLoadingDialog = new AppLoadingDialog(context);
                appLoadingDialog.startAnim();

                // The bind result is kept so the progress listener knows whether to stop the
                // animation on UNBIND_SERVICE.
                isBindService = AppUpdateUtil.bindsService(context, versionBean.getAppVersion().getDownUrl(), serviceConnection);
                ToastHelper.showMessageOn(context, "正在下载新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
