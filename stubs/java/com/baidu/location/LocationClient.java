// Stand-in for Baidu location's LocationClient (location SDK, rebuilt on the platform
// LocationManager): start() asks the GPS provider, or the network provider when GPS is off, for a
// fix every scan span (a single fix when the span is below 1000 ms); each fix reaches the
// listeners as a BDLocation on the main thread. stop() removes the updates.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location);
            for (BDAbstractLocationListener l : new ArrayList<BDAbstractLocationListener>(listeners))
                l.onReceiveLocation(fix);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        String provider = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            if (option.scanSpan >= 1000)
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0, platformListener, Looper.getMainLooper());
            else
                locationManager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w("LocationClient", "no location permission", e);
        }
    }

    public void stop() {
        locationManager.removeUpdates(platformListener);
    }
}
