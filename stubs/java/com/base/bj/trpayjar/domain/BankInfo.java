// Stand-in for the TrPay payment SDK's BankInfo (billing, not rebuilt): a bank of the select list.
package com.base.bj.trpayjar.domain;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
