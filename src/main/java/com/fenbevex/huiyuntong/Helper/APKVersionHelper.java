/*
 * Looks up the app's version name through the package manager and returns it as a string. Realm's
 * default instance is opened and closed within each call to updateFirstTime.
 */
package com.fenbevex.huiyuntong.Helper;

import android.content.Context;

import io.realm.Realm;

public class APKVersionHelper {

    public static String getVersionName(Context context){
        // This stays empty when the package lookup throws, so callers get "" rather than an
        // exception.
        String versionName="";
        try {
             versionName= context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public void updateFirstTime(){
        Realm realm= Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

            }
        });
        realm.close();
    }

    public boolean isFirstTime(){
        boolean isFirstTime=false;

        return isFirstTime;
    }

}
