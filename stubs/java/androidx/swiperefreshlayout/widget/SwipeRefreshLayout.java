// Stand-in for androidx SwipeRefreshLayout (not served as a jar): holds one child filling it; a
// touch pull down while the child is at its top, of more than twice the trigger distance (64dp,
// the finger moving at half rate as in the library), calls onRefresh; a ProgressBar is the spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    public static final int LARGE = 0;

    private final ProgressBar spinner;
    private int spinnerSize;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinnerSize = dp(40);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner);
        setChildrenDrawingOrderEnabled(true);
    }

    // The spinner keeps its place among the children and is drawn last, over the content.
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int s = indexOfChild(spinner);
        return s < 0 ? i : i == childCount - 1 ? s : i >= s ? i + 1 : i;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setSize(int size) {
        spinnerSize = dp(size == LARGE ? 56 : 40);
        requestLayout();
    }

    // The spinner takes the first colour.
    public void setColorSchemeResources(int... colorResIds) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    // Shows or hides the spinner; does not call onRefresh.
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        View t = target();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int s = MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY);
        spinner.measure(s, s);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View v = target();
        if (v != null) {
            v.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + v.getMeasuredWidth(), getPaddingTop() + v.getMeasuredHeight());
        }
        int left = (getWidth() - spinnerSize) / 2, top = dp(16);
        spinner.layout(left, top, left + spinnerSize, top + spinnerSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean pulled = pull(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (action == MotionEvent.ACTION_UP && pulled && (e.getY() - downY) / 2 > dp(64)) {
                setRefreshing(true);
                if (listener != null) listener.onRefresh();
            }
        }
        return isEnabled();
    }

    // A pull is a move down beyond the touch slop that starts with the child at its top.
    private boolean pull(MotionEvent e) {
        View t = target();
        if (!isEnabled() || refreshing || t == null || t.canScrollVertically(-1)) return pulling = false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
