/*
 * Runs as a started service that, for a driver, keeps AMap location tracking going in the
 * background. onCreate calls location(), which builds an AMapLocationClient with high-accuracy,
 * address-resolving options. It registers a MapListener for fixes and starts tracking under a
 * notification from buildNotification. onStartCommand returns START_STICKY, onDestroy destroys the
 * client, and binding is refused because onBind returns null.
 */
package com.fenbevex.huiyuntong.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.listener.MapListener;

public class LocationService extends Service {

  /**
   * Used as the channel's user-visible name; the channel id is the package name.
   */
  private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
  private MapListener mapListener;
  private AMapLocationClient aMapLocationClient;
  private AMapLocationClientOption mapLocationClientOption;
  private PendingIntent pendingIntent;
  private NotificationManager notificationManager = null;
  /**
   * Per-instance flag, so the channel is created only on the first buildNotification call of this
   * service.
   */
  boolean isCreateChannel = false;
  private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
      Log.i("开始定位", aMapLocation.getAddress());
    }
  };

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY makes the system restart the service after it is killed. The client is built in
    // onCreate alone, so further starts of a running service build no second one.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Each service instance builds one client; onDestroy stops it.
    location();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // No client was built when the user was not a driver.
    if (aMapLocationClient != null) {
      aMapLocationClient.onDestroy();
    }
  }

  /**
   * 定位
   */
  public void location() {
    // Non-drivers get no tracking at all; the service keeps running but idle, with every client
    // field left null.
    if (!UserHelper.getInstance().isDriver()) {
      return;
    }
    mapListener = new MapListener();
    aMapLocationClient = new AMapLocationClient(getApplicationContext());
    mapLocationClientOption = new AMapLocationClientOption();
    // Fixes are delivered to a fresh MapListener instance.
    aMapLocationClient.setLocationListener(new MapListener());
    //高精度定位模式
    mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mapLocationClientOption.setNeedAddress(true);
    //定位间隔时间
    mapLocationClientOption.setInterval(10);
    //开启缓存机制
    mapLocationClientOption.setLocationCacheEnable(true);
    //设置定位参数
    aMapLocationClient.setLocationOption(mapLocationClientOption);
    // Hands the notification from buildNotification to the client for background location, before
    // startLocation begins tracking.
    aMapLocationClient.enableBackgroundLocation(2001, buildNotification());
    //启动定位
    aMapLocationClient.startLocation();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service runs only through start requests.
    return null;
  }

  /**
   * 获取通知
   */
  private Notification buildNotification() {

    Notification.Builder builder = null;
    Notification notification = null;
    // From Android O a notification needs a channel, so one is created and the builder is given
    // its id, the package name; older releases use the channel-less builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notificationManager == null) {
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
      }
      String packageName = getPackageName();
      if (!isCreateChannel) {
        NotificationChannel notificationChannel = new NotificationChannel(packageName, NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
        isCreateChannel = true;
      }
      builder = new Notification.Builder(getApplicationContext(), packageName);
    } else {
      builder = new Notification.Builder(getApplicationContext());
    }
    builder.setSmallIcon(R.drawable.icon)
        .setContentTitle("定位")
        .setContentText("需要记录您的轨迹信息")
        .setWhen(System.currentTimeMillis());
    // build() exists from Jelly Bean on; earlier releases fall back to the older
    // getNotification().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      notification = builder.build();
    } else {
      return builder.getNotification();
    }
    return notification;
  }
}
