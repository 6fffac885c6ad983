/*
 * Keeps app flags in the private SharedPreferences file "sp_config": the agreement flag, the
 * first-launch flag and the last upload time as a formatted string. The last login user type is
 * kept in Realm instead, as an AppInfoBean row with id 1. Each preference writer uses commit,
 * which writes synchronously, and returns its success flag.
 */
package com.fenbevex.huiyuntong.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbevex.huiyuntong.bean.AppInfoBean;
import com.fenbevex.huiyuntong.util.StringUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePerfencesHelper {
    public static final String SPXMLNAME = "sp_config";
    public static final String IS_AGREE="IS_AGREE";

    /**
     * Every accessor goes through this file, so all preference keys share one per-app store.
     */
    public static SharedPreferences share(Context context) {
        return context.getSharedPreferences(SPXMLNAME, Context.MODE_PRIVATE);
    }

    public static boolean setAgree(Context context){
        SharedPreferences.Editor editor=share(context).edit();
        editor.putBoolean(IS_AGREE,true);
        return editor.commit();
    }

    public static boolean getAgree(Context context){
        return share(context).getBoolean(IS_AGREE,false);
    }

    private static final String IS_FIRST_TIME="isFirstTime";
    public static boolean setIsFirst(Context context){
        SharedPreferences.Editor editor=share(context).edit();
        editor.putBoolean(IS_FIRST_TIME,false);
        return editor.commit();
    }

    public static boolean getIsFirst(Context context){
        // This defaults to true, so the app reads as being on its first launch until setIsFirst
        // stores false.
        return share(context).getBoolean(IS_FIRST_TIME,true);
    }


    /**
     * The bean is upserted with id 1, so repeated calls overwrite the same row instead of adding
     * new ones. The method returns true whenever the transaction completes without throwing.
     */
    public static boolean setLastUserType(Context context,String type){
        Realm realm=Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> {
            AppInfoBean appInfoBean=new AppInfoBean();
            appInfoBean.setId(1);
            appInfoBean.setLastTimeLoginType(type);
            realm1.copyToRealmOrUpdate(appInfoBean);
        });
        realm.close();
        return true;
    }

    public static String getLastUserType(Context context){
        // Try-with-resources closes the Realm on both return paths. Index 0 is the id-1 row that
        // setLastUserType writes, and null means nothing has been stored yet.
        try (Realm realm=Realm.getDefaultInstance()) {
            RealmResults<AppInfoBean> res=realm.where(AppInfoBean.class).findAll();
            if (res==null||res.size()==0){
                return null;
            }else{
                return res.get(0).getLastTimeLoginType();
            }
        }
    }


    private static final String LAST_TIME_UPLOAD_LOCATION="LAST_TIME_UPLOAD_LOCATION";
    private static final String LAST_TIME_USER_TYPE="LAST_TIME_USER_TYPE";
    public static boolean setLastUploadLocation(Context context, Date date){
        SharedPreferences.Editor editor=share(context).edit();
        SimpleDateFormat sdf=new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        String dataStr=sdf.format(date);
        // The upload time is stored under the LAST_TIME_USER_TYPE key, the same key the getter and
        // the clear method use.
        editor.putString(LAST_TIME_USER_TYPE,dataStr);
        return editor.commit();
    }

    public static Date getLastUploadLocation(Context context){
        String str=share(context).getString(LAST_TIME_USER_TYPE,null);
        // A missing or empty value gives null, and so does a string the pattern cannot parse.
        if (StringUtil.isEmpty(str)){
            return null;
        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(str);
        }catch (Exception e){
        }
        return  null;
    }


    public static void clearLastUploadLocation(Context context){
        SharedPreferences.Editor editor=share(context).edit();
        SimpleDateFormat sdf=new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        // Putting null under the key acts as a removal, so getLastUploadLocation returns null
        // afterwards.
        editor.putString(LAST_TIME_USER_TYPE,null);
        editor.commit();
    }
}
