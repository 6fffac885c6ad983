/*
 * Realm model of one location fix awaiting upload: latitude, longitude, an address and the fix
 * time as a string.
 */
package com.fenbevex.huiyuntong.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One location fix, kept in Realm until it is uploaded. Each fix gets its own key when created, so
 * no fix replaces another.
 */
public class Location extends RealmObject {
    /**
     * Seeded with the creation time in milliseconds and raised by one per fix. Ids stay unique
     * within a run, and above an earlier run's as long as that run made fewer fixes than the
     * milliseconds that passed before this one started.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    @PrimaryKey
    private Long id = NEXT_ID.incrementAndGet();
    private double latitude;
    private double longtitude;
    private String addr;
    private String locationTime;

    public Long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }
}
