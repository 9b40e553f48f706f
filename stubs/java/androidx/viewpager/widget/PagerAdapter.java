// Stand-in for androidx PagerAdapter (not served as a jar): makes the pages of the ViewPager
// stand-in, which asks for the shown page and its neighbours.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager host;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    // Adds the page's view to the container and returns its key object.
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    // The pager makes its pages again.
    public void notifyDataSetChanged() {
        if (host != null) host.populate(true);
    }
}
