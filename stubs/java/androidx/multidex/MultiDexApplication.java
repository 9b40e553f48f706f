// Stand-in for androidx MultiDexApplication (not served as a jar). The platform (API 21+) loads
// every dex file itself, so this is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
