// Stand-in for the AMap location result: the area the AMapLocationClient stand-in reports.
package com.amap.api.location;

public class AMapLocation {
    private final String[] area;

    AMapLocation(String[] area) {
        this.area = area;
    }

    public String getProvince() { return area[0]; }

    public String getCity() { return area[1]; }

    public String getDistrict() { return area[2]; }
}
