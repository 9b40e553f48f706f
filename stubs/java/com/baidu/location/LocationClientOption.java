// Stand-in for Baidu location's LocationClientOption (location SDK, rebuilt on the platform
// LocationManager): the scan span in ms; below 1000 means a single fix, as in the SDK.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
