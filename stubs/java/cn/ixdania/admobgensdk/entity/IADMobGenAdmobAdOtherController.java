// Stand-in for ADMobGen's plug-in initialiser interface (ad SDK, not rebuilt).
package cn.ixdania.admobgensdk.entity;

public interface IADMobGenAdmobAdOtherController {
    void init();
}
