/*
 * Union card payment form that binds its inputs and buttons by resource name and lets the user
 * pick an opening bank and a card type through TrSelectListActivity, showing each choice in its
 * text view. Request code 1 stands for the bank and 2 for the card type, and the same value is
 * sent as the reqCode extra so the list screen knows which items to show and the result lands in
 * the matching case.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.bj.trpayjar.domain.BankInfo;
import com.base.trpayjar.utils.ResourceHelper;

public class TrPayUnionAcitivity extends Activity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText idNoEdit;
    private EditText cardNoEdit;
    private TextView bankView;
    private TextView cardTypeView;
    private LinearLayout activeDateLayout;
    private EditText activeDateEdit;
    private LinearLayout lastThreeLayout;
    private EditText lastThreeEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private Button payButton;
    private TextView backButton;
    private TextView getVerifyView;
    /**
     * Holds the latest bank returned under request code 1; null until one is picked.
     */
    private BankInfo selectedBank;
    /**
     * Holds the latest card type string returned under request code 2; null until one is picked.
     */
    private String selectedCardType;

    /**
     * Must run after setContentView, because each id is resolved by name and looked up in the
     * current layout.
     */
    private void bindViews() {
        nameEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_name"));
        idNoEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_idno"));
        cardNoEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_cardno"));
        bankView = (TextView) findViewById(ResourceHelper.getId(this, "tr_ed_openbank"));
        cardTypeView = (TextView) findViewById(ResourceHelper.getId(this, "tr_ed_cardtype"));
        activeDateLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "tr_ll_activiedate"));
        activeDateEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_activedate"));
        lastThreeLayout = (LinearLayout) findViewById(ResourceHelper.getId(this, "tr_ll_lastthree"));
        lastThreeEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_lastthree"));
        phoneEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_phone"));
        verifyCodeEdit = (EditText) findViewById(ResourceHelper.getId(this, "tr_ed_verifycode"));
        payButton = (Button) findViewById(ResourceHelper.getId(this, "tr_btn_pay"));
        backButton = (TextView) findViewById(ResourceHelper.getId(this, "tr_back_bt"));
        getVerifyView = (TextView) findViewById(ResourceHelper.getId(this, "tr_tv_getverify"));
    }

    /**
     * Must follow bindViews, which fills the fields these calls dereference.
     */
    private void bindListeners() {
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        getVerifyView.setOnClickListener(this);
        bankView.setOnClickListener(this);
        cardTypeView.setOnClickListener(this);
    }

    /**
     * resultCode is not consulted; a result is used whenever data carries at least one of the
     * SelBank or SelCardType extras, and each new pick overwrites the previous one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || (data.getSerializableExtra("SelBank") == null && data.getStringExtra("SelCardType") == null))
            return;
        switch (requestCode) {
            case 1:
                selectedBank = (BankInfo) data.getSerializableExtra("SelBank");
                bankView.setText(selectedBank.getBankName());
                break;
            case 2:
                selectedCardType = data.getStringExtra("SelCardType");
                cardTypeView.setText(selectedCardType);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            this.finish();
        } else if (view == payButton || view == getVerifyView) {
            // no action for these views
        } else if (view == bankView) {
            // The reqCode extra and the request code are kept equal, so the list screen shows
            // banks and onActivityResult handles the reply in its bank case.
            Intent intent = new Intent(TrPayUnionAcitivity.this, TrSelectListActivity.class);
            intent.putExtra("reqCode", 1);
            startActivityForResult(intent, 1);
        } else if (view == cardTypeView) {
            Intent intent = new Intent(TrPayUnionAcitivity.this, TrSelectListActivity.class);
            intent.putExtra("reqCode", 2);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_id = ResourceHelper.getLayoutId(this, "tr_union_pay_activity");
        setContentView(layout_id);
        // bindViews must come before bindListeners, which uses the views it finds.
        bindViews();
        bindListeners();
    }


}
