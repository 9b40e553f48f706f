/*
 * Shows a full-screen splash ad, then hands off to the app's main activity, whose class name comes
 * from this activity's manifest meta-data. onCreate goes straight to jumpMain when no splash mode
 * is stored. Otherwise it builds a container, requests any permissions the ad SDK lists, and loads
 * an ad from one of two stored configs. Two flags share the exit decision: readyJump is set when
 * the ad is clicked or closed, and needJumpMain is true only while the activity is resumed.
 * checkJump leaves only when both hold.
 */
package com.dradeza.ease.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseUserdefaultAction;
import com.dradeza.ease.adplatform.EaseSplash;
import com.dradeza.ease.adplatform.EaseSplashListener;
import com.dradeza.ease.adplatform.tencent.EaseBaseTencent;

import java.util.List;
import java.util.Map;

public class EaseSplashActivity2 extends AppCompatActivity {

    private static final String TAG = EaseSplashActivity2.class.getName();
    private EaseSplash splash;
    private FrameLayout flContainer;

    /**
     * True only between onResume and onPause, so the hand-off never starts while the activity is
     * in the background, for example while a clicked ad's page is open.
     */
    private boolean needJumpMain = false;
    /**
     * Set when the ad is clicked or closed, and never cleared afterwards.
     */
    private boolean readyJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        Object mode = EaseUserdefaultAction.get(this, "_splash_mode");
        // Both a missing value and the literal text "null" count as no splash mode; no content
        // view is set on this path before jumping.
        if (EaseUtils.isNull(mode) || "null".equals(mode.toString())) {
            jumpMain();
            return;
        }
        flContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flContainer.setLayoutParams(params);
        setContentView(flContainer);
        initAd();
    }

    private void initAd() {
        // 权限检测
        List<String> needPermissionList = EaseBaseTencent.getNeedPermissionList(this);
        // 需要的权限不为空，则去申请
        if (!needPermissionList.isEmpty()) {
            // Request code 1 is what onRequestPermissionsResult matches to continue on to loadAd.
            ActivityCompat.requestPermissions(this, needPermissionList.toArray(new String[needPermissionList.size()]), 1);
        } else {
            // 权限满足了，就去加载
            loadAd();
        }
    }

    private void loadAd() {
        EaseSplashListener easeSplashListener = new EaseSplashListener() {

            @Override
            public void onADClick() {
                Log.e(TAG, "广告被点击了 ::::: ");
                // This only marks readiness and does not call checkJump; needJumpMain is false
                // while paused, so the jump happens in onResume once the user returns.
                readyJump = true;
            }

            @Override
            public void onADExposure() {
                Log.e(TAG, "广告展示曝光回调，但不一定是曝光成功了，比如一些网络问题导致上报失败 ::::: ");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.e(TAG, "广告倒计时 ::::: " + millisUntilFinished);
            }

            @Override
            public void onADFailed(String error) {
                Log.e(TAG, "广告获取失败了 ::::: " + error);
                // A failed load skips the splash at once instead of waiting for a close.
                jumpMain();
            }

            @Override
            public void onADReceiv() {
                Log.e(TAG, "广告获取成功了 ::::: ");
            }

            @Override
            public void onAdClose() {
                readyJump = true;
                Log.e(TAG, "广告被关闭了 ::::: ");
                // If the close arrives while paused, checkJump does nothing and onResume performs
                // the jump later.
                checkJump();
            }
        };

        Map configMap = (Map) EaseUserdefaultAction.get(this, "_splash_ad");
        Map Downgrade_configMap = (Map) EaseUserdefaultAction.get(this, "_splash_ad_downgrade");
        // With the permissions granted the regular config is used, otherwise the downgrade one, so
        // a denied request still leads to an ad load attempt.
        if (EaseBaseTencent.checkPermission(this)) {
            splash = EaseSplash.get(configMap, this, flContainer, easeSplashListener);
        } else {
            splash = EaseSplash.get(Downgrade_configMap, this, flContainer, easeSplashListener);
        }
        splash.loadAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Runs whatever the user answered; loadAd checks the permissions again to choose a
            // config.
            loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splash != null) {
            splash.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.needJumpMain = true;
        this.checkJump();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.needJumpMain = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returns true for the Back and Home key codes so they are not passed on while the
            // splash is showing.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkJump() {
        if (this.needJumpMain && this.readyJump) {
            this.jumpMain();
        }
    }

    public void jumpMain() {
        this.needJumpMain = false;
        try {
            ActivityInfo info = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            // Reads the main activity's class name from the meta-data on this activity's own
            // manifest entry; if it is empty nothing starts and the splash stays open.
            String mainActivityName = info.metaData.getString("main_activity_name");
            if (!EaseUtils.isNull(mainActivityName)) {
                // Class.forName needs a fully qualified name; an unknown name is only printed and
                // the activity stays.
                Class<?> entryClass = Class.forName(mainActivityName);
                Intent intent = new Intent(this, entryClass);
                startActivity(intent);
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(EaseSplashActivity2.class.toString(), "", e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
