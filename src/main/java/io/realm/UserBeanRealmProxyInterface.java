/*
 * Realm get/set accessor pairs for a stored user record: an Integer id plus username, mobile, type
 * and token, all held as strings.
 */
package io.realm;

public interface UserBeanRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
}
