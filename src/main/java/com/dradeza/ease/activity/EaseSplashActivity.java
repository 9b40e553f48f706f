/*
 * Shows a splash screen that either forwards straight to the app's main activity or first plays a
 * Tencent splash ad and then forwards. The target activity's class name comes from this activity's
 * manifest metadata, and the ad choice comes from stored settings read in onCreate. Every exit
 * path goes through nextActivity, which the enableToNext flag gates. Pausing or clicking the ad
 * stops ad callbacks from navigating, while resuming or tapping the skip menu item allows it
 * again.
 */
package com.dradeza.ease.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseUserdefaultAction;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

public class EaseSplashActivity extends AppCompatActivity{
    /**
     * Fully qualified class name read from the main_activity_name metadata entry; nextActivity
     * loads it by reflection.
     */
    private String mainActivityName;
    /**
     * Cleared on pause or on an ad click, so later ad callbacks do not open the next screen.
     * Coming back to the screen or choosing skip sets it again.
     */
    private boolean enableToNext=true;
    private List<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar holds the skip item, so it stays hidden until an ad is on screen.
        getSupportActionBar().hide();
        try {
            mainActivityName=getPackageManager().getActivityInfo(getComponentName(),PackageManager.GET_META_DATA).metaData.getString("main_activity_name");
        }catch (PackageManager.NameNotFoundException e){
            Log.i(EaseSplashActivity.class.toString(),"",e);
        }
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(ll);
        Object splashMode=EaseUserdefaultAction.get(this,"_splash_mode");
        // A missing mode, or the literal text null stored as the mode, means no splash ad.
        if(EaseUtils.isNull(splashMode)||"null".equals(splashMode.toString())){
            nextActivity();
        }else if("ad".equals(splashMode.toString())){
            Map<String,String> ad= (Map<String, String>) EaseUserdefaultAction.get(this,"_splash_ad");
            Map<String,String> ad_downgrade= (Map<String, String>) EaseUserdefaultAction.get(this,"_splash_ad_downgrade");

            boolean boo_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
            boolean boo_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED;
            boolean boo_phone_state= ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED;
            // The primary ad config is used only when storage, fine location and phone state are
            // all granted. Missing any one switches to the downgrade config, which may itself be
            // absent.
            if(boo_storage&&boo_location&&boo_phone_state){
            }else{
                ad=ad_downgrade;
            }
            if(EaseUtils.isNull(ad)){
                nextActivity();
            }else{
                String adId=ad.get("ad_unit_id");
                String platform=ad.get("platform");
                // Both ad_unit_id and platform must be present, otherwise the ad is skipped.
                if(EaseUtils.isNull(adId)||EaseUtils.isNull(platform)){
                    nextActivity();
                }else{
                    if("tencent".equals(platform)){
                        // The ad renders into the full-screen layout ll created above.
                        new SplashAD(this,ll,EaseConfig.QQ_APP_ID,adId, new SplashADListener() {
                            @Override
                            public void onADPresent() {
                                getSupportActionBar().show();
                            }
                            @Override
                            public void onADExposure() {
                            }
                            @Override
                            public void onADClicked() {
                                enableToNext=false;
                            }
                            @Override
                            public void onADTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onADDismissed() {
                                // Both dismissal and a failed load forward, but only if
                                // enableToNext is still set.
                                nextActivity();
                            }
                            @Override
                            public void onNoAD(AdError error) {
                                nextActivity();
                            }
                        });
                    }else if("baidu".equals(platform)){
                    }else {
                        nextActivity();
                    }
                }
            }
        }else{
            nextActivity();
        }
    }

    @Override
    protected void onPause() {
        // Blocks navigation while the screen is in the background, for example after an ad click
        // opens another app.
        enableToNext=false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableToNext=true;
    }

    /**
     * Finishing after starting the main activity removes the splash from the back stack. If the
     * class name cannot be found, nothing happens and the splash stays open.
     */
    private void nextActivity(){
        if(enableToNext){
            try {
                Class activityClass=Class.forName(mainActivityName);
                Intent intent=new Intent(this,activityClass);
                startActivity(intent);
                finish();
            }catch (ClassNotFoundException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("跳过广告").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Re-enables navigation first, so the skip item still works after an ad click cleared the
        // flag.
        enableToNext=true;
        nextActivity();
        return true;
    }
}
