package com.fenbevex.huiyuntong.bean;

import java.util.List;

/**
 * Body of the location upload: the driver and the fixes stored since the last upload.
 */
public class UploadLocationBean {
    private Integer driverId;
    private List<Location> locations;

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }
}
