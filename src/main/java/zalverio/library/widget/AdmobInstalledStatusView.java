/*
 * Shows a placeholder card with an icon, a status line and a hidden action button, and updates
 * them from download broadcasts. The three action names are prefixed with the host app's package
 * name and registered on the context held by AdmAdConfig. Each view filters them by a key derived
 * from the download URL. The button hands the URL and ad key to b_2.a().a. Registration happens in
 * the constructor, so the owner must call unregisterReceiver when the view is no longer used.
 */
package zalverio.library.widget;

import zalverio.library.R;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.download.a_2;
import zalverio.library.download.b_2;
import zalverio.library.event.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdmobInstalledStatusView extends LinearLayout {
    private final String downloadUrl, downloadUrlKey;
    private final String adKey;
    private final String actionDownloadFailed, actionDownloadSuccess, actionDownloadInstalled;
    private TextView tvStatus, tvFunction;

    /**
     * Only broadcasts whose ZALVERIO_DATA_DOWNLOAD_URL_KEY extra equals this view's key change the
     * status, so several views can share the same actions.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("ZALVERIO_DATA_DOWNLOAD_URL_KEY");
            if (TextUtils.equals(downloadUrlKey, key)) {
                changedStatus(intent.getAction());
            }
        }
    };

    public AdmobInstalledStatusView(Context context, String downloadUrl, String adKey) {
        super(context);

        String actionHead = context.getPackageName();
        this.downloadUrl = downloadUrl;
        this.adKey = adKey;

        // Broadcasts are matched against this derived key, not the raw URL, so senders must put
        // the same derived value in their extra.
        downloadUrlKey = a_2.a().a(downloadUrl);

        // These must match the strings in registerReceiver, because changedStatus compares against
        // these fields while the filter uses its own copies.
        actionDownloadFailed = actionHead + ".action.download.failed";
        actionDownloadSuccess = actionHead + ".action.download.success";
        actionDownloadInstalled = actionHead + ".action.download.installed";

        init();
        // Called after init, so tvStatus and tvFunction exist before any broadcast can reach
        // changedStatus.
        registerReceiver(actionHead);

        //防止穿透到广告点击
        setOnClickListener(new a() {
            @Override
            public void onSingleClick(View v) {

            }
        });
    }

    private void changedStatus(String action) {
        if (TextUtils.isEmpty(action)) return;

        // The button is hidden first. An unknown action matches no branch, so it leaves the status
        // text unchanged and the button hidden.
        tvFunction.setVisibility(GONE);
        if (actionDownloadFailed.equals(action)) {
            tvStatus.setText("下载或安装失败了~");
        } else if (actionDownloadSuccess.equals(action)) {
            tvStatus.setText("下载完成，开始安装");
            tvFunction.setText("点击安装");
            tvFunction.setVisibility(VISIBLE);
        } else if (actionDownloadInstalled.equals(action)) {
            tvStatus.setText("安装完成，打开应用");
            tvFunction.setText("打开应用");
            tvFunction.setVisibility(VISIBLE);
        }
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(0xFFefefef);

        // Converts dp to pixels by truncation; at density 2.75, 72dp becomes 198 px and 10dp
        // becomes 27 px.
        int _72dp = (int) (72 * getResources().getDisplayMetrics().density);
        int _10dp = (int) (10 * getResources().getDisplayMetrics().density);
        int _8dp = (int) (8 * getResources().getDisplayMetrics().density);

        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(_72dp, _72dp));
        ivIcon.setImageResource(R.drawable.admob_ad_install_icon);
        this.addView(ivIcon);

        tvStatus = new TextView(getContext());
        tvStatus.setText("正在下载，请稍候...");
        tvStatus.setTextColor(0xffBFBFBF);
        tvStatus.setTextSize(14);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = _10dp;
        this.addView(tvStatus, params1);

        tvFunction = new TextView(getContext());
        tvFunction.setGravity(Gravity.CENTER);
        tvFunction.setBackgroundColor(0xff1296db);
        // Horizontal padding is twice the vertical, 16dp versus 8dp.
        tvFunction.setPadding(_8dp * 2, _8dp, _8dp * 2, _8dp);
        tvFunction.setTextColor(Color.WHITE);
        tvFunction.setTextSize(13);
        tvFunction.setVisibility(GONE);
        tvFunction.setOnClickListener(new a() {
            @Override
            public void onSingleClick(View v) {
                // The same call is made whether the label reads install or open app.
                b_2.a().a(downloadUrl, adKey);
            }
        });

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.topMargin = _10dp;
        this.addView(tvFunction, params2);

        this.setPadding(_10dp, _10dp, _10dp, _10dp);
    }

    private void registerReceiver(String actionHead) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionHead + ".action.download.success");
        intentFilter.addAction(actionHead + ".action.download.installed");
        intentFilter.addAction(actionHead + ".action.download.failed");
        // Registration uses the context from AdmAdConfig, not the view's own context, so it lasts
        // until unregisterReceiver is called.
        AdmAdConfig.getInstance().getContext().registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver() {
        // Clearing receiver makes a second call a no-op instead of unregistering twice.
        if (receiver != null) {
            AdmAdConfig.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
