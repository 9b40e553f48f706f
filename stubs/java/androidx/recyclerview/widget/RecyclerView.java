// Stand-in for androidx RecyclerView (not served as a jar): a vertical list that builds every row
// from its adapter (no recycling while shown), lays the rows out in the layout manager's columns
// with the decorations' offsets, and scrolls by touch drag or by row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layout;
    private final List<ItemDecoration> decors = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private final List<ViewHolder> rows = new ArrayList<>();
    private final State state = new State();
    private final Rect offsets = new Rect();
    private boolean dirty = true;
    private boolean computing;
    private int contentBottom;
    private int pendingPosition = -1;
    private int scrollState; // 0 idle, 1 dragging, 2 settling
    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        super(context);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.host = null;
        this.adapter = adapter;
        if (adapter != null) adapter.host = this;
        removeAllViews();
        pool.clear();
        rebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decor) {
        decors.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decors.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    public boolean isComputingLayout() {
        return computing;
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        return contentBottom - getPaddingTop();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    // Scrolls the least needed to show the row whole (after the next layout when rows are pending).
    public void scrollToPosition(int position) {
        pendingPosition = position;
        if (!dirty && !isLayoutRequested()) showPending();
    }

    private void showPending() {
        int p = pendingPosition;
        pendingPosition = -1;
        if (p < 0 || p >= getChildCount()) return;
        View v = getChildAt(p);
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        int top = v.getTop() - lp.topMargin - lp.insets.top - getPaddingTop();
        int bottom = v.getBottom() + lp.bottomMargin + lp.insets.bottom - getPaddingTop();
        int y = getScrollY(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (top < y) {
            scrollTo(0, top);
        } else if (bottom > y + h) {
            scrollTo(0, bottom - h);
        }
    }

    // Not animated: listeners see settling, the jump, then idle.
    public void smoothScrollToPosition(int position) {
        setScrollState(2);
        scrollToPosition(position);
        setScrollState(0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps y to the range from 0 to the content bottom plus bottom padding minus the height,
        // and ignores x. The library's RecyclerView does not support scrollTo: it only logs a
        // warning and leaves the position unchanged.
        int max = Math.max(0, contentBottom + getPaddingBottom() - getHeight());
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    private void rebuild() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    private void setScrollState(int s) {
        if (s == scrollState) return;
        scrollState = s;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(this, s);
        }
    }

    // Rows are (re)made on the first layout and after a data or layout-manager change: the shown
    // holders go to the pool, and each row takes one of its view type from it or a new one.
    private void buildRows() {
        dirty = false;
        for (ViewHolder h : rows) {
            pool.put(h);
        }
        rows.clear();
        removeAllViewsInLayout();
        int n = adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = pool.take(type);
            if (h == null) {
                h = adapter.onCreateViewHolder(this, type);
                h.type = type;
            }
            adapter.onBindViewHolder(h, i);
            rows.add(h);
            ViewGroup.LayoutParams p = h.itemView.getLayoutParams();
            addViewInLayout(h.itemView, -1, layout.params(p != null ? p : layout.defaults()), true);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(0, widthSpec);
        int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        contentBottom = getPaddingTop();
        if (adapter != null && layout != null) {
            computing = true;
            try {
                if (dirty) buildRows();
                int spans = layout.spans();
                int colWidth = (width - getPaddingLeft() - getPaddingRight()) / spans;
                int[] ends = new int[spans];
                Arrays.fill(ends, getPaddingTop());
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    LayoutParams lp = layout.params(v.getLayoutParams()); // also when a cell set its own
                    if (lp != v.getLayoutParams()) v.setLayoutParams(lp);
                    int col = 0; // the column that ends highest, leftmost on a tie
                    for (int c = 1; c < spans; c++) {
                        if (ends[c] < ends[col]) col = c;
                    }
                    lp.span = col;
                    Rect in = lp.insets;
                    in.setEmpty();
                    for (ItemDecoration d : decors) {
                        offsets.setEmpty();
                        d.getItemOffsets(offsets, v, this, state);
                        in.left += offsets.left;
                        in.top += offsets.top;
                        in.right += offsets.right;
                        in.bottom += offsets.bottom;
                    }
                    int hSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    v.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY),
                            in.left + in.right + lp.leftMargin + lp.rightMargin, lp.width), hSpec);
                    lp.x = getPaddingLeft() + col * colWidth + in.left + lp.leftMargin;
                    lp.y = ends[col] + in.top + lp.topMargin;
                    ends[col] = lp.y + v.getMeasuredHeight() + lp.bottomMargin + in.bottom;
                    contentBottom = Math.max(contentBottom, ends[col]);
                }
            } finally {
                computing = false;
            }
        }
        setMeasuredDimension(width, resolveSize(contentBottom + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            v.layout(lp.x, lp.y, lp.x + v.getMeasuredWidth(), lp.y + v.getMeasuredHeight());
        }
        scrollTo(0, getScrollY());
        showPending();
    }

    @Override
    public void onDraw(Canvas c) {
        for (ItemDecoration d : decors) {
            d.onDraw(c, this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        drag(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    // A vertical drag beyond the touch slop scrolls the list and tells the scroll listeners.
    private void drag(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    setScrollState(1);
                }
                if (dragging) {
                    scrollBy(0, (int) (lastY - y));
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release goes straight back to idle with no fling. The library's RecyclerView
                // flings on a fast release and reports settling until the list stops.
                if (dragging) {
                    dragging = false;
                    setScrollState(0);
                }
                break;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView host;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (host != null) host.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int type;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // The layout manager picks the columns and the rows' layout params type, and the size of a
    // row whose view has no layout params.
    public abstract static class LayoutManager {
        int spans() {
            return 1;
        }

        ViewGroup.LayoutParams defaults() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        LayoutParams params(ViewGroup.LayoutParams p) {
            return p instanceof LayoutParams ? (LayoutParams) p : new LayoutParams(p);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        final Rect insets = new Rect();
        int span, x, y;

        LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
            if (p instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) p;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    // Holders of rows no longer shown, by view type.
    public static class RecycledViewPool {
        private final Map<Integer, List<ViewHolder>> scrap = new HashMap<>();

        void put(ViewHolder h) {
            // There is no limit per view type. The library's pool keeps at most five holders of
            // each type by default and drops the rest.
            List<ViewHolder> l = scrap.get(h.type);
            if (l == null) scrap.put(h.type, l = new ArrayList<>());
            l.add(h);
        }

        ViewHolder take(int type) {
            List<ViewHolder> l = scrap.get(type);
            return l == null || l.isEmpty() ? null : l.remove(l.size() - 1);
        }

        public void clear() {
            scrap.clear();
        }
    }

    /**
     * This State is empty and answers nothing. The library's State answers questions such as
     * getItemCount for decorations.
     */
    public static class State {
    }
}
