package com.fenbevex.huiyuntong.bean;

/**
 * A clock instruction for one waybill: clockType "0" starts location reporting, any other value stops it.
 */
public class ClockBean {
    private String clockType;
    private Integer id;

    public String getClockType() {
        return clockType;
    }

    public void setClockType(String clockType) {
        this.clockType = clockType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
