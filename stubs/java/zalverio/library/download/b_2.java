// Stand-in for the ad SDK's obfuscated install/open helper (ad SDK, not rebuilt): downloads are
// not rebuilt, so there is nothing to install or open.
package zalverio.library.download;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(String downloadUrl, String adKey) {
    }
}
