// Stand-in for androidx LinearLayoutManager (not served as a jar): rows one under another in a
// single column of the RecyclerView stand-in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
