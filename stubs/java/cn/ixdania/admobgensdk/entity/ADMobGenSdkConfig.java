// Stand-in for ADMobGen's ADMobGenSdkConfig (ad SDK, not rebuilt): nothing reads the settings.
package cn.ixdania.admobgensdk.entity;

public class ADMobGenSdkConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder platforms(String[] platforms) {
            return this;
        }

        public ADMobGenSdkConfig build() {
            return new ADMobGenSdkConfig();
        }
    }
}
