// Stand-in for ADMobGen's IADMobGenInformation (ad SDK, not rebuilt): one received native ad.
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

public interface IADMobGenInformation {
    void render();

    View getInformationAdView();
}
