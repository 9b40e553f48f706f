/*
 * Renders a screen described by a server-supplied Map whose "sections" hold header, cell and
 * footer maps, showing them in a RecyclerView inside a SwipeRefreshLayout. onCreate takes that Map
 * from a one-shot EaseCache entry or an intent extra, builds the views, and calls initView plus
 * updateNavigationBar when data is present. loadData fetches a new Map from dataSourceUrl and on
 * success runs the same initView path. initView rebuilds the variables map, flattens the sections
 * into visibleCells, picks a list or staggered-grid layout from tpl, and registers a receiver for
 * the "observe" entries. Action hooks stored in data run through doAction at lifecycle, scroll,
 * refresh and menu events.
 */
package com.dradeza.ease.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.base.trpayjar.utils.TrPay;
import com.dradeza.ease.EaseCache;
import com.dradeza.ease.EaseConfig;
import com.dradeza.ease.EaseConnect;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseBaseAction;
import com.dradeza.ease.cell.EaseBaseCell;
import com.dradeza.ease.cell.EaseSearchbarCell;
import com.dradeza.ease.tool.ImageCacheUtil;
import com.dradeza.ihuacao.android_ease.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;

/**
 * Acts as the EaseController for its cells, exposing the variables map and a Context through
 * getVariables and getAsContext.
 */
public class EaseSectionviewActivity extends EaseBaseActivity implements EaseController {

    /**
     * Screen description for the current page; null until the intent, the temp cache or a
     * successful loadData supplies it, and replaced wholesale on each successful load.
     */
    public Map data = null;
	/**
	 * Flattened display list of header, cell and footer maps in on-screen order; updateVisibleData
	 * clears and refills it on every call.
	 */
	public java.util.List<Map> visibleCells = new ArrayList<Map>();
	public boolean searchMode = false;
	/**
	 * Keys are cell objects and values are their id strings; getCellById searches the values and
	 * returns the matching key.
	 */
	public Map idMap = new HashMap();
	public Context context;
    /**
     * These three are static, so a single request queue, image loader and bitmap cache are shared
     * by every instance once the first onCreate has created them.
     */
    public static RequestQueue mQueue = null;
    public static ImageLoader imageLoader = null;
    public static BitmapCache imageCache = null;


	/**
	 * One-shot delegate: onActivityResult hands it the result and then sets it to null, so it must
	 * be set again before each startActivityForResult it is meant to receive.
	 */
	public EaseBaseAction resultDeleget;
    public EaseBaseAction permissionsResultDeleget;
    public SwipeRefreshLayout swipeLayout;
    public EaseSearchbarCell searchbarView;
    public Menu menu;

    public RecyclerView recyclerView;
    protected RecyclerView.ItemDecoration decor;
    protected EaseCollectionviewAdapter recyclerAdapter;

    @Override
    public Map getVariables(){return variables;}
    @Override
    public Context getAsContext(){return context != null ? context : this;}

