// Stand-in for ADMobGen's native ad listener adapter (ad SDK, not rebuilt).
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public abstract class SimpleADMobGenInformationAdListener {
    public void onADReceiv(IADMobGenInformation ad) {
    }

    public void onADExposure(IADMobGenInformation ad) {
    }

    public void onADClick(IADMobGenInformation ad) {
    }

    public void onADFailed(String error) {
    }
}
