/*
 * Builds a list cell that hosts an ad view inside a reusable LinearLayout. applyData picks a
 * config, using the downgrade entry for Tencent when permissions are missing. It then either takes
 * a cached native ad view from the activity's cache or shows a banner from EaseAdAction. When the
 * native view is not cached yet, an observable stored in the same cache re-runs applyData once
 * notified, so the cell fills itself in later.
 */
package com.dradeza.ease.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseAdAction;
import com.dradeza.ease.adplatform.NativeAdObservale;
import com.dradeza.ease.adplatform.tencent.EaseBaseTencent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class EaseAdCell extends EaseBaseCell {
    /**
     * The container is created on the first applyData and reused afterwards; adView tracks the
     * single child currently inside it.
     */
    LinearLayout layout;
    View adView;
    public EaseAdCell() {
        layout = null;
        adView = null;
    }
    @Override
    public void applyData() {
        // cfg starts as the cell's own config and is replaced only by the downgrade map.
        Map cfg = config;
        // without the required permissions Tencent ads fall back to the downgrade config
        if ("tencent".equals((String) context.attributeValue(config.get("platform")))
                && !EaseBaseTencent.checkPermission(context.getAsContext()) ) {
            cfg = (Map) config.get("downgrade");
        }
        // A missing downgrade entry leaves an empty map, so ad_type reads as null and the banner
        // path is taken.
        if (cfg == null) {
            cfg = new HashMap();
        }
        String adType = (String) context.attributeValue(cfg.get("ad_type"));
        if (EaseUtils.isNull(adType)) {
            adType = "banner";
        }
        if (layout == null) {
            layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
        }
        if (adType.equals("native")) {
            String key = EaseAdAction.getNativeViewKey(context, cfg);
            View nativeView = (View) context.getCacheProperty(key);
            if (nativeView != null) {
                if(adView != null){
                    layout.removeView(adView);
                }
                // A View can have only one parent, and addView throws if it already has one. So
                // the cached view is first detached from wherever an earlier cell placed it.
                ViewGroup parent = (ViewGroup) nativeView.getParent();
                if (parent != null) {
                    parent.removeView(nativeView);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nativeView.setLayoutParams(layoutParams);
                layout.addView(nativeView);
                adView = nativeView;
            } else {
                String obKey = EaseAdAction.getNativeObservableKey(context,cfg);
                Observable observable = (Observable) context.getCacheProperty(obKey);
                // Only the first cell that finds no observable under this key creates and
                // registers one, so one observer is attached per cache key.
                if (observable == null) {
                    observable = new NativeAdObservale();
                    context.setCacheProperty(obKey, observable);
                    observable.addObserver(new Observer() {
                        @Override
                        public void update(Observable observable, Object o) {
                            // re-apply once the native ad view is available
                            applyData();
                        }
                    });
                }
            }

        } else {
            View nAdView = EaseAdAction.loadBanner(context, config);
            // Skipping the view that is already shown avoids removing and re-adding it on every
            // refresh.
            if (nAdView != null && nAdView != adView) {
                if(adView != null){
                    layout.removeView(adView);
                }
                ViewGroup parent = (ViewGroup) nAdView.getParent();
                if (parent != null) {
                    parent.removeView(nAdView);
                }
                layout.addView(nAdView);
                adView = nAdView;
            }
        }
        // The container is returned even while a native ad is pending, so the row shows an empty
        // area until the observer fires.
        view = layout;
    }
}
