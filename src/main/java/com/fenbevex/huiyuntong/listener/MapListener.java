/*
 * Receives location fixes from the AMap SDK, stores each successful fix in Realm and, for a
 * logged-in user, uploads all stored fixes. onLocationChanged writes the fix asynchronously and
 * calls upload only after the write succeeds, so the new fix is part of the batch. upload
 * throttles itself with a last-upload timestamp kept in shared preferences. It sends the batch
 * with the driver id, posts any clock entries the server returns as notifications, and then
 * deletes just the uploaded rows.
 */
package com.fenbevex.huiyuntong.listener;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.fenbevex.huiyuntong.Helper.SharePerfencesHelper;
import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.application.HuiYunTongApplication;
import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.bean.Location;
import com.fenbevex.huiyuntong.bean.UploadLocationBean;
import com.fenbevex.huiyuntong.http.MyNet;
import com.fenbevex.huiyuntong.http.ResponseCallBack;
import com.fenbevex.huiyuntong.http.Result;
import com.fenbevex.huiyuntong.util.NotificationUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MapListener implements AMapLocationListener {

    /**
     * Minimum whole minutes between uploads; the check needs strictly more, so with 0 at least one
     * full minute must pass.
     */
    private static final Integer DURATION = 0;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix; null or failed fixes are dropped without being
        // stored or uploaded.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            final Location location = new Location();
            location.setLatitude(aMapLocation.getLatitude());
            location.setLongtitude(aMapLocation.getLongitude());
            SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
            location.setLocationTime(df.format(new Date(aMapLocation.getTime())));
            location.setAddr(aMapLocation.getAddress());
            // The instance must stay open until the async write reports back, so each callback
            // closes it rather than the code after the call.
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Inserts the fix or, when a row with the same primary key exists, overwrites
                    // it.
                    realm.copyToRealmOrUpdate(location);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    realm.close();
                    Log.i("成功", "");
                    // Upload runs only after the write committed, so the query in upload sees the
                    // fix just stored.
                    if (UserHelper.getInstance().isLogin()) {
                        upload();
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    realm.close();
                    Log.i("失败", "");
                }
            });
        }
    }

    public void upload() {
        Date subDate = SharePerfencesHelper.getLastUploadLocation(HuiYunTongApplication.context);
        Date now = new Date(System.currentTimeMillis());
        // Starts at the maximum so that a missing saved timestamp, or one later than now, still
        // lets the upload through.
        Integer duration = Integer.MAX_VALUE;
        if (subDate != null) {
            long diff = now.getTime() - subDate.getTime();//差值单位为毫秒
            if (diff >= 0) {
                // Integer division floors to whole minutes: 90000 ms gives 1, which passes the
                // check below, while 59000 ms gives 0 and skips.
                duration = (int) (diff / (1000 * 60));
            }

        }
        if (duration > DURATION) {
            // The timestamp is saved before the request, so a failed upload also delays the next
            // attempt.
            SharePerfencesHelper.setLastUploadLocation(HuiYunTongApplication.context, new Date());
            Realm realm = Realm.getDefaultInstance();
            RealmResults<Location> locations = realm.where(Location.class).findAll();
            if (locations != null && locations.size() != 0) {
                // Only the fixes sent here are deleted on success; later ones wait for the next upload.
                final Long[] ids = new Long[locations.size()];
                // Ids are copied out because the results belong to a Realm closed at the end of
                // this method, before the response arrives.
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = locations.get(i).getId();
                }
                UploadLocationBean uploadLocationBean = new UploadLocationBean();
                uploadLocationBean.setDriverId(UserHelper.getInstance().getUserBean().getId());
                uploadLocationBean.setLocations(locations);
                Log.i("上传经纬度", "");
                MyNet.getInstance().uplodaLocation(uploadLocationBean, new ResponseCallBack<Result<List<ClockBean>>>() {
                    @Override
                    public void onFailed(String msg, String code) {

                    }

                    @Override
                    public void onNetworkError(String msg) {

                    }

                    @Override
                    public void onSucceed(Response<Result<List<ClockBean>>> response) {
                        // Clock entries returned with the upload are shown as notifications before
                        // the uploaded rows are removed.
                        List<ClockBean> clocks = response.body().getData();
                        if (clocks != null && !clocks.isEmpty()) {
                            NotificationUtil.getInstance().post(clocks);
                        }
                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.where(Location.class).in("id", ids).findAll().deleteAllFromRealm();
                            }
                        });
                        realm.close();
                     }

                    @Override
                    public void onFailure(Call<Result<List<ClockBean>>> call, Throwable t) {

                    }


                });
            }
            realm.close();
        }
    }
}
