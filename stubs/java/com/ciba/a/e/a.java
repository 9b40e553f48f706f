// Stand-in for an obfuscated ad SDK helper (ad SDK, not rebuilt): e() does nothing.
package com.ciba.a.e;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void e() {
    }
}
