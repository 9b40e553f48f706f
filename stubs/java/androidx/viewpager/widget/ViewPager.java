// Stand-in for androidx ViewPager (not served as a jar): shows one page of its adapter at a time,
// side by side in its horizontal scroll, with the neighbours made ahead; a sideways touch drag of
// more than a third of the width, or setCurrentItem, turns the page (no animation). The
// page-change listeners are told as the library tells them.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter adapter;
    private int current;
    private final SparseArray<Object> items = new SparseArray<>(); // position -> adapter's key
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int state;
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            items.clear();
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.host = this;
            populate(false);
        }
        scrollTo(0, 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    // smoothScroll: the listeners see settling, then idle.
    public void setCurrentItem(int item, boolean smoothScroll) {
        int n = adapter == null ? 0 : adapter.getCount();
        if (n == 0) return;
        item = Math.max(0, Math.min(item, n - 1));
        if (smoothScroll) setState(SCROLL_STATE_SETTLING);
        boolean changed = item != current;
        current = item;
        populate(false);
        scrollTo(item * getWidth(), 0);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            if (changed) l.onPageSelected(item);
            l.onPageScrolled(item, 0, 0);
        }
        setState(SCROLL_STATE_IDLE);
    }

    private void setState(int s) {
        if (s == state) return;
        state = s;
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrollStateChanged(s);
        }
    }

    // Keeps the pages at current-1..current+1 made (all made again when remake is set).
    void populate(boolean remake) {
        int n = adapter.getCount();
        if (current >= n) current = Math.max(0, n - 1);
        for (int i = items.size() - 1; i >= 0; i--) {
            int pos = items.keyAt(i);
            // With remake set, every page already made is destroyed and made again. The library's
            // notifyDataSetChanged asks getItemPosition instead, and with that method's default
            // answer it keeps the pages it has.
            if (remake || pos >= n || Math.abs(pos - current) > 1) {
                adapter.destroyItem(this, pos, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int pos = Math.max(0, current - 1); pos <= Math.min(n - 1, current + 1); pos++) {
            // Unlike the library's populate, these page changes are not wrapped in startUpdate,
            // setPrimaryItem or finishUpdate calls to the adapter.
            if (items.get(pos) == null) items.put(pos, adapter.instantiateItem(this, pos));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            for (int k = 0; k < items.size(); k++) {
                if (adapter.isViewFromObject(v, items.valueAt(k))) {
                    int left = getPaddingLeft() + items.keyAt(k) * width;
                    v.layout(left, getPaddingTop(), left + v.getMeasuredWidth(), getPaddingTop() + v.getMeasuredHeight());
                }
            }
        }
        if (!dragging) scrollTo(current * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        drag(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return adapter != null && adapter.getCount() > 0;
    }

    private void drag(MotionEvent e) {
        if (adapter == null || getWidth() == 0) return;
        float x = e.getX();
        int w = getWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    int sx = Math.max(0, Math.min(getScrollX() + (int) (lastX - x), (adapter.getCount() - 1) * w));
                    scrollTo(sx, 0);
                    lastX = x;
                    for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                        l.onPageScrolled(sx / w, (sx % w) / (float) w, sx % w);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = downX - x;
                    setCurrentItem(current + (moved > w / 3f ? 1 : moved < -w / 3f ? -1 : 0), true);
                }
                break;
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
