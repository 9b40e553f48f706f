package com.dradeza.ease.tool;

import com.dradeza.ease.EaseUtils;

/**
 * Base of the encryption schemes. A scheme id names its class the way action types do: "base64"
 * is EaseBase64Encryptor in this package.
 */
public abstract class EaseBaseEncryptor {

    /**
     * A new encryptor for the scheme id; an unknown id throws.
     */
    public static EaseBaseEncryptor encryptor(String scheme) throws Exception {
        Class clazz = EaseUtils.loadClass(scheme, "Encryptor", "com.dradeza.ease.tool");
        if (clazz == null) {
            throw new ClassNotFoundException("unknown encryption scheme: " + scheme);
        }
        return (EaseBaseEncryptor) clazz.newInstance();
    }

    public abstract Object encrypt(Object value) throws Exception;

    public abstract Object decrypt(Object value) throws Exception;
}
