// Stand-in for the ad SDK's obfuscated click helper (ad SDK, not rebuilt): passes on a click
// unless it comes within 500 ms of the last one.
package zalverio.library.event;

import android.os.SystemClock;
import android.view.View;

public abstract class a implements View.OnClickListener {
    private long last;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (last != 0 && now - last < 500) return;
        last = now;
        onSingleClick(v);
    }
}
