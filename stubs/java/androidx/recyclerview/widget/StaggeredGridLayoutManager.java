// Stand-in for androidx StaggeredGridLayoutManager (not served as a jar): vertical only; the
// RecyclerView stand-in puts each row in the column that ends highest (leftmost on a tie) and
// records that column in the row's LayoutParams.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;
    private final int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }

    // A row fills its column's width.
    @Override
    ViewGroup.LayoutParams defaults() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    RecyclerView.LayoutParams params(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {

        LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public final int getSpanIndex() {
            return span;
        }
    }
}
