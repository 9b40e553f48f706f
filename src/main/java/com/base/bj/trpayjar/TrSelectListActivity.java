/*
 * Shows a one-column list for choosing a bank or a card type, chosen by the reqCode extra the
 * caller passes. The adapter is bound to cardTypeItems in onCreate, so that list supplies the
 * rows, and item taps and the back button go to listener objects built with this activity.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.trpayjar.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class TrSelectListActivity extends Activity {

    private TextView titleView;
    ListView listView;
    ArrayAdapter adapter = null;
    /**
     * Stays -1 when the extra is missing, which matches neither branch, so the title and rows are
     * left unchanged.
     */
    int reqCode = -1;
    List cardTypeItems = new ArrayList();
    List bankItems = new ArrayList();
    private Handler selectHandler = new SelectListHandler(this);

    final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void loadBanks() {

    }

    /**
     * Must run after onCreate sets titleView and the adapter, since both are used here.
     */
    private void populateByReqCode() {
        if (reqCode == 1) {
            loadBanks();
            titleView.setText("选择开户行");
        } else if (reqCode == 2) {
            titleView.setText("选择卡的类型");
            cardTypeItems.clear();
            cardTypeItems.add("0-借记卡");
            cardTypeItems.add("1-信用卡");
            // The adapter uses this same list object, so editing it in place and then notifying
            // refreshes the rows.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_id = ResourceHelper.getLayoutId(this, "tr_activity_select_list");
        setContentView(layout_id);
        listView = (ListView) findViewById(ResourceHelper.getId(this, "lv_select_data"));
        titleView = (TextView) findViewById(ResourceHelper.getId(this, "tv_title"));
        findViewById(ResourceHelper.getId(this, "tr_back_bt")).setOnClickListener(new BackClickListener(this));
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, cardTypeItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SelectItemClickListener(this));
        reqCode = getIntent().getIntExtra("reqCode", -1);
        populateByReqCode();
    }
}
