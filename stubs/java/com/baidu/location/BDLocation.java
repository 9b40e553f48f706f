// Stand-in for Baidu location's BDLocation (location SDK, rebuilt on the platform
// LocationManager): a platform fix, so WGS84 coordinates, not Baidu's own.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
