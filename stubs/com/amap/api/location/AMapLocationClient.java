// Stand-in for the AMap location device and service: reports the area set in the setting
// loan.area ("province/city/district"); it locates nothing and sends nothing anywhere.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    public AMapLocationClient(Context context) {
    }

    public AMapLocation getLastKnownLocation() {
        return new AMapLocation(System.getProperty("loan.area", "广东省/深圳市/南山区").split("/"));
    }
}
