/*
 * Shows the imageurl of each map in config "cells" as a non-looping MZBannerView carousel.
 * Clicking, selecting or settling on a page runs that map's did_select, did_scroll or
 * did_end_decelerating action. The banner and its listeners are built once, when layout is null;
 * each later applyData only rebinds height, pages and the current page. extractImageUrls replaces
 * pageCells on every bind, and the listeners read that field when an event fires, so page
 * positions line up with the latest pages. The selected page is written back to config
 * "current_index", which the next bind reads to restore it.
 */
package com.dradeza.ease.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EasePagerCell extends EaseBaseCell {

    //轮播列表中的图片url链接集合
    private List<String> imageUrls;
    private int currentIndex = 0;
    //轮播控件
    private MZBannerView banner;
    private FrameLayout layout;
    // The cells that have an imageurl, in page order.
    private List<Map> pageCells;

    @Override
    public void applyData() {

        // isLoaded ends up true only when the banner already existed from an earlier call.
        boolean isLoaded = true;
        if (layout == null) {
            isLoaded = false;
            layout = new FrameLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            banner = new MZBannerView(context);
            banner.setIndicatorAlign(MZBannerView.IndicatorAlign.RIGHT);
            // With looping off, the listeners below treat ViewPager item indices directly as
            // positions in pageCells.
            banner.setCanLoop(false);

            banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // Page positions index pageCells, the cells that have an imageurl, as the
                    // pages were last set.
                    List cells = pageCells;

                    // The bounds check covers a position past the end of pageCells after a rebind
                    // that left fewer pages.
                    if (cells != null && position < cells.size()) {
                        Map cell = (Map) cells.get(position);
                        context.doAction(cell.get("did_select"));
                    }
                }
            });

            banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    List cells = pageCells;

                    if (cells != null && position < cells.size()) {
                        // Recording the page here lets the next applyData restore it through
                        // current_index.
                        config.put("current_index", position);
                        Map cell = (Map) cells.get(position);
                        context.doAction(cell.get("did_scroll"));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // IDLE arrives once a scroll has settled, so the current item read here is the
                    // page the user ended on.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        List cells = pageCells;

                        if (cells != null && banner.getViewPager().getCurrentItem() < cells.size()) {
                            Map cell = (Map) cells.get(banner.getViewPager().getCurrentItem());
                            context.doAction(cell.get("did_end_decelerating"));
                        }
                    }
                }
            });

            layout.addView(banner);
        }

        //这里更新配置

        Object h = context.attributeValue(this.config.get("height"));

        // A missing height gives 100 dp; any present value must parse as a number, since a value
        // such as "auto" makes parseDouble throw.
        int _height = 100;

        if (h != null) {
            _height = (int) (Double.parseDouble(h.toString()));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dip2px(_height));
        banner.setLayoutParams(params);

        //设置图片集合

        List<String> images = extractImageUrls();

        // Parsed through toString, so both the int stored by onPageSelected and a numeric string
        // are accepted.
        Object _currentIndex = context.attributeValue(this.config.get("current_index"));

        if (_currentIndex != null) {
            int idx = Integer.parseInt(_currentIndex.toString());
            // An index past the last page falls back to the first, e.g. 5 with 3 images selects
            // page 0.
            if (idx < images.size()) {
                banner.getViewPager().setCurrentItem(idx, false);
            } else {
                banner.getViewPager().setCurrentItem(0, false);
            }
        } else {
            // With no stored index, a rebind resets to page 0, while the first build records
            // whatever item the pager starts on.
            if (isLoaded) {
                banner.getViewPager().setCurrentItem(0, false);
                config.put("current_index", 0);
            } else {
                config.put("current_index", banner.getViewPager().getCurrentItem());
            }
        }

        // Each page gets its own BannerViewHolder that shows one URL from images.
        banner.setPages(images, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });

        //设置图片后再次设置当前页
        if (_currentIndex != null) {
            int idx = Integer.parseInt(_currentIndex.toString());
            if (idx < images.size()) {
                banner.getViewPager().setCurrentItem(idx, false);
            } else {
                banner.getViewPager().setCurrentItem(0, false);
            }
        } else {
            if (isLoaded) {
                banner.getViewPager().setCurrentItem(0, false);
                config.put("current_index", 0);
            } else {
                config.put("current_index", banner.getViewPager().getCurrentItem());
            }
        }

        this.view = layout;
    }

    /**
     * Collects imageurl from each cell in order and skips cells without one; the cells kept go to
     * pageCells. Each cell must be a Map, and a missing cells list gives an empty result.
     */
    private List<String> extractImageUrls() {
        List<String> images = new LinkedList<>();
        pageCells = new LinkedList<>();

        List cells = (List) this.config.get("cells");
        if (cells != null) {
            Iterator it = cells.iterator();

            while (it.hasNext()) {
                Map cell = (Map) it.next();
                Object imageurl = cell.get("imageurl");

                // Cells without an imageurl are skipped in both lists, so index i in images and in
                // pageCells always refers to the same cell.
                if (imageurl != null) {
                    images.add(imageurl.toString());
                    pageCells.add(cell);
                }
            }
        }

        return images;
    }

    /**
     * Shows each page as a center-cropped Fresco SimpleDraweeView; onBind loads the page's URL
     * string into the view created by createView.
     */
    private class BannerViewHolder implements MZViewHolder<String> {
        private SimpleDraweeView mImageView;

        @Override
        public View createView(Context context) {
            mImageView = new SimpleDraweeView(context);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return mImageView;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            mImageView.setImageURI(data);
        }
    }
}
