/*
 * Main screen after login: it builds one WeChat mini-program entry whose path depends on the
 * user's role, launches it through the WeChat SDK, and offers a drawer with a version check and
 * logout. For drivers it also starts a loopback HttpServer, registers for notifications,
 * initialises LocationOpenApi and starts LocationService once location permissions are granted.
 * Received clock records become start or stop calls on LocationOpenApi: the record's waybill is
 * fetched from NetService, handed to the SDK, and the outcome is uploaded back. onResume re-checks
 * permissions and runs a silent update check each time the screen returns, and onDestroy stops the
 * server and unregisters.
 */
package com.fenbevex.huiyuntong.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.fenbevex.huiyuntong.Helper.APKVersionHelper;
import com.fenbevex.huiyuntong.Helper.PackageHelper;
import com.fenbevex.huiyuntong.Helper.ToastHelper;
import com.fenbevex.huiyuntong.Helper.UpdaterHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.adapter.WeChatAdapter;
import com.fenbevex.huiyuntong.base.BaseActivity;
import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.bean.GovAccount;
import com.fenbevex.huiyuntong.bean.MsgBean;
import com.fenbevex.huiyuntong.bean.WeChatBean;
import com.fenbevex.huiyuntong.callback.CallBack;
import com.fenbevex.huiyuntong.callback.ClockMessage;
import com.fenbevex.huiyuntong.callback.FeedBack;
import com.fenbevex.huiyuntong.http.NetService;
import com.fenbevex.huiyuntong.http.ResponseCallBack;
import com.fenbevex.huiyuntong.http.Result;
import com.fenbevex.huiyuntong.server.HttpServer;
import com.fenbevex.huiyuntong.util.AppStateUtil;
import com.fenbevex.huiyuntong.util.Notification;
import com.fenbevex.huiyuntong.util.NotificationUtil;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, IWXAPIEventHandler , Notification {
    /**
     * Name shown for the channel that buildNotification creates; the channel id itself is the
     * package name.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    /**
     * Request code used by checkPermissions; onRequestPermissionsResult acts only on replies
     * carrying this code.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    @BindView(R.id.drawer_button)
    public ImageButton drawer_button;
    @BindView(R.id.user_mobile_tv)
    public TextView userMobileTV;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer)
    public LinearLayout linearLayout;
    @BindView(R.id.login_out_btn)
    public Button login_out_button;
    /**
     * Looked up from the drawer in confimDrawer rather than bound by ButterKnife.
     */
    private TextView versionUpdateTV;
    @BindView(R.id.version_count_tv)
    public TextView versionTV;
    @BindView(R.id.list_view)
	public ListView listView;
    /**
     * Created by goToWechat or by onNewIntent, whichever runs first.
     */
    private IWXAPI iwxapi;
    /**
     * Filled by confirmWeChatBeans with exactly one entry, and goToWechat reads index 0, so the
     * list must be built before the adapter and before any launch.
     */
    private List<WeChatBean> weChatBeans;
    private AMapLocationClientOption mapLocationClientOption;
    private LocationManager locationManager;
    private AMapLocationClient aMapLocationClient;
    /**
     * Fetched on the first buildNotification call on Android O and later.
     */
    private NotificationManager notificationManager = null;
    /**
     * Set once buildNotification has created the channel, so later builds from this activity reuse
     * it.
     */
    boolean isCreateChannel = false;
    /**
     * Created only for drivers and null otherwise, which is why onDestroy checks it.
     */
    private HttpServer httpServer;

    private void createServer(){
        httpServer = new HttpServer("127.0.0.1", 9981);
        try (InputStream ins = this.getResources().openRawResource(R.raw.cer)) {
            KeyStore keyStore= KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(ins, "password".toCharArray());    //证书密码
            KeyManagerFactory keyManagerFactory=  KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "password".toCharArray());
           httpServer.setClockMessage(new ClockMessage() {
               @Override
               public MsgBean clock(String recordTag, String clockTime) {
                   return null;
               }
           });
           httpServer.start(5000,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //定位服务权限

     protected  String[] needPermissions = {
           Manifest.permission.ACCESS_COARSE_LOCATION,
           Manifest.permission.ACCESS_FINE_LOCATION,
           Manifest.permission.WRITE_EXTERNAL_STORAGE,
           Manifest.permission.READ_EXTERNAL_STORAGE,
           Manifest.permission.READ_PHONE_STATE};

     private boolean isNeedCheck=true;
     /**
      * Cleared by goToWechat whenever WeChat is found, so locationService does not launch the mini
      * program again after any earlier launch.
      */
     private boolean needShowMiniProgram=true;
     /**
      * Guards updateVersion: while the install-permission dialog is open, further calls (for
      * example from each onResume) return instead of stacking a second dialog. Either dialog
      * button clears it.
      */
     private boolean showingInstallAlert=false;

    /**
     * Listener callback for the registration that onCreate makes for drivers. The payload is cast
     * unchecked to List<ClockBean>, and a null or empty list is ignored. Each record starts its
     * own locationAPI chain. Failures surface as a toast; success needs nothing more here because
     * locationAPI already shows its own toast.
     */
    @Override
    public void onReceived(Object msg) {
        List<ClockBean> list = (List<ClockBean>) msg;
        if(list==null || list.isEmpty()){
            return ;
        }
        for(ClockBean clockBean : list) {
            String type = clockBean.getClockType();
            Integer id = clockBean.getId();
            locationAPI(type, id, new FeedBack() {
                @Override
                public void onFailure(String message) {
                    ToastHelper.showMessageOn(MainActivity.this, message);
                }

                @Override
                public void onSuccess(Object data) {
                    return;
                }
            });
        }
    }

    /**
     * Three-step async chain. shippingInfo fetches the waybill. LocationOpenApi start or stop is
     * then called with the waybill wrapped in an array. On SDK success, upload reports the change
     * with type "0" for start or "1" for stop. Only type "0" starts, and any other value,
     * including null, stops. An SDK failure is only toasted and never reaches the caller's
     * feedBack, while lookup and upload failures do reach it.
     */
    private void locationAPI(String type,Integer id,FeedBack feedBack){
        shippingInfo(id, new FeedBack() {
            @Override
            public void onSuccess(Object data) {
                // The SDK takes an array of waybills; here it holds only the single record being
                // clocked.
                ShippingNoteInfo []shippingNoteInfos=new ShippingNoteInfo[1];
                shippingNoteInfos[0]=(ShippingNoteInfo)data;

                if("0".equals(type)){

                    LocationOpenApi.start(MainActivity.this, shippingNoteInfos, new OnResultListener() {
                        @Override
                        public void onSuccess() {
                            upload("0", id, new FeedBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    feedBack.onSuccess(data);
                                    ToastHelper.showMessageOn(MainActivity.this,"开始定位");
                                }

                                @Override
                                public void onFailure(String message) {
                                    feedBack.onFailure(message);
                                }
                            });
                        }
                        @Override
                        public void onFailure(String errorCode, String message) {
                            ToastHelper.showMessageOn(MainActivity.this,message);
                        }
                    });

                }else {

                    LocationOpenApi.stop(MainActivity.this, shippingNoteInfos, new OnResultListener() {
                        @Override
                        public void onSuccess() {
                            upload("1", id, new FeedBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    feedBack.onSuccess(data);
                                    ToastHelper.showMessageOn(MainActivity.this,"结束定位");
                                }

                                @Override
                                public void onFailure(String message) {
                                   feedBack.onFailure(message);
                                }
                            });
                        }
                        @Override
                        public void onFailure(String errorCode, String message) {
                            ToastHelper.showMessageOn(MainActivity.this,message);
                        }
                    });
                }
            }

            // A failed waybill lookup is handed on to the caller's feedBack.
            @Override
            public void onFailure(String message) {
                feedBack.onFailure(message);
            }
        });

    }

    /**
     * Unwraps the Result data from the response body and hands it to feedBack. Each of the four
     * callback routes ends in exactly one feedBack call. A transport failure carrying a Throwable
     * reports a fixed message instead of the exception text.
     */
    private void shippingInfo(Integer id,FeedBack feedBack){
        NetService.getInstance().shippingInfo(id, new ResponseCallBack<Result<ShippingNoteInfo>>() {

            @Override
            public void onSucceed(Response<Result<ShippingNoteInfo>> response) {
                ShippingNoteInfo shippingNoteInfo =response.body().getData();
                feedBack.onSuccess(shippingNoteInfo);
            }

            @Override
            public void onFailed(String msg, String code) {
                // The server's message is passed on, so it is what a caller's toast shows.
                feedBack.onFailure(msg);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                feedBack.onFailure(errorMsg);
            }

            @Override
            public void onFailure(Call<Result<ShippingNoteInfo>> call, Throwable throwable) {
                feedBack.onFailure("获取运单信息失败");
            }
        });
    }

    /**
     * Reports a start ("0") or a stop ("1") to the server for the given record id. Success passes
     * null, so callers get no response content. A Throwable failure passes an empty message, which
     * the onReceived toast then shows as empty text.
     */
    private void upload(String type,Integer id,FeedBack feedBack){
        NetService.getInstance().shipping(type,id, new ResponseCallBack<Result>() {
            @Override
            public void onSucceed(Response<Result> response) {
                feedBack.onSuccess(null);
            }

            @Override
            public void onFailed(String msg, String code) {
                feedBack.onFailure(msg);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                feedBack.onFailure(errorMsg);
            }

            @Override
            public void onFailure(Call<Result> call, Throwable throwable) {
                feedBack.onFailure("");
            }
        });
    }

    /**
     * Same unwrapping pattern as shippingInfo, here for the company account of the given id; the
     * Throwable route reports a fixed message.
     */
    public void gov(Integer id,FeedBack feedBack){
        NetService.getInstance().gov(id, new ResponseCallBack<Result<GovAccount>>() {
            @Override
            public void onSucceed(Response<Result<GovAccount>> response) {
                GovAccount govAccount = response.body().getData();
                feedBack.onSuccess(govAccount);
            }

            @Override
            public void onFailed(String msg, String code) {
                feedBack.onFailure(msg);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                feedBack.onFailure(errorMsg);
            }

            @Override
            public void onFailure(Call<Result<GovAccount>> call, Throwable throwable) {
                feedBack.onFailure("无法找到企业信息");
            }
        });
    }

    /**
     * Order matters here. ButterKnife.bind must run before any bound view is touched, and
     * confirmWeChatBeans must run before the adapter is built from weChatBeans.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The local server and the notification listener are set up only for drivers. onDestroy
        // stops the server and removes the listener.
        if(UserHelper.getInstance().isDriver()){
            createServer();
            NotificationUtil.getInstance().add(this);
        }

        ButterKnife.bind(this);
        confirmWeChatBeans();
        versionTV.setText(APKVersionHelper.getVersionName(this));
        userMobileTV.setText(UserHelper.getInstance().getUserBean().getMobile());
        // Hides the status bar for this screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		WeChatAdapter chatAdapter = new WeChatAdapter(this, R.layout.list_item, weChatBeans);
		listView.setAdapter(chatAdapter);
		// Every row launches the same mini program, because weChatBeans holds a single entry;
		// position is not read.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToWechat();
            }
        });

		drawer_button.setOnClickListener(v->{
			drawerLayout.openDrawer(linearLayout);
		});

		linearLayout.setOnClickListener(v->{

		});

		login_out_button.setOnClickListener(v->{
            // Drivers see a message from a string resource; all other users see a fixed question.
            String message = UserHelper.getInstance().isDriver()? stringFromResource(R.string.driver_login_out_notice):"确定退出? ";
			final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Checked before loginOut, which clears the user: a driver's
                           // logout stops the location service.
                           if(UserHelper.getInstance().isDriver()){
                               stopService(new Intent(MainActivity.this, LocationService.class));
                           }
                            loginOut();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
			dialog.show();
            // Colours are set after show, because AlertDialog only creates its button views once
            // the dialog has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
		});
		// Wires the drawer's version entry to a user-started update check; it must run after
		// setContentView.
		confimDrawer();

        if(UserHelper.getInstance().isDriver()){
            // Drivers initialise the location SDK at startup with no account info; the results go
            // no further than the toasts that locationInit shows.
            locationInit(null, new FeedBack() {
                @Override
                public void onSuccess(Object data) {}
                @Override
                public void onFailure(String errorMessage) {

                }
            });
        }
    }

    /**
     * Acts only below Marshmallow, where permissions are granted at install. It starts
     * LocationService straight away and launches the mini program if no launch has succeeded yet.
     * On M and later it does nothing, and onResume handles permissions instead.
     */
    public void locationService(){
        if(!UserHelper.getInstance().isDriver()){
            return ;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
              location();
               if(needShowMiniProgram){
                   goToWechat();
               }
        }
    }

    /**
     * Initialises LocationOpenApi with the app id resource, fixed credential strings and the
     * environment from AppStateUtil. On success, feedBack is told before the toast. On failure,
     * feedBack gets a fixed message while the toast shows the SDK's error code joined directly to
     * its message.
     */
    public void locationInit(GovAccount info,FeedBack feedBack){
        LocationOpenApi.init(this,
                getResources().getString(R.string.app_id),
                "YOUR_APP_SECURITY","YOUR_ENTERPRISE_SENDER_CODE", AppStateUtil.environment(), new OnResultListener() {
            @Override
            public void onSuccess() {
                feedBack.onSuccess(null);
                ToastHelper.showMessageOn(MainActivity.this,"开启成功");
            }
            @Override
            public void onFailure(String errorCode, String message) {
              feedBack.onFailure("开启失败");
                ToastHelper.showMessageOn(MainActivity.this, errorCode+message);
            }
        });
    }


	/**
	 * Registers with WeChat on every call, then sends a launch request built from the first entry:
	 * its id becomes userName, its path is copied, and the type comes from AppStateUtil. Only a
	 * successful availability check clears needShowMiniProgram. Without WeChat, a long toast is
	 * shown and the flag stays set.
	 */
	public void goToWechat() {
        if (PackageHelper.isWeChatAvilible(this)) {
            needShowMiniProgram=false;
            WeChatBean bean = weChatBeans.get(0);
            iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = bean.getgId();
            req.miniprogramType = AppStateUtil.miniprogramType();// 可选打开 开发版，体验版和正式版
            req.path = bean.getPath();
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(this, "未安装微信，请安装", Toast.LENGTH_LONG).show();
        }
    }

	public void confimDrawer(){
        versionUpdateTV = drawerLayout.findViewById(R.id.version_update_tv);
        versionUpdateTV.setOnClickListener(v->{
                 updateVersion(true);
        });
    }

    /**
     * showUpdateLoading is true only for the drawer tap; onResume passes false, so automatic
     * checks show no progress or result text. On Android O and later without install permission,
     * it shows a dialog instead of checking. The positive button opens the unknown-sources
     * settings for this package, and when the user returns, onResume calls this method again.
     */
    private void updateVersion(boolean showUpdateLoading){

        if(showingInstallAlert){
            return ;
        }

        if(!installPerssion()){
            showingInstallAlert=true;
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("未授权")
                    .setMessage("需要应用内安装app权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package: URI scopes the settings screen to this app.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            startActivity(intent);
                            showingInstallAlert=false;
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showingInstallAlert=false;
                        }
                    }).create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            return ;
        }

        if(showUpdateLoading) {
            showLoading("正在获取最新版本信息");
        }
        UpdaterHelper.getInstance().getAppVersion(this, new CallBack() {
            @Override
            public void onSuccess() {
                if(showUpdateLoading) {
                    // Both outcomes go through showSuccess; only the text differs.
                    showSuccess("获取版本信息成功");
                }
            }
            @Override
            public void onFailure() {
                if(showUpdateLoading) {
                    showSuccess("获取版本信息失败");
                }
            }
        });
    }

    /**
     * Picks one entry by role, checked in this order: driver, then isCargoer, then any other user.
     * The driver path carries the user id as its token plus type=1, while the other two carry the
     * session token. Example: a driver whose id is 42 gets
     * "pages/first/main?os=ANDROID&token=42&type=1".
     */
    private void confirmWeChatBeans(){
        weChatBeans = new LinkedList<>();
        if(UserHelper.getInstance().isDriver()){
            String path = "pages/first/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getId()+"&type=1";
            WeChatBean weChatBean = new WeChatBean(R.drawable.driver_service3x,"YOUR_DRIVER_MINI_PROGRAM_ID","司机服务",path);
            weChatBeans.add(weChatBean);
        }else if(UserHelper.getInstance().isCargoer()){
            String path = "pages/first/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getToken();
            WeChatBean weChatBean = new WeChatBean(R.drawable.money3x,"YOUR_CARGO_MINI_PROGRAM_ID","去结算",path);
            weChatBeans.add(weChatBean);
        }else {
            String path = "pages/index/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getToken();
            WeChatBean weChatBean = new WeChatBean(R.drawable.money3x,"YOUR_CASHIER_MINI_PROGRAM_ID","去收银",path);
            weChatBeans.add(weChatBean);
        }
    }

    /**
     * Checks only coarse location. When it is granted, the method starts the service and launches
     * the mini program at once. Otherwise a dialog asks: confirm requests the permission with code
     * 200, and cancel still launches the mini program. The return value reflects the state before
     * the dialog, not the user's answer. Code 200 differs from PERMISSON_REQUESTCODE, so
     * onRequestPermissionsResult takes no action on that reply.
     */
    public boolean checkLocationPerssion(){
       boolean isOpen= ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ? false :true ;
         if(isOpen){
              location();
             goToWechat();
         }
         if(!isOpen){
             final AlertDialog dialog = new AlertDialog.Builder(this)
                     .setTitle("未授权")
                     .setMessage("需要开启定位服务")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             ActivityCompat.requestPermissions(MainActivity.this,
                                     new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                     200);
                         }
                     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              goToWechat();
                          }
                 }).create();
             dialog.show();
             dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
             dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
         }
         return isOpen;
    }

    private void request(){
          PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

    }



    /**
     * The role check lets any path call this. A repeat startService, as onResume makes, reaches
     * the running service's onStartCommand again rather than creating a second instance.
     */
    public  void location(){
        if(!UserHelper.getInstance().isDriver()){
            return ;
        }
        Intent service = new Intent(this, LocationService.class);
        startService(service);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WeChat may call back before this screen launched a mini program itself (the login
        // screen may have launched it), so the API is created here when goToWechat has not. The
        // app is registered again before the intent is handed to the SDK.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        setIntent(intent);
        // handleIntent dispatches the WeChat callback to this activity's onReq or onResp.
        iwxapi.handleIntent(intent, this);//必须调用此句话

    }
    /**
     * Requests from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
          Log.i("wechat==",baseReq.toString());

    }

    /**
     * Toasts errStr for every response and logs it; String.valueOf keeps the log call working when
     * errStr is null.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        showToast(baseResp.errStr);
        android.util.Log.e("mini=",String.valueOf(baseResp.errStr));
    }

    /**
     * Builds a background-location notification. On O and later a channel is required, so the
     * channel is created on the first call and reused afterwards through isCreateChannel. Below
     * JELLY_BEAN, build() does not exist, so the older getNotification is returned.
     */
    private android.app.Notification buildNotification() {

        android.app.Notification.Builder builder = null;
        android.app.Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new android.app.Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new android.app.Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle("定位")
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }
        return notification;
    }
    /**
     * Runs every time the screen returns. Non-drivers get only a silent update check. Drivers are
     * checked against all five needPermissions. If any is listed as denied, a dialog offers the
     * system request, or on cancel just the mini program. With none denied, it starts
     * LocationService and checks for updates. The grant path continues in
     * onRequestPermissionsResult.
     */
    protected  void onResume(){
        super.onResume();
        if(!UserHelper.getInstance().isDriver()){
            updateVersion(false);
            return ;
        }

        List<String> deniedPermissions = findDeniedPermissions(needPermissions);
        if (null != deniedPermissions && deniedPermissions.size() != 0) {
           final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("未授权")
                    .setMessage("需要开启定位服务")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkPermissions(needPermissions);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           goToWechat();
                        }
                    }).create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
        }else {
            location();
            updateVersion(false);
        }
    }

    /**
     * Below O, installing from unknown sources is not a per-app permission, so the method returns
     * true.
     */
    public boolean installPerssion(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            return  getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Requests only the permissions that findDeniedPermissions still lists, under
     * PERMISSON_REQUESTCODE; an empty list sends no request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), PERMISSON_REQUESTCODE);
        }
    }
    /**
     * Lists a permission when it is not granted, or when the system says a rationale should be
     * shown. Never returns null; an empty list means there is nothing to ask for.
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }
    /**
     * An empty array returns true, so a request whose results come back empty is treated as fully
     * granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /**
     * On a full grant, starts LocationService and runs a silent update check, matching onResume's
     * granted branch. Any denial shows a dialog that either closes the screen or opens settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
            }else  {
                location();
                updateVersion(false);
            }
        }
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; the user must either open
     * settings or close the activity.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("授权提醒");
        builder.setMessage("需要定位授权");
        // 拒绝, 退出应用
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * 启动应用的设置
     *
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings, where permissions can be granted by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Back finishes the activity and consumes the event, skipping the default handling; other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * httpServer is null for non-drivers, hence the check. remove is called for every user,
     * including those never added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpServer != null) {
            httpServer.stop();
        }
        NotificationUtil.getInstance().remove(this);
    }
}
