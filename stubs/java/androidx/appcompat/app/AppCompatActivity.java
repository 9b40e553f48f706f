// Stand-in for androidx AppCompatActivity (not served as a jar): a plain platform Activity whose
// support action bar wraps the platform action bar of the window's theme.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    // null when the theme has no action bar
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
