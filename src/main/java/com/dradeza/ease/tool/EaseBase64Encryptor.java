package com.dradeza.ease.tool;

import android.util.Base64;

/**
 * Scheme "base64": the value's text as UTF-8 in Base64 (one line), and back.
 */
public class EaseBase64Encryptor extends EaseBaseEncryptor {

    @Override
    public Object encrypt(Object value) throws Exception {
        return Base64.encodeToString(value.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    @Override
    public Object decrypt(Object value) throws Exception {
        return new String(Base64.decode(value.toString(), Base64.DEFAULT), "UTF-8");
    }
}
