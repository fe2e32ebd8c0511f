// Stand-in for the AMap location SDK (no registry serves it): one result of AMapLocationClient,
// either a fix (error code 0, coordinates from Android's LocationManager, address fields from
// android.location.Geocoder, "" where unknown) or an error (code and text, no coordinates).
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    private final String address;

    AMapLocation(double latitude, double longitude, String province, String city,
                 String district, String street, String address) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0.0;
        this.longitude = 0.0;
        this.province = "";
        this.city = "";
        this.district = "";
        this.street = "";
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * These are raw WGS-84 degrees from Android, while the AMap SDK gives GCJ-02 offset
     * coordinates inside mainland China, so the two can differ.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }
}
