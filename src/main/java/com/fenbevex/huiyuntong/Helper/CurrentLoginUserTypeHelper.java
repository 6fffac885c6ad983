/*
 * Keeps the current login type and user type on one process-wide instance. getInstance creates
 * that instance lazily using double-checked locking. The fields are public, so callers set and
 * read them directly on the shared object.
 */
package com.fenbevex.huiyuntong.Helper;

import com.fenbevex.huiyuntong.enums.LoginType;
import com.fenbevex.huiyuntong.enums.UserType;

public class CurrentLoginUserTypeHelper {
    public LoginType loginType;
    public UserType userType;
    /**
     * 私有化构造函数
     */
    private CurrentLoginUserTypeHelper() {

    }
    private static CurrentLoginUserTypeHelper currentLoginUserTypeHelper;

    public static CurrentLoginUserTypeHelper getInstance(){
        if (currentLoginUserTypeHelper==null){
            synchronized (CurrentLoginUserTypeHelper.class){
                // The check is repeated inside the lock so that two threads that both saw null
                // still create only one instance.
                if (currentLoginUserTypeHelper==null){
                    currentLoginUserTypeHelper=new CurrentLoginUserTypeHelper();
                }
            }
        }
        return currentLoginUserTypeHelper;
    }



}
