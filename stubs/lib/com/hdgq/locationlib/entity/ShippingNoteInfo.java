/*
 * Stand-in for the transport location platform SDK (not served by any registry): one waybill
 * (shipping note) to report locations for, as the backend serves it.
 */
package com.hdgq.locationlib.entity;

public class ShippingNoteInfo {
    private String shippingNoteNumber;
    private String serialNumber;
    private String startCountrySubdivisionCode;
    private String endCountrySubdivisionCode;

    public String getShippingNoteNumber() {
        return shippingNoteNumber;
    }
}
