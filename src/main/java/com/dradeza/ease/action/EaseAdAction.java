/*
 * Turns a config's "action" string into ad work: preloading or showing an interstitial, preloading
 * or showing a rewarded video, loading a banner view, or loading a native ad. Ad objects are
 * cached on the controller with setCacheProperty, so repeated calls reuse them. The interstitial
 * and rewarded show flags and the rewarded video live in static fields shared by all instances. A
 * show flag set before loading ends lets the load callback show the ad as soon as it arrives. Each
 * ad callback becomes a controller doAction on a configured key such as "did_banner_load".
 */
package com.dradeza.ease.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseController;
import com.dradeza.ease.adplatform.EaseNative;
import com.dradeza.ease.adplatform.EaseNativeListener;
import com.dradeza.ease.adplatform.EaseReward;
import com.dradeza.ease.adplatform.EaseRewardListener;
import com.dradeza.ease.adplatform.NativeAdObservale;
import com.dradeza.ease.adplatform.tencent.EaseBaseTencent;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class EaseAdAction extends EaseBaseAction {
	
	private static final String TAG = EaseAdAction.class.getCanonicalName();
	
	private Observable nativeObservable;
	
	// admob 插屏
    private static InterstitialAd interstitial;

    // 激励视频
    private static EaseReward rewardedVideo;

    /**
     * Set by an "interstitial" request and cleared by "load_interstitial" and by a close; the load
     * callbacks show the ad only while it is true, so a preload stays hidden.
     */
    private static boolean showInterstitial;

    /**
     * Same role for the rewarded video: set by "rewarded_video", and cleared by
     * "load_rewarded_video", by a reward and by a close.
     */
    private static boolean showRewardedVideo;

    /**
     * The rewarded listener is built with the video, not on every load. Its callbacks reach the
     * last action that ran "load_rewarded_video" through this field.
     */
    private static EaseAdAction currentAction;
	
	/**
	 * Dispatches on the resolved "action". An unknown or null action does nothing, and true is
	 * returned in every case, including a failed condition.
	 */
	@Override
	public boolean perform() {
		if (!this.matchCondition())
			return true;
		String action = (String) context.attributeValue(config.get("action"));
		if ("load_interstitial".equals(action)) {
            showInterstitial = false;
            createAndLoadInterstitial(context, config);
        } else if ("interstitial".equals(action)) {
            // The flag is set before the lookup so that an ad still loading is shown from its load
            // callback. An AdMob ad that is already loaded is shown now, and a "tencent" ad that
            // is returned is shown at once with no load check.
            showInterstitial = true;
            Object interObj = createAndLoadInterstitial(context, config);
            if(interObj != null) {
                if(interObj instanceof InterstitialAd) {
                    InterstitialAd interstitialAd = (InterstitialAd)interObj;
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                } else if(interObj instanceof InterstitialAD) {
                    InterstitialAD interstitialAD = (InterstitialAD)interObj;
                    interstitialAD.show();
                }
            }
        } else if ("load_rewarded_video".equals(action)) {
            // The rewarded video is created once, and again after a failed load or for another
            // screen. Other load calls only rebind currentAction and clear the show flag.
            if (rewardedVideo == null || currentAction.context.getAsContext() != context.getAsContext()) {
                // The new video replaces the static one for all instances and is built with this
                // action's config.
                createAndLoadRewardedVideo(config);
            }
            // Rebound after any creation so the shared listener's callbacks use this action's
            // controller and config keys.
            currentAction = this;
            showRewardedVideo = false;
        } else if ("rewarded_video".equals(action)) {
            // Only an existing video is shown. With none, because none was loaded or a failed load
            // dropped it, nothing happens, and the next "load_rewarded_video" clears the flag
            // again.
            showRewardedVideo = true;
            if (rewardedVideo != null) {
                rewardedVideo.show();
            }
        } else if ("load_banner".equals(action)) {
			loadBanner(context, config);
		} else if ("load_native".equals(action)) {
			// For "tencent", a failed EaseBaseTencent.checkPermission switches to the "downgrade"
			// sub-map; every other platform uses the config as given.
			String platformType = (String) context.attributeValue(config.get("platform"));
			if("tencent".equals(platformType)){
				// 检查权限
				boolean checkresult = EaseBaseTencent.checkPermission(context.getAsContext());
				if(!checkresult) {
					Map downgrade = (Map)config.get("downgrade");
					loadNative(context, downgrade);
				} else {
					loadNative(context, config);
				}
			} else {
				loadNative(context, config);
			}
		}
		return true;
	}

	/**
	 * All three key builders follow one pattern: prefix + unit id + "_name_" + name. So unit "u1"
	 * and name "list" give "native_ad_u1_name_list", "native_view_u1_name_list" and
	 * "native_observable_u1_name_list" in the controller cache. A null unit or name becomes the
	 * text "null" through string concatenation.
	 */
	public static String getNativeKey(EaseController controller, Map config) {
		String ad_unit_id = (String) controller.attributeValue(config.get("ad_unit_id"));
		String name = (String) controller.attributeValue(config.get("name"));
		String nativeKey = "native_ad_" + ad_unit_id + "_name_" + name;
		return nativeKey;
	}

	public static String getNativeViewKey(EaseController controller, Map config) {
		String ad_unit_id = (String) controller.attributeValue(config.get("ad_unit_id"));
		String name = (String) controller.attributeValue(config.get("name"));
		String nativeKey = "native_view_" + ad_unit_id + "_name_" + name;
		return nativeKey;
	}

    /**
     * This class only looks this key up: a NativeAdObservale registered under it is told when a
     * native view arrives.
     */
    public static String getNativeObservableKey(EaseController controller, Map config) {
        String ad_unit_id = (String) controller.attributeValue(config.get("ad_unit_id"));
        String name = (String) controller.attributeValue(config.get("name"));
        String nativeKey = "native_observable_" + ad_unit_id + "_name_" + name;
        return nativeKey;
    }
	
	/**
	 * Loads a native ad once per key and caches it. Later calls return without work unless
	 * force_refresh resolves to the Integer 1, which destroys the cached ad and loads a new one.
	 * The controller must be an Activity because it is cast for EaseNative.get.
	 */
	public static void loadNative(final EaseController context, final Map config) {
		String nativeKey = getNativeKey(context, config);
		EaseNative xNative = (EaseNative) context.getCacheProperty(nativeKey);
		// The cast needs an Integer. null, or any other number such as 0, keeps the cached ad.
		Integer forceRefresh = (Integer) context.attributeValue(config.get("force_refresh"));
		if(xNative == null || new Integer(1).equals(forceRefresh)) {
			if(xNative != null) {
				xNative.destroy();
			}
			xNative = EaseNative.get(config, (Activity) context, new EaseNativeListener() {

				@Override
				public void onADExposure() {
					Log.e(TAG,"广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 \t::::: ");
					context.doAction(config.get("did_native_exposure"));
				}

				@Override
				public void onADReceiv(View adContainer) {
					Log.e(TAG,"广告获取成功 ::::: ");
					// The view is cached before "did_native_load" runs, so that action can read it
					// from the cache, and observers are notified last.
					String viewKey = getNativeViewKey(context, config);
					context.setCacheProperty(viewKey, adContainer);
					context.doAction(config.get("did_native_load"));
                    String observableKey = getNativeObservableKey(context, config);
                    NativeAdObservale nativeAdObservale = (NativeAdObservale) context.getCacheProperty(observableKey);
                    if(nativeAdObservale != null) {
                        nativeAdObservale.change();
                    }
				}

				@Override
				public void onADClick() {
					Log.e(TAG,"广告被点击 ::::: ");
					context.doAction(config.get("did_native_click"));
				}

				@Override
				public void onADFailed(String message) {
					Log.e(TAG,"广告数据获取失败时回调 ::::: " + message);
					context.doAction(config.get("did_native_error"));
				}

				@Override
				public void onADClosed() {
					context.doAction(config.get("did_native_click_close"));
				}

				@Override
				public void onADLeftApplication() {
					context.doAction(config.get("will_native_left"));
				}

				@Override
				public void onRenderFail() {
					context.doAction(config.get("did_native_render_fail"));
				}

				@Override
				public void onRenderSuccess() {
					context.doAction(config.get("did_native_render_success"));

				}

				@Override
				public void onADOpenOverlay() {
					context.doAction(config.get("did_native_open"));
				}

				@Override
				public void onADCloseOverlay() {
					context.doAction(config.get("did_native_close"));
				}
			});
			xNative.loadAd();
			// Cached once loading has started, so later calls with the same key reuse this
			// instance instead of loading again.
			context.setCacheProperty(nativeKey, xNative);
		}
	}
	
	/**
	 * Returns the banner view for the resolved settings, creating and loading it only when none is
	 * cached under "banner_view_" + unit id + "_name_" + name; returns null when no unit id
	 * resolves. The callbacks read their action keys from config even when the unit comes from
	 * "downgrade".
	 */
	public static View loadBanner(final EaseController context, final Map config) {
		View adView = null;
		Map downgrade = (Map)config.get("downgrade");
		boolean hasStoragePermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED;
		boolean hasLocationPermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED;
		boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.READ_PHONE_STATE) ==
				PackageManager.PERMISSION_GRANTED;
		// The full config is used only when the storage, fine location and phone-state permissions
		// are all granted. Otherwise the "downgrade" map is used, or an empty map when that is
		// absent, which leaves no unit id and so gives a null return.
		if(hasStoragePermission && hasLocationPermission && hasReadPhonePermission) {
			downgrade = config;
		}
		if(downgrade == null) {
			downgrade = new HashMap();
		}
		String ad_unit_id = (String) context.attributeValue(downgrade.get("ad_unit_id"));
		String name = (String) context.attributeValue(downgrade.get("name"));
		// Defaults when unset are name "default", platform "tencent" and height 100. For example,
		// a map holding only unit "u1" gives a "tencent" banner cached as
		// "banner_view_u1_name_default".
		if(EaseUtils.isNull(name)) {
			name = "default";
		}
		String platform = (String) context.attributeValue(downgrade.get("platform"));
		if(EaseUtils.isNull(platform)) {
			platform = "tencent";
		}
		Object heightObj = context.attributeValue(downgrade.get("height"));
		Integer height = 100;
		if(!EaseUtils.isNull(heightObj)) {
			// The height text must be an integer or parseInt throws. It is used only by the AdMob
			// banner, in dp.
			height = Integer.parseInt(heightObj.toString());
		}
		if(!EaseUtils.isNull(ad_unit_id)) {
			String cacheKey = "banner_view_" + ad_unit_id + "_name_" + name;
			if("tencent".equals(platform)) {
				BannerView bv = (BannerView) context.getCacheProperty(cacheKey);
				if(bv == null) {
					// The controller must be an Activity here. The "tencent" banner uses the fixed
					// ADSize.BANNER and ignores height.
					bv = new BannerView((Activity)context, ADSize.BANNER, EaseConfig.QQ_APP_ID, ad_unit_id);
					bv.setADListener(new BannerADListener() {
						
						@Override
						public void onNoAD(AdError adError) {
							context.doAction(config.get("did_banner_error"));
						}
						
						@Override
						public void onADReceiv() {
							context.doAction(config.get("did_banner_load"));
						}
						
						@Override
						public void onADExposure() {
							context.doAction(config.get("did_banner_exposure"));
						}
						
						@Override
						public void onADClosed() {
							context.doAction(config.get("did_banner_click_close"));
						}
						
						@Override
						public void onADClicked() {
							context.doAction(config.get("did_banner_click"));
						}
						
						@Override
						public void onADLeftApplication() {
							context.doAction(config.get("will_banner_left"));
						}

						@Override
						public void onADOpenOverlay() {
							context.doAction(config.get("did_banner_open"));
						}

						@Override
						public void onADCloseOverlay() {
							context.doAction(config.get("did_banner_close"));
						}
					});
					bv.loadAD();
					context.setCacheProperty(cacheKey, bv);
				}
				// Layout params are set on every call, including for a cached view.
				adView = bv;
				// Full width with wrap-content height.
				adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				AdView av = (AdView) context.getCacheProperty(cacheKey);
				if(av == null) {
					av = new AdView(context.getAsContext());
					// A width of -1 is the AdMob full-width value. The height is in dp and matches
					// the layout height set below through dip2px.
					av.setAdSize(new AdSize(-1, height));
					av.setAdUnitId(ad_unit_id);
					av.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							context.doAction(config.get("did_banner_close"));
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);
							context.doAction(config.get("did_banner_error"));
						}

						@Override
						public void onAdLeftApplication() {
							super.onAdLeftApplication();
							context.doAction(config.get("will_banner_left"));
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							context.doAction(config.get("did_banner_open"));
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							context.doAction(config.get("did_banner_load"));
						}

						@Override
						public void onAdClicked() {
							super.onAdClicked();
							context.doAction(config.get("did_banner_click"));
						}

						@Override
						public void onAdImpression() {
							super.onAdImpression();
							context.doAction(config.get("did_banner_exposure"));
						}
					});
					AdRequest adRequest = new AdRequest.Builder().build();
					av.loadAd(adRequest);
					context.setCacheProperty(cacheKey, av);
				}
				adView = av;
				// Here the layout height is fixed to the configured height converted to pixels,
				// instead of wrap-content.
				adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, EaseUtils.dip2px(context.getAsContext(), height)));
			}
		} 
		return adView;
	}

	//创建并加载插屏
    private Object createAndLoadInterstitial(EaseController context, Map config) {
        // Returns the cached or new interstitial for the resolved platform: a "tencent"
        // InterstitialAD or an AdMob InterstitialAd. It returns null for "baidu", or when nothing
        // is cached and no unit id resolves. Permissions choose between config and "downgrade" as
        // in loadBanner, but the platform defaults to "admob".
        Object ad = null;
        Map downgrade = (Map)config.get("downgrade");
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
        boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(context.getAsContext(), Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
        if(hasStoragePermission && hasLocationPermission && hasReadPhonePermission) {
            downgrade = config;
        }
        if(downgrade == null) {
            downgrade = new HashMap();
        }
        String ad_unit_id = (String) context.attributeValue(downgrade.get("ad_unit_id"));
        String platform = (String) context.attributeValue(downgrade.get("platform"));
        if(EaseUtils.isNull(platform)) {
            // "admob" goes to the final else branch, as does any platform other than "tencent" and
            // "baidu".
            platform = "admob";
        }
        if(!EaseUtils.isNull(platform)) {
            // The key holds only the platform, so one cached interstitial per platform serves
            // every unit id; e.g. a "tencent" ad is cached as "interstitial_tencent".
            final String cacheKey = "interstitial_" + platform;
            if("tencent".equals(platform)) {
                InterstitialAD interstitialAD = (InterstitialAD) context.getCacheProperty(cacheKey);
                ad = interstitialAD;
                // Without a unit id nothing is created, and the null cache value is returned.
                if(interstitialAD == null && !EaseUtils.isNull(ad_unit_id)) {
                    final InterstitialAD finalInterAd = new InterstitialAD(
                            (Activity) context, EaseConfig.QQ_APP_ID, ad_unit_id);
                    ad = finalInterAd;
                    final String finalAd_unit_id = ad_unit_id;
                    finalInterAd.setADListener(new InterstitialADListener() {
                        @Override
                        public void onADReceive() {
                            if(showInterstitial) {
                                // Shown on arrival only after an "interstitial" request; a
                                // "load_interstitial" preload just stays cached.
                                finalInterAd.show();
                            }
                            context.doAction(config.get("did_interstitial_load"));
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            context.doAction(config.get("did_interstitial_error"));
                        }

                        @Override
                        public void onADOpened() {
                            context.doAction(config.get("did_interstitial_open"));
                        }

                        @Override
                        public void onADExposure() {
                            context.doAction(config.get("did_interstitial_exposure"));
                        }

                        @Override
                        public void onADClicked() {
                            context.doAction(config.get("did_interstitial_click"));
                            // The popup closed is the one currently cached, which after a close is
                            // the replacement built in onADClosed.
                            InterstitialAD interstitialAD2 = (InterstitialAD) context.getCacheProperty(cacheKey);
                            if (interstitialAD2 != null) {
                                interstitialAD2.closePopupWindow();
                            }
                        }

                        @Override
                        public void onADLeftApplication() {
                            context.doAction(config.get("will_interstitial_left"));
                        }

                        @Override
                        public void onADClosed() {
                            // 关闭后重新创建插屏并预加载
                            showInterstitial = false;
                            // The replacement reuses this listener and unit id and preloads with
                            // the flag already cleared, so it stays hidden until the next
                            // "interstitial" request.
                            InterstitialAD interstitialAD = new InterstitialAD(
                                    (Activity) context, EaseConfig.QQ_APP_ID, finalAd_unit_id);
                            interstitialAD.setADListener(this);
                            interstitialAD.loadAD();
                            // Caching the replacement lets the next "interstitial" request find it
                            // and show it.
                            context.setCacheProperty(cacheKey, interstitialAD);
                            // Both close keys run, with "did_close" first.
                            context.doAction(config.get("did_close"));
                            context.doAction(config.get("did_interstitial_close"));
                        }
                    });
                    finalInterAd.loadAD();
                    context.setCacheProperty(cacheKey, ad);
                }
            } else if("baidu".equals(platform)) { // 百度插屏
            	
            } else {
                ad = (InterstitialAd) context.getCacheProperty(cacheKey);
                if(ad == null && !EaseUtils.isNull(ad_unit_id)) {
                    String adUnit = ad_unit_id;
                    int flags = this.context.getAsContext().getApplicationInfo().flags;
                    InterstitialAd interstitial;
                    // Debuggable builds load a fixed unit id instead of the configured one.
                    if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        adUnit = "ca-app-pub-3940256099942544/1033173712";
                    }
                    final InterstitialAd finalInterAd = new InterstitialAd(this.context.getAsContext());
                    ad = finalInterAd;
                    interstitial = finalInterAd;
                    interstitial.setAdUnitId(adUnit);
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // isLoaded is checked again so that show is called only on a ready ad.
                            if(showInterstitial && finalInterAd.isLoaded()) {
                                finalInterAd.show();
                            }
                            context.doAction(config.get("did_interstitial_load"));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            context.doAction(config.get("did_interstitial_error"));
                        }

                        @Override
                        public void onAdOpened() {
                            context.doAction(config.get("did_interstitial_open"));
                        }

                        @Override
                        public void onAdLeftApplication() {
                            context.doAction(config.get("will_interstitial_left"));
                        }

                        @Override
                        public void onAdClosed() {
                            showInterstitial = false;
                            // Unlike the "tencent" path, AdMob drops the closed ad instead of
                            // preloading. The next call creates and loads a new one, and an
                            // "interstitial" request then shows it from onAdLoaded.
                            context.setCacheProperty(cacheKey, null);
                            context.doAction(config.get("did_close"));
                            context.doAction(config.get("did_interstitial_close"));
                        }
                    };
                    interstitial.setAdListener(adListener);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    context.setCacheProperty(cacheKey, ad);
                }
            }
        }
        return ad;
    }

    private void createAndLoadRewardedVideo(Map config) {
        // The listener reads the static rewardedVideo and currentAction when it fires, not values
        // captured here, so after a rebind its callbacks reach the latest "load_rewarded_video"
        // action. The controller must be an Activity.
        EaseReward easeReward = EaseReward.get(config, (Activity) context.getAsContext(), new EaseRewardListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if(showRewardedVideo) {
                    // A pending "rewarded_video" request is carried out here as soon as the load
                    // finishes.
                    rewardedVideo.show();
                }
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_rewarded_load"));
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_rewarded_open"));
                }
            }

            @Override
            public void onRewardedVideoStarted() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_rewarded_start"));
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_rewarded_close"));
                }
                // After a close the same video object loads again, hidden, so a later
                // "rewarded_video" finds it ready.
                showRewardedVideo = false;
                rewardedVideo.loadAd();
            }

            @Override
            public void onRewarded() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_reward"));
                }
                showRewardedVideo = false;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("will_rewarded_left"));
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad() {
                // Dropped, so the next "load_rewarded_video" creates and loads a new one.
                rewardedVideo = null;
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_reward_error"));
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_reward_complete"));
                }
            }

            @Override
            public void onRewardedCached() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_reward_cached"));
                }
            }

            @Override
            public void onRewardedClick() {
                if(currentAction != null) {
                    currentAction.context.doAction(currentAction.config.get("did_reward_click"));
                }
            }

            @Override
            public void onRewardedComplete() {
                if(currentAction != null) {
                    // Runs the same "did_reward_complete" key as onRewardedVideoCompleted.
                    currentAction.context.doAction(currentAction.config.get("did_reward_complete"));
                }
            }
        });
        easeReward.loadAd();
        // Stored in the shared field so that perform, the reload after a close and the failed-load
        // reset all act on this one video.
        rewardedVideo = easeReward;
    }
}
