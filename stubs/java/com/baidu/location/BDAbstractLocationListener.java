// Stand-in for Baidu location's listener (location SDK, rebuilt on the platform LocationManager).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
