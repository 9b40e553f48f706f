/*
 * Hosts a WebView inside a pull-to-refresh layout and drives it from intent extras. Every extra is
 * copied into the inherited variables map under "__table.", and those values later decide link
 * handling and toolbar buttons. A JavaScript bridge named comjs lets the page, or the share menu
 * item, open a social share panel for the current URL. Link clicks may be turned into new webview
 * actions passed to doAction. Lifecycle calls are forwarded to the WebView, and getWebView returns
 * null once it is destroyed.
 */
package com.dradeza.ease.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradeza.ease.EaseUtils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseWebviewActivity extends EaseBaseActivity {

    private WebView mWebView;
    /**
     * Cleared in onDestroy; getWebView checks it so callers get null instead of a destroyed view.
     */
    private boolean mIsWebViewAvailable;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Share item with fixed id 101, handled in onOptionsItemSelected.
     */
    private MenuItem mShareMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        final ActionBar actionBar = this.getSupportActionBar();

        Intent intent = this.getIntent();
        String dataSourceUrl = intent.getStringExtra("url");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Each extra lands at "__table." plus its key; for example, an extra "_blank" = 1
            // becomes __table._blank, which shouldOverrideUrlLoading reads.
            for (String key : bundle.keySet()) {
                Serializable value = intent.getSerializableExtra(key);
                EaseUtils.setValueToPath(this.variables, "__table." + key, value);
            }
        }

        //设置是否显示返回按钮
        if (intent.getBooleanExtra("show_back", true)) {
            // "show_back" defaults to true, so the back arrow shows unless the extra is false; its
            // android.R.id.home click finishes the activity in onOptionsItemSelected.
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //设置Title 通过intent传递
        String title = intent.getStringExtra("title");
        // Only an initial title; onReceivedTitle replaces it with the page's own title once one
        // arrives.
        actionBar.setTitle(title);

        // An existing WebView is destroyed and detached before a new one is created, and the
        // refresh layout is built and set as content only once.
        if (mWebView != null) {
            mWebView.destroy();
            swipeLayout.removeView(mWebView);
        }
        if (swipeLayout == null) {
            swipeLayout = new SwipeRefreshLayout(this);
            swipeLayout.setBackgroundColor(Color.WHITE);
            swipeLayout.setSize(SwipeRefreshLayout.LARGE);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads the current page; onPageFinished turns the spinner
                    // off again.
                    mWebView.reload();
                }
            });
            this.setContentView(swipeLayout);
        }

        mWebView = new WebView(this);

        mIsWebViewAvailable = true;
        swipeLayout.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // 设置webView可以执行JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // 绑定到JS
        mWebView.addJavascriptInterface(new Object() {
            // Page script calls this on a WebView background thread, so the WebView is touched
            // only inside runOnUiThread below. The parameter is the page title that the share menu
            // item passes in.
            @JavascriptInterface
            public void loadHtmlContent(final String title) {
                ShareAction action = new ShareAction(EaseWebviewActivity.this).setDisplayList(
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.SMS,
                        SHARE_MEDIA.EMAIL,
                        SHARE_MEDIA.YNOTE,
                        SHARE_MEDIA.EVERNOTE,
                        SHARE_MEDIA.ALIPAY);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = mWebView.getUrl();
                        UMWeb web = new UMWeb(url);
                        web.setTitle(title);
                        try {
                            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                            // SHARE_ICON meta-data holds a drawable name, which is resolved to a
                            // resource id in this package; getIdentifier returns 0 when no
                            // drawable has that name.
                            String share_id = applicationInfo.metaData.getString("SHARE_ICON");
                            int share_icon_id = getResources().getIdentifier(share_id, "drawable", getPackageName());
                            web.setThumb(new UMImage(EaseWebviewActivity.this, share_icon_id));  //缩略图
                            // This local title is the app label and shadows the page-title
                            // parameter; the share uses the page title as its headline and "分享自"
                            // plus the app label as its description.
                            String title = applicationInfo.loadLabel(getPackageManager()).toString();
                            web.setDescription("分享自" + title);
                            action.withMedia(web);
                            action.open();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, "comjs");


        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getSupportActionBar().setTitle(title);
            }
        };

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs containing "http" are considered; any other URL returns false and
                // loads in this WebView.
                if (url.contains("http")) {
                    //_blank=1 时，不是初始地址且不在忽略列表中的链接用新的webview打开
                    Integer _blank = (Integer) EaseUtils.getValueFromPath("__table._blank", variables);
                    List<String> ignores = (List<String>) EaseUtils.getValueFromPath("__table._blank_ignore", variables);
                    if ((new Integer(1).equals(_blank))
                            && (EaseUtils.isNull(dataSourceUrl) || !dataSourceUrl.equals(url))) {
                        boolean hit = false;
                        if (ignores != null) {
                            // Ignore entries match by substring, so an entry such as a host name
                            // exempts every URL that contains it.
                            for (String ignore : ignores) {
                                if (url.contains(ignore)) {
                                    hit = true;
                                    break;
                                }
                            }
                        }
                        if (!hit) {
                            List<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
                            Map<String, Object> action = new HashMap<String, Object>();
                            action.put("type", "webview");
                            action.put("url", url);
                            Map<String, Object> __table = (Map<String, Object>) EaseUtils.getValueFromPath("__table", variables);
                            // Only the youzan, youzan_login_url and title_rule settings are
                            // carried into the new webview action; other extras such as _blank are
                            // not.
                            for (Object key : __table.keySet()) {
                                if (key.equals("youzan") || key.equals("youzan_login_url") || key.equals("title_rule")) {
                                    action.put((String) key, __table.get(key));
                                }
                            }
                            actions.add(action);
                            doAction(actions);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Paired with onPageStarted, so the spinner tracks every navigation and not only
                // pull-to-refresh.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeLayout.setRefreshing(true);
            }
        });

        // With no url extra the WebView stays blank.
        if (!EaseUtils.isNull(dataSourceUrl)) {
            mWebView.loadUrl(dataSourceUrl);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Buttons get menu ids 0, 1, 2… in list order; onOptionsItemSelected turns an id back into
        // that button's entry through the same path.
        List<Map<String, Object>> buttons = (List<Map<String, Object>>) EaseUtils.getValueFromPath("__table.leftbar_buttonitem", variables);
        if(!EaseUtils.isNull(buttons)) {
            int idx = 0;
            for(Map<String, Object> button : buttons) {
                String title = button.get("title").toString();
                MenuItem item = menu.add(0, idx, 0, title);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                idx++;
            }
        }
        // Fixed id 101 stays apart from the button ids as long as there are at most 101 buttons.
        mShareMenu = menu.add(0, 101, 0, "分享");
        //设置菜单显示形式
        mShareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 101) {
            // Calls the bridge method with the page's document.title, so sharing goes through
            // loadHtmlContent on the page side.
            mWebView.loadUrl("javascript:comjs.loadHtmlContent(document.title);");
        } else if (id == 100) {
            if (getWebView() != null) {
                getWebView().reload();
            }
        } else if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            // Any other id is treated as a button index; for example, id 2 reads
            // __table.leftbar_buttonitem.2 and runs its did_click actions.
            Map<String, Object> uiActions = (Map<String, Object>) EaseUtils.getValueFromPath("__table.leftbar_buttonitem." + id, this.variables);
            if(!EaseUtils.isNull(uiActions)) {
                doAction(uiActions.get("did_click"));
            }
        }
        // Every item except home still falls through to the base handler after its own action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is nothing
        // left to go back to.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleared before destroying, so getWebView returns null from here on.
        mIsWebViewAvailable = false;
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }
}
