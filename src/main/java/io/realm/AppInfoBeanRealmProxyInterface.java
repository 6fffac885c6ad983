/*
 * Realm get/set accessor pairs for an app-info record's Integer id, last login type and
 * first-login flag.
 */
package io.realm;

public interface AppInfoBeanRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$lastTimeLoginType();
    public void realmSet$lastTimeLoginType(String value);
    public boolean realmGet$isFirstTimeLogin();
    public void realmSet$isFirstTimeLogin(boolean value);
}
