// Stand-in for the ad SDK's obfuscated download-key helper (ad SDK, not rebuilt): the key of a
// URL is the URL itself.
package zalverio.library.download;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public String a(String url) {
        return url;
    }
}
