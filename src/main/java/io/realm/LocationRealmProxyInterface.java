/*
 * Realm get/set accessor pairs for a stored location: a Long id, latitude and longtitude doubles,
 * an address string, and the location time held as a string.
 */
package io.realm;

public interface LocationRealmProxyInterface {
    public Long realmGet$id();
    public void realmSet$id(Long value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longtitude();
    public void realmSet$longtitude(double value);
    public String realmGet$addr();
    public void realmSet$addr(String value);
    public String realmGet$locationTime();
    public void realmSet$locationTime(String value);
}
