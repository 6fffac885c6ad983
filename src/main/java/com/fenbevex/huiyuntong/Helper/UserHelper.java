/*
 * Keeps the logged-in user in memory and in Realm, and derives login state and user role from that
 * cached record. The singleton constructor loads the first stored UserBean into a detached copy;
 * setUserBean replaces the cache and persists it, while loginOut clears the cache and deletes
 * stored users and locations. goToWechat uses the role and the user's id or token to open a WeChat
 * mini program page.
 */
package com.fenbevex.huiyuntong.Helper;

import android.content.Context;
import android.widget.Toast;

import com.fenbevex.huiyuntong.R;
import com.fenbevex.huiyuntong.application.HuiYunTongApplication;
import com.fenbevex.huiyuntong.bean.Location;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.bean.WeChatBean;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.util.AppStateUtil;
import com.fenbevex.huiyuntong.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import io.realm.Realm;
import io.realm.RealmResults;

public class UserHelper {

    private static UserHelper userHelper;
    /**
     * The current user; null before any stored user is loaded or set, and after loginOut.
     */
    private UserBean userBean;

    private UserHelper() {

        init();
    }


    public UserBean getUserBean() {
        return userBean;
    }


    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        save(userBean);
    }


    /**
     * Copies fields from the first stored UserBean into a new plain object, so the cached user
     * stays readable after the Realm instance is closed below.
     */
    private void init() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<UserBean> results = realm.where(UserBean.class).findAll();

        if (results != null && results.size() != 0) {
            userBean = new UserBean();
            UserBean tBean = results.get(0);
            userBean.setMobile(tBean.getMobile());
            userBean.setType(tBean.getType());
            userBean.setId(tBean.getId());
            userBean.setToken(tBean.getToken());
            userBean.setUsername(tBean.getUsername());
        }
        realm.close();
    }

    /**
     * Double-checked locking, so the constructor and its Realm read run once even when threads
     * race on the first call.
     */
    public static UserHelper getInstance() {

        if (userHelper == null) {
            synchronized (UserHelper.class) {
                if (userHelper == null) {
                    userHelper = new UserHelper();
                }
            }
        }

        return userHelper;
    }

    /**
     * Returns false with no cached user, or when the token is empty and the id is null; either one
     * present is enough, e.g. an empty token with id 5 gives true.
     */
    public boolean isLogin() {
        if (userBean == null) {
            return false;
        }

        if (StringUtil.isEmpty(userBean.getToken()) && (userBean.getId() == null)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Clears the last uploaded location before writing; copyToRealmOrUpdate inserts the user or
     * overwrites the stored record with the same primary key, in a synchronous transaction.
     */
    public void save(final UserBean userBean) {
        if (userBean != null) {
            SharePerfencesHelper.clearLastUploadLocation(HuiYunTongApplication.context);
            Realm defaultInstance = Realm.getDefaultInstance();
            defaultInstance.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(userBean);
                }
            });
            defaultInstance.close();
        }
    }

    /**
     * The in-memory user is cleared at once, but both Realm deletions are asynchronous, so stored
     * rows can remain briefly after this returns.
     */
    public void loginOut() {
        if (isDriver()) {
            SharePerfencesHelper.clearLastUploadLocation(HuiYunTongApplication.context);
        }
        this.userBean = null;
        cleanLocations();
        cleanUserBeans();
    }

    public void cleanUserBeans() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(UserBean.class).findAll().deleteAllFromRealm();
            }
        });
        realm.close();

    }

    public void cleanLocations() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Location.class).findAll().deleteAllFromRealm();
            }
        });
        realm.close();
    }


    public void delete(UserBean userBean) {


    }

    /**
     * False when no user is cached or its type is empty; otherwise an exact, case-sensitive string
     * match.
     */
    private boolean isUserType(String type) {

        if (userBean == null || StringUtil.isEmpty(userBean.getType())) {
            return false;
        }
        return userBean.getType().equals(type);
    }

    public boolean isDriver() {

        return isUserType(UserType.DRIVER.getValue());
    }

    public boolean isCargoer() {
        return isUserType(UserType.CARGOER.getValue());
    }

    public boolean isBussniess() {
        return isUserType(UserType.BUSSNIESS.getValue());
    }

    /**
     * Picks mini program, label and page by role: drivers get their id appended to the path, cargo
     * and business users their token, e.g. a driver with id 7 gets
     * pages/first/main?os=ANDROID&token=7.
     */
    public void goToWechat(Context context) {
        WeChatBean weChatBean = null;
        if (isDriver()) {
            //切换路由
            String path = "pages/first/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getId();
            weChatBean = new WeChatBean(R.drawable.driver_service3x, "YOUR_DRIVER_MINIPROGRAM_ID", "司机服务", path);
        } else if (isCargoer()) {
            //切换路由
            String path = "pages/first/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getToken();
            weChatBean = new WeChatBean(R.drawable.money3x, "YOUR_CARGOER_MINIPROGRAM_ID", "去结算", path);

        } else if (isBussniess()) {
            //切换路由
            String path = "pages/index/main?os=ANDROID&token=" + UserHelper.getInstance().getUserBean().getToken();
            weChatBean = new WeChatBean(R.drawable.money3x, "YOUR_BUSINESS_MINIPROGRAM_ID", "去收银", path);
        }

        // Only launches when WeChat is installed; otherwise a long toast asks the user to install
        // it.
        if (PackageHelper.isWeChatAvilible(context)) {

            Log.i("path=", weChatBean.getPath());
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = weChatBean.getgId(); // 填小程序原始id
            // The mini program type comes from AppStateUtil.
            req.miniprogramType = AppStateUtil.miniprogramType();
            req.path = weChatBean.getPath(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            api.sendReq(req);
        } else {
            Toast.makeText(context, "未安装微信，请安装", Toast.LENGTH_LONG).show();
        }

    }
}