    @Override
    public void onRequestPermissionsResult(int requsetCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same one-shot rule as resultDeleget: the delegate is dropped after its first permission
        // result.
        if (permissionsResultDeleget != null) {
            permissionsResultDeleget.doPermissionsResult(requsetCode, permissions, grantResults);
            permissionsResultDeleget = null;
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The delegate gets the result first, then the share API also receives it, since it needs
		// activity results to finish its own flows.
		if(resultDeleget != null){
            resultDeleget.doResult(requestCode, resultCode, data);
            resultDeleget = null;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        TrPay.getInstance(this).initPaySdk("YOUR_TRPAY_APP_ID", "common");
        Intent intent = getIntent();
        dataSourceUrl = intent.getStringExtra("url");
        // A Map left by showViewByData under "cache_url_" plus the url wins over the intent extra
        // and is removed at once, so it is used by a single launch only.
        data = (Map) EaseCache.tempForKey("cache_url_" + dataSourceUrl);
        EaseCache.removeTempForKey("cache_url_" + dataSourceUrl);
        if (data == null) {
            data = (Map) intent.getSerializableExtra("data");
        }
        // Kept for onResume, which passes it to loadData while needReloadData is set.
        lazyLoadConfig = (Map) intent.getSerializableExtra("config");
        needReloadData = intent.getBooleanExtra("need_reload", false);
        tab_index = intent.getIntExtra("tab_index", -1);
        tpl = intent.getStringExtra("tpl");
        // A missing tpl falls back to the plain list template; initLayout, setPadding and
        // getCellSurfix all assume tpl is non-null.
        if (tpl == null) {
            tpl = "sectionview";
        }
        final ActionBar actionBar = getSupportActionBar();
        // The back arrow is shown unless the caller explicitly passes show_back=false.
        if (intent.getBooleanExtra("show_back", true)) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar.setTitle(intent.getStringExtra("title"));

        if (swipeLayout == null){
            swipeLayout = new SwipeRefreshLayout(this);
            swipeLayout.setBackgroundColor(Color.WHITE);
            swipeLayout.setSize(SwipeRefreshLayout.LARGE);

            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    // With needReloadData the page reloads without a progress dialog (loading 0)
                    // and an endrefreshing action on did_complete stops the pull spinner;
                    // otherwise the page's refresh_control.value_changed action handles the pull.
                    if(needReloadData){
                        Map config = new HashMap();
                        config.put("loading", 0);
                        java.util.List<Map> actions = new ArrayList<Map>();
                        Map endRefreshingAction = new HashMap();
                        endRefreshingAction.put("type", "endrefreshing");
                        actions.add(endRefreshingAction);
                        config.put("did_complete", actions);
                        loadData(config);
                    }else if(data != null) {
                        Map refresh_control = (Map) data.get("refresh_control");
                        if (refresh_control != null) {
                            doAction(refresh_control.get("value_changed"));
                        }
                    }
                }
            });

            recyclerView = new RecyclerView(this);

            recyclerAdapter = new EaseCollectionviewAdapter(this);
            recyclerView.setAdapter(recyclerAdapter);

            swipeLayout.addView(recyclerView);

            recyclerView.clearOnScrollListeners();
            // On each scroll-state change the offsets and content height are converted to dp and
            // written under the __table path of variables, so did_scroll actions and expressions
            // can read the current scroll position.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    int offset_y = recyclerView.computeVerticalScrollOffset();
                    int height = recyclerView.computeVerticalScrollRange();

                    int offset_x = recyclerView.computeHorizontalScrollOffset();
                    EaseUtils.setValueToPath(variables, "__table._offsetx", EaseUtils.px2dip(EaseSectionviewActivity.this, offset_x));
                    EaseUtils.setValueToPath(variables, "__table._offsety", EaseUtils.px2dip(EaseSectionviewActivity.this, offset_y));
                    EaseUtils.setValueToPath(variables, "__table._content_height", EaseUtils.px2dip(EaseSectionviewActivity.this, height));

                    if(data != null) {
                        Object did_scroll = data.get("did_scroll");
                        doAction(did_scroll);
                    }
                }
            });

            setContentView(swipeLayout);

            // Created only if no earlier instance has done so; later activities reuse the static
            // queue and loader.
            if (mQueue == null){
                mQueue = Volley.newRequestQueue(this);
            }
            if (imageLoader == null){
                imageCache = new BitmapCache();
                imageLoader = new ImageLoader(mQueue, imageCache);
            }
        }
        searchMode = intent.getBooleanExtra("search_mode", false);

        // Search pages get a white action bar, so the back arrow is tinted grey to stay visible.
        if(searchMode){
            ColorDrawable cd = new ColorDrawable();
            cd.setColor(Color.WHITE);
            actionBar.setBackgroundDrawable(cd);
            Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            backIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(backIcon);
        }

        // Without data nothing is built here; the page waits for loadData, for example from
        // onResume when need_reload is set.
        if (data != null){
            initView();
            updateNavigationBar();
        }
        // Runs even without data so the RecyclerView always has a layout manager; initView calls
        // it again once tpl is known.
        initLayout();
    }

    /**
     * Chooses a staggered grid for "collectionview…" templates and a vertical list otherwise. The
     * decoration is swapped only when its kind changes, because initLayout runs on every load and
     * adding one each time would stack spacing.
     */
    protected void initLayout(){
        if(tpl.startsWith("collectionview")){
            int column_count = get_column_count();
            // Column count comes from the first section's column_count, defaulting to 2.
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(column_count, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            if(! (decor instanceof SimplePaddingDecoration)) {
                if (decor != null)
                    recyclerView.removeItemDecoration(decor);
                decor = new SimplePaddingDecoration(this);
                recyclerView.addItemDecoration(decor);
            }
        }else{
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if(! (decor instanceof HorizontalDividerItemDecoration)) {
                if (decor != null)
                    recyclerView.removeItemDecoration(decor);
                decor = new HorizontalDividerItemDecoration.Builder(this).build();
                recyclerView.addItemDecoration(decor);
            }
        }
    }
    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Fetches the page at APPHOST plus the configured url, then opens it in a new instance through
     * showViewByData. Defaults are 2 retries, no retry wait, no caching and an 8 second timeout;
     * retry and timeout_interval must evaluate to Integers because of the casts.
     */
    public void transitView(final Map view_config){
        final String url = (String) attributeValue(view_config.get("url"));
        String targetUrl = EaseConfig.APPHOST + EaseUtils.formatUrl(url);
        Map config = view_config;
        Integer retry = 2;
        Double retryWait = 0.0;
        Long cacheTimer = 0l;
        Integer timeout_interval = 8;

        if (config != null) {
            if (config.get("retry_wait") != null) {
                retryWait = Double.valueOf(attributeValue(config.get("retry_wait")).toString());
            }
            if (config.get("cache_time") != null) {
                cacheTimer = Long.valueOf(attributeValue(config.get("cache_time")).toString());
            }
            if (config.get("retry") != null) {
                retry = (Integer) attributeValue(config.get("retry"));
            }
            if (config.get("timeout_interval") != null) {
                timeout_interval = (Integer) attributeValue(config.get("timeout_interval"));
            }
        }

        // Checked before the request so that onComplete hides the loading dialog only when one was
        // shown.
        boolean hit_cache = EaseConnect.isHitCacheWithUrl(this, targetUrl, cacheTimer);

        if (!hit_cache) loading(true);

        EaseConnect.asyn(this, 0, targetUrl, null, retry, new EaseConnect.Handler(this) {
            @Override
            public void onSuccess(Map data) {
                // The url is stored in the fetched Map because showViewByData keys the temp cache
                // and the intent extra by it.
                data.put("url", url);
                showViewByData(data, view_config);

                Object did_success = view_config.get("did_success");
                doAction(did_success);
            }
            @Override
            public void onError(Exception e) {
                // Without a did_error action the handler's default error handling runs.
                if (EaseUtils.isNull(view_config.get("did_error"))) {
                    super.onError(e);
                } else {
                    Object did_error = view_config.get("did_error");
                    doAction(did_error);
                }
            }
            @Override
            public void onComplete() {
                if (!hit_cache) loading(false);
                Object did_complete = view_config.get("did_complete");
                doAction(did_complete);
            }
        }, cacheTimer, retryWait, timeout_interval);
    }

    /**
     * Overlays each entry of view_config.data onto the fetched Map by path, with values evaluated
     * by attributeValue. It then hands the Map to a new EaseSectionviewActivity through the temp
     * cache rather than as an extra. The target class is this activity for every tpl; only the tpl
     * extra differs.
     */
    private void showViewByData(Map data, Map view_config) {
        Map config = (Map) view_config.get("data");
        boolean need_update_data = config != null && config.keySet().size() > 0;
        if (need_update_data){
            for (Object obj : config.keySet()){
                String key = obj.toString();
                Object value = config.get(key);
                EaseUtils.setValueToPath(data, key, attributeValue(value));
            }
        }

        Object o_tpl = data.get("tpl");
        if(EaseUtils.isNull(o_tpl)){
            o_tpl = "sectionview";
        }
        final String tpl_name = o_tpl.toString();
        Class ActivityClass = null;

        try {
            ActivityClass = Class.forName("com.dradeza.ease.activity.EaseSectionviewActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent().setClass(this, ActivityClass);
        // Key format must match the lookup in onCreate, which reads and removes this same entry.
        EaseCache.setTempForKey(data, "cache_url_" + data.get("url").toString());
        intent.putExtra("url", data.get("url").toString());
        intent.putExtra("tpl", tpl_name);
        // Request code 0; the result comes back through onActivityResult to resultDeleget.
        startActivityForResult(intent, 0);
    }

    /**
     * Linear scan over idMap returning the first cell whose id equals _id, or null when none
     * matches.
     */
    public EaseBaseCell getCellById(String _id){
        for (Object key : idMap.keySet())
            if (idMap.get(key).equals(_id))
                return (EaseBaseCell) key;
        return null;
    }
    public int getFocusIndex() {
        return focusIndex;
    }
    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * -1 means no cell currently holds focus.
     */
    private int focusIndex = -1;

    /**
     * For example tpl "collectionview_grid" yields "CollectionViewCell", while "sectionview"
     * yields "Cell".
     */
    public String getCellSurfix(){
        return tpl.startsWith("collectionview") ? "CollectionViewCell" : "Cell";
    }

    /**
     * The default replaces only a null result; an empty string is returned as is.
     */
    public Object attributeValue(Object value, Object default_value){
        Object result = attributeValue(value);
        if (result == null) result =  default_value;
        return result;
    }

    private View headerView;
    private Map lazyLoadConfig;
    private int tab_index;
    private boolean needReloadData;
    /**
     * A value starting with "collectionview" selects the grid layout, padding and decoration;
     * anything else is treated as a list.
     */
    protected String tpl;

    /**
     * Debounce state for search: the single Runnable is reused so removeCallbacks can cancel a
     * pending query.
     */
    private Handler searchTimer;
    private Runnable searchRunnable;
    private String searchText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu == null)
            return true;
        this.menu = menu;
        menuItemList = new LinkedList();
        menu.clear();
        if(searchMode){
            if(searchRunnable == null){
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendQuery();
                    }
                };
            }
            MenuItem item = menu.add("search");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            SearchView mSearchView = new SearchView(this);
            mSearchView.setIconifiedByDefault(true);
            // Expanded and focused immediately so the keyboard is ready when the search page
            // opens.
            mSearchView.onActionViewExpanded();
            mSearchView.requestFocus();

            Map config = (Map) getIntent().getSerializableExtra("view_config");
            if(config != null && config.get("placeholder") != null){
                mSearchView.setQueryHint(config.get("placeholder").toString());
            }
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    EaseSectionviewActivity.this.blur();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Every non-blank change cancels any pending query and schedules sendQuery
                    // after time_interval seconds, 500ms by default; for example 0.3 becomes
                    // 300ms. Blank text only cancels and leaves searchText as it was.
                    if(!s.trim().equals("")){
                        searchText = s;
                        long interval_time = 500;
                        if (config  != null) {
                            Object o_interval_time = attributeValue(config.get("time_interval"));
                            if(o_interval_time != null) {
                                double n_interval_time = Double.valueOf(o_interval_time.toString());
                                interval_time = (long) (n_interval_time * 1000l);
                            }
                        }

                        if(searchTimer != null){
                            searchTimer.removeCallbacks(searchRunnable);
                            searchTimer = null;
                        }
                        // A new Handler bound to the current (UI) thread's looper, which runs the
                        // delayed query.
                        searchTimer = new Handler();
                        searchTimer.postDelayed(searchRunnable, interval_time);
                    }else if(searchTimer != null){
                        searchTimer.removeCallbacks(searchRunnable);
                        searchTimer = null;
                    }
                    return true;
                }
            });
            item.setActionView(mSearchView);

        }else if(needReloadData){
            // When clicked, the item's actions first update the navigation bar and then reload
            // data.
            java.util.List<Map> items = new ArrayList<Map>();
            Map item = new HashMap();
            item.put("system_item", 13);//refresh button
            java.util.List<Map> actions = new ArrayList<Map>();
            Map updateNavigationBarAction = new HashMap();
            updateNavigationBarAction.put("type", "updatenavigationbar");
            actions.add(updateNavigationBarAction);
            Map loadDataAction = new HashMap();
            loadDataAction.put("type", "loaddata");
            actions.add(loadDataAction);
            item.put("did_click", actions);
            items.add(item);
            menuItemList.addAll(items);
            // onOptionsItemSelected uses an item's id as its position in menuItemList, so the
            // entries added here and the start index passed to createMenuItem must stay aligned.
            createMenuItem(menu, items, 0);
        }else{
            int index = 0;
            // Left items may be a single Map or a List; items whose condition is false are
            // dropped, and index advances past those kept so the right items continue the
            // numbering.
            Object items = EaseUtils.getValueFromPath("navbar.leftbar_buttonitem", data);
            if(! EaseUtils.isNull(items)){
                java.util.List<Map> actions;
                if(items instanceof Map){
                    actions = new LinkedList<Map>();
                    actions.add((Map) items);
                }else{
                    actions = (java.util.List<Map>) items;
                }
                java.util.List<Map> arr = new LinkedList<Map>();
                for (Map item : actions){
                    boolean condition = conditionValue(item.get("condition"), true);
                    if(! condition){
                        continue;
                    }
                    arr.add(item);
                }
                actions = arr;
                menuItemList.addAll(actions);
                createMenuItem(menu, actions, index);
                index += actions.size();
            }
            items = EaseUtils.getValueFromPath("navbar.rightbar_buttonitem", data);
            if(! EaseUtils.isNull(items)){
                java.util.List<Map> actions;
                if(items instanceof Map){
                    actions = new LinkedList<Map>();
                    actions.add((Map) items);
                }else{
                    actions = (java.util.List<Map>) items;
                }

                java.util.List<Map> arr = new LinkedList<Map>();
                for (Map item : actions){
                    boolean condition = conditionValue(item.get("condition"), true);
                    if(! condition){
                        continue;
                    }
                    arr.add(item);
                }
                actions = arr;
                // Right items enter menuItemList in reverse order, e.g. configured [A, B] are
                // appended as B, A after the left items; the second reverse only restores the
                // local list.
                Collections.reverse(actions);
                menuItemList.addAll(actions);
                createMenuItem(menu, actions, index);
                Collections.reverse(actions);
            }
        }
        return true;
    }
    /**
     * Builds the query URL by replacing each "%@" in view_config.url with the trimmed text, e.g.
     * "find?q=%@" with " tea " gives "find?q=tea". It then reloads through loadData with
     * update_nav 0, so the search bar is not rebuilt. It does nothing without a view_config or
     * search text.
     */
    private void sendQuery(){
        Map view_config = (Map) getIntent().getSerializableExtra("view_config");
        if(EaseUtils.isNull(view_config) || EaseUtils.isNull(searchText)) return;
        dataSourceUrl = view_config.get("url").toString();
        searchText = searchText.trim();
        dataSourceUrl = dataSourceUrl.replace("%@", searchText);
        view_config.put("cache_time", view_config.get("cache_time"));
        view_config.put("update_nav", 0);
        loadData(view_config);
    }

    /**
     * Hides the soft keyboard for whichever view has focus and clears that focus; it does nothing
     * when no view is focused.
     */
    public void blur(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            View focusView = getCurrentFocus();
            if (focusView != null){
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                focusView.clearFocus();
            }
        }
    }
    private List menuItemList;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow always closes the page; other items are looked up in menuItemList by id
        // and run their did_click actions.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        int index = item.getItemId();
        Map menuInfo = (Map) menuItemList.get(index);
        if(menuInfo != null)
            doAction(menuInfo.get("did_click"));
        return super.onOptionsItemSelected(item);
    }
    /**
     * Set from the intent or by sendQuery; loadData rewrites it in place with each param, so later
     * loads start from the substituted URL.
     */
    private String dataSourceUrl;
    /**
     * Does nothing without a URL. Each param's value is evaluated with expValue and substituted
     * into the URL by name, with null becoming "". Defaults are loading on, 2 retries, no wait, no
     * caching and an 8 second timeout.
     */
    public void loadData(Map config){
        if(dataSourceUrl == null) return;

        Integer loading = 1;
        Integer retry = 2;
        Double retryWait = 0.0;
        Long cacheTimer = 0l;
        Integer timeout_interval = 8;
        if(config != null){
            java.util.List<Map> params = (java.util.List<Map>) config.get("params");
            if(params != null && params.size() > 0){
                for(Map param : params){
                    String name = param.get("name").toString();
                    Object value = expValue(param.get("value").toString());
                    String sValue = value != null ? value.toString() : "";
                    dataSourceUrl = EaseUtils.replaceUrl(dataSourceUrl, name, sValue);
                }
            }
            if(config.get("loading") != null){
                loading = (Integer) attributeValue(config.get("loading"));
            }
            if(config.get("retry_wait") != null) {
                retryWait = Double.valueOf(attributeValue(config.get("retry_wait")).toString());
            }
            if(config.get("cache_time") != null) {
                cacheTimer = Long.valueOf(attributeValue(config.get("cache_time")).toString());
            }
            if(config.get("retry") != null) {
                retry = (Integer) attributeValue(config.get("retry"));
            }
            if(config.get("timeout_interval") != null) {
                timeout_interval = (Integer) attributeValue(config.get("timeout_interval"));
            }
        }


        // loading 0 suppresses the dialog, as pull-to-refresh does; any other value, including 1,
        // shows it.
        if(!loading.equals(0))
            loading(true);

        String targetUrl = EaseConfig.APPHOST + EaseUtils.formatUrl(dataSourceUrl);
        EaseConnect.Handler mHandler = new EaseConnect.Handler(getAsContext()) {
            @Override
            public void onSuccess(Map data) {
                // On success the whole page is rebuilt: data and tpl are replaced, initView redoes
                // variables, visible cells, layout and receivers, and reloadData refreshes the
                // adapter.
                EaseSectionviewActivity.this.data = data;
                tpl = EaseUtils.isNull(data.get("tpl")) ? "sectionview" : data.get("tpl").toString();
                initView();
                //onResume时是否需要刷新头
                needReloadData = false;

                // Only an Integer 0 in update_nav skips the navigation bar update; a missing key
                // or any other value updates it.
                if(config == null || config.get("update_nav") == null || !config.get("update_nav").equals(0)){
                    updateNavigationBar();//更新导航条
                }
                reloadData();

                if(config != null){
                    Object did_success = config.get("did_success");
                    doAction(did_success);
                }
            }
            @Override
            public void onError(Exception e) {
                if(config == null || EaseUtils.isNull(config.get("did_error"))){
                    super.onError(e);
                }else{
                    Object did_error = config.get("did_error");
                    doAction(did_error);
                }
            }
            @Override
            public void onComplete() {
                // Always hides the loading indicator, whether or not this call showed it.
                loading(false);
                if(config != null)
                    doAction(config.get("did_complete"));

            }
        };
        EaseConnect.asyn(getAsContext(), 0, targetUrl, null, retry, mHandler, cacheTimer, retryWait, timeout_interval);
    }
    public void reloadData(){
        // Notifying the adapter while the RecyclerView is computing layout throws, so the refresh
        // is skipped then. The recycled pool is cleared so views made for the previous data or
        // template are not reused.
        if (!recyclerView.isComputingLayout()) {
            recyclerView.getRecycledViewPool().clear();
            recyclerAdapter.notifyDataSetChanged();//重计算高度
        }
    }

	private void initView(){
		// The variables map is rebuilt first so updateVisibleData evaluates its conditions against
		// this load's values.
		initVariable();
		updateVisibleData();
        initLayout();
		// Pull-to-refresh is enabled only when the page defines refresh_control.
		if (data.get("refresh_control") == null){
			swipeLayout.setEnabled(false);
		}else{
			swipeLayout.setEnabled(true);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;  
		int screenHeight = dm.heightPixels;
		// Screen size is stored in dp on data so page expressions can size content to the display.
		data.put("view_width", EaseUtils.px2dip(this, screenWidth));
		data.put("view_height", EaseUtils.px2dip(this, screenHeight));
        setPadding();
        // Drops the receiver from a previous load before a new one is registered, so reloads do
        // not leave duplicate listeners.
        clearReceiver();
		Map observe = (Map) data.get("observe");
		if(observe != null && observe.keySet().size() > 0){
			// For a broadcast whose action is a key in observe, each {name, value} pair copies
			// obData[value] into variables at path name, then the entry's action runs. It reads
			// observe from the current data when the broadcast arrives.
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String name = intent.getAction();
					Map observe = (Map) data.get("observe");
					if(observe != null && observe.keySet().size() > 0) {
						Map dict = (Map) observe.get(name);
						if (dict != null) {
							Map obData = (Map) intent.getSerializableExtra("data");
							java.util.List<Map> key_values = (java.util.List) dict.get("data");
							if(key_values != null && obData != null) {
								for (Map key_value : key_values) {
									String key = (String) key_value.get("name");
									Object var = key_value.get("value");
									Object value = obData.get(var);
									EaseUtils.setValueToPath(variables, key, value);
								}
							}
							doAction(dict.get("action"));

						}
					}
				}
			};
			// The same receiver is registered once per observed action; clearReceiver's single
			// unregisterReceiver call removes all of these registrations.
			for (Object key : observe.keySet()) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(key.toString());
				registerReceiver(receiver, filter);
			}
		}
		doAction(data.get("did_loaddata"));
	}

	/**
	 * Grid templates take insets in dp from the first section, e.g. inset_left "8" at density 2
	 * gives 16px; a missing inset is 0, and list templates always get zero padding.
	 */
	protected void setPadding(){
        if(! tpl.startsWith("collectionview")) {
            swipeLayout.setPadding(0, 0, 0, 0);
            return;
        }
        Object inset_left = attributeValue(getSectionCfg("inset_left"));
        int nInset_left = !EaseUtils.isNull(inset_left) ? EaseUtils.dip2px(this, Float.parseFloat(inset_left.toString())) : 0;
        Object inset_right = attributeValue(getSectionCfg("inset_right"));
        int nInset_right = !EaseUtils.isNull(inset_right) ? EaseUtils.dip2px(this, Float.parseFloat(inset_right.toString())) : 0;
        Object inset_top = attributeValue(getSectionCfg("inset_top"));
        int nInset_top = !EaseUtils.isNull(inset_top) ? EaseUtils.dip2px(this, Float.parseFloat(inset_top.toString())) : 0;
        Object inset_bottom = attributeValue(getSectionCfg("inset_bottom"));
        int nInset_bottom = !EaseUtils.isNull(inset_bottom) ? EaseUtils.dip2px(this, Float.parseFloat(inset_bottom.toString())) : 0;
        swipeLayout.setPadding(nInset_left, nInset_top, nInset_right, nInset_bottom);
    }

	@Override
	public void initVariable() {
		variables.clear();
        variables.put("__table", data);
		idMap.clear();
		java.util.List<Map> sections = (java.util.List<Map>) data.get("sections");
		if(sections != null){
			for(Map section : sections){
                Object _id = section.get("_id");
                if(_id != null && !_id.equals("")){
                    variables.put(_id, section);
                }
				java.util.List<Map> cells = (java.util.List<Map>) section.get("cells");
				if(cells != null){
					for(Map cell : cells){
                        _id = cell.get("_id");
                        if(_id != null && !_id.equals("")){
                            variables.put(_id, cell);
                        }
                        java.util.List<String> _classes = (java.util.List<String>) cell.get("_class");
                        if (_classes != null){
                            for (String _class : _classes){
                                java.util.List arr = (java.util.List) variables.get(_class);
                                if (arr ==null ) arr = new LinkedList();
                                arr.add(cell);
                                variables.put(_class, arr);
                            }
                        }
					}
				}
			}
		}
        doAction(data.get("init_variable"));
	}

	private BroadcastReceiver receiver;
	/**
	 * Safe to call repeatedly, since the field is nulled after the receiver is unregistered.
	 */
	private void clearReceiver(){
		if(receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        clearReceiver();
	}

	/**
	 * Applies the evaluated title and rebuilds the menu from the stored Menu reference, which has
	 * no effect until the system has created the menu.
	 */
	public void updateNavigationBar(){
        //updateMenu
        final ActionBar actionBar = getSupportActionBar();
        if(! EaseUtils.isNull(data)) {
            String title = (String) attributeValue(data.get("title"));
            actionBar.setTitle(title);
        }
        onCreateOptionsMenu(menu);
    }

	/**
	 * Flattens data into visibleCells. At most one header passing its condition becomes a search
	 * bar and, for list templates only, the first entry. Then each visible section adds its
	 * header, visible cells and footer in that order.
	 */
	public void updateVisibleData(){
        if(data == null) return;
        Integer style = (Integer) data.get("style");
        if(style == null) style = 0;

        JexlEngine jexlEngine = new JexlEngine();
        final JexlContext context = getContext();
        context.set("EaseUtils", EaseUtils.class);

		visibleCells.clear();

		//search bar===============
        java.util.List<Map> headerCells = (java.util.List<Map>) data.get("header");
        if(headerCells != null && headerCells.size() > 0){
            for(Map headCell : headerCells) {
                Object visibleCondition = headCell.get("condition");

                if (!conditionValue(visibleCondition, true)) {
                    continue;
                }
                EaseSearchbarCell searchbarCell = new EaseSearchbarCell();
                searchbarCell.config = headCell;
                searchbarCell.context = this;
                searchbarCell.applyData();
                if(! tpl.startsWith("collectionview")) {
                    visibleCells.add(headCell);
                }
                break;//just support one search bar
            }
        }
        //search bar===============

        java.util.List<Map> sections = (java.util.List) data.get("sections");
		String preFooterTxt = null;//footer text of the previously shown section, null if none was shown
        // A literal 1 or 0 condition becomes "1 == 1" or "0 == 1" so JEXL gets a boolean; only a
        // result of Boolean.FALSE hides the section, so null or non-boolean results keep it shown.
        for(int section_index = 0; sections != null && section_index < sections.size(); section_index++){
            Map section = sections.get(section_index);
            Object visibleCondition = section.get("visible_condition");
            if(visibleCondition != null){
                visibleCondition = EaseUtils.formatExp(visibleCondition);
                if (visibleCondition.equals(1) || visibleCondition.equals(0) || visibleCondition.equals("1") || visibleCondition.equals("0")) visibleCondition =  visibleCondition.toString()+" == 1";
                boolean cond_visible = Boolean.FALSE.equals(jexlEngine.createExpression(visibleCondition.toString()).evaluate(context)) ? false : true;
                if (!cond_visible){
                    continue;
                }
            }
            java.util.List<Map> cells = (java.util.List) section.get("cells");
            Object hide_with_no_cell = section.get("hide_with_no_cell");
            // Only an Integer 1 triggers hiding; a String "1" does not.
            if(new Integer(1).equals(hide_with_no_cell) && EaseUtils.isNull(cells)){
                continue;
            }
            Map section_header = (Map) section.get("header");
            String txt = "";
            // The first section's header is used only when there is no top-level header and the
            // page is not in search mode; later sections always qualify. The type gets
            // "__headfoot" exactly once, e.g. "title" and "title__headfoot" both end as
            // "title__headfoot".
            if(section_header != null && (data.get("header") == null && !searchMode || section_index > 0)){//if it will effect the section number
                section_header.put("type", section_header.get("type").toString().replace("__headfoot", "") + "__headfoot");
                txt = (String) attributeValue(section_header.get("text"));
                if (txt != null && !txt.equals("")){
                    //drop the empty footer shown right before this header
                    if(section_index > 0 && preFooterTxt != null && preFooterTxt.equals("")){
                        visibleCells.remove(visibleCells.size()-1);
                    }
                }
                // Under style 1 the first section gets an empty header placeholder even without
                // text; otherwise a header is added only when its text is non-empty.
                if(EaseUtils.isNull(txt) && section_index == 0 && style.equals(1)){
                    section_header.put("text", "");
                    visibleCells.add(section_header);
                } else {
                    if (txt != null && !txt.equals("")) {
                        visibleCells.add(section_header);
                    }
                }
				// Marks the map as a header; footers get false, so the same "__headfoot" type can
				// render both.
				section_header.put("_isheader", true);
            }
            if (cells != null) {
                for(Map cell : cells){
                    visibleCondition = cell.get("visible_condition");
                    if(visibleCondition != null){
                        visibleCondition = EaseUtils.formatExp(visibleCondition);
                        if (visibleCondition.equals(1) || visibleCondition.equals(0) || visibleCondition.equals("1") || visibleCondition.equals("0")) visibleCondition =  visibleCondition.toString()+" == 1";
                        boolean cond_visible = Boolean.FALSE.equals(jexlEngine.createExpression(visibleCondition.toString()).evaluate(context)) ? false : true;
                        if (!cond_visible){
                            continue;
                        }
                    }

                    visibleCells.add(cell);
                }
			}
            Map section_footer = (Map) section.get("footer");
            // Under style 1 a footer without text is added as an empty placeholder, and
            // preFooterTxt "" lets the next header remove it. Otherwise any non-null text is
            // added, even "". A section without a qualifying footer resets preFooterTxt to null.
            if(section_footer != null  && (data.get("footer") == null && !searchMode || section_index > 0)){//if it will effect the section number
				section_footer.put("type", section_footer.get("type").toString().replace("__headfoot", "") + "__headfoot");
                String newSectionFooterTxt = (String)attributeValue(section_footer.get("text"));
                if(style.equals(1) && newSectionFooterTxt == null){
					section_footer.put("text", "");
                    visibleCells.add(section_footer);
                    preFooterTxt = "";
                }else{
                    if(newSectionFooterTxt != null){
                        visibleCells.add(section_footer);
                    }
                    preFooterTxt = newSectionFooterTxt;
                }
				section_footer.put("_isheader", false);
			}else{
                preFooterTxt = null;
            }
        }
	}

	private ProgressDialog progressDialog;
	@Override
	public void loading(final boolean show) {
        if (searchMode){
            swipeLayout.setRefreshing(show);
        } else {
            if (progressDialog == null) progressDialog = new ProgressDialog(getAsContext());
            progressDialog.setMessage(getAsContext().getResources().getString(R.string.app_name));
            Context context = getAsContext();
            if (context instanceof Activity){
                if (!((Activity) context).isFinishing()){
                    if (show) {
                        progressDialog.show();
                    } else {
                        progressDialog.hide();
                    }
                }
            }
        }
	}
	@Override
    public void onStop() {
		super.onStop();
		// Dismissed and dropped so no dialog outlives the visible page; the next loading call
		// creates a new one.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(data != null){
            doAction(data.get("did_disappear"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static EaseUtils.context points to whichever instance resumed last.
        EaseUtils.context = this;
        if(data != null && !EaseUtils.isNull(data.get("fw_id")))MobclickAgent.onPageStart(data.get("fw_id").toString());
        MobclickAgent.onResume(this);
        // A pending reload takes priority; will_appear and did_appear run only when no reload is
        // needed.
        if(needReloadData){
            loadData(lazyLoadConfig);
        }else if(data != null){//确保loaddata优先
            doAction(data.get("will_appear"));
            doAction(data.get("did_appear"));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
		if(data != null && !EaseUtils.isNull(data.get("fw_id"))) MobclickAgent.onPageEnd(data.get("fw_id").toString());
        MobclickAgent.onPause(this);
    }
    /**
     * Reads a key from the first section only; returns null when data, sections or that first
     * section is missing.
     */
    private Object getSectionCfg(String _key){
        Object result = null;
        if(data != null) {
            java.util.List<Map> sections = (java.util.List) data.get("sections");
            if (sections != null) {
                if (sections.size() > 0) {
                    Map section = sections.get(0);
                    if (section != null) result = section.get(_key);
                }
            }
        }
        return result;
    }
	/**
	 * Defaults to 2 columns; Integer.parseInt throws if column_count evaluates to a non-integer.
	 */
	public int get_column_count(){
        Object result = attributeValue(getSectionCfg("column_count"));
        return !EaseUtils.isNull(result) ? Integer.parseInt(result.toString()) : 2;
    }
	/**
	 * Spacing values are in dp and returned in px, defaulting to 0.
	 */
	public int get_minimum_line_spacing(){
        Object result = attributeValue(getSectionCfg("minimum_line_spacing"));
        return !EaseUtils.isNull(result) ? EaseUtils.dip2px(this, Float.parseFloat(result.toString())) : 0;
    }
	public int get_minimum_interitem_spacing(){
        Object result = attributeValue(getSectionCfg("minimum_interitem_spacing"));
        return !EaseUtils.isNull(result) ? EaseUtils.dip2px(this, Float.parseFloat(result.toString())) : 0;
    }

    /**
     * Splits inter-item spacing into halves on inner column edges and adds line spacing above
     * every row but the first. For example, with 3 columns and 16px spacing: span 0 gets 0/8, span
     * 1 gets 8/8, span 2 gets 8/0. Each item view's tag must hold its integer position, because
     * views with position below the column count get no top offset.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        private EaseSectionviewActivity context;
        public SimplePaddingDecoration(EaseSectionviewActivity context) {
            super();
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = params.getSpanIndex();
            int columnCount = get_column_count();
            int inter_item_spacing = get_minimum_interitem_spacing() / 2;
            int line_spacing = get_minimum_line_spacing();
            int right = (spanIndex + 1) % columnCount == 0 ? 0 : inter_item_spacing;
            int left = spanIndex == 0 ? 0 : inter_item_spacing;
            int top = Integer.parseInt(view.getTag().toString()) < columnCount ? 0 : line_spacing;
            outRect.left = left;
            outRect.right = right;
            outRect.top = top;
        }
    }

    /**
     * Adapts ImageCacheUtil to Volley's ImageCache interface, and adds clear so a single url's
     * bitmap can be removed.
     */
    public class BitmapCache implements ImageLoader.ImageCache {

        private ImageCacheUtil mCache = new ImageCacheUtil();
        @Override
        public Bitmap getBitmap(String url) {
            return mCache.getBitmap(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.putBitmap(url, bitmap);
        }

        public void clear(String url){
            mCache.clear(url);
        }
    }
}
