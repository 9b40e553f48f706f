// Stand-in for the ad SDK's obfuscated logger (ad SDK, not rebuilt).
package zalverio.library.d;

import android.util.Log;

public class a {
    public static void a(String msg) {
        Log.d("zalverio", msg);
    }
}
