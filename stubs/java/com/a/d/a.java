// Stand-in for an obfuscated ADMobGen helper (ad SDK, not rebuilt): the set-up it would do with the
// SDK context is not rebuilt, so a(Context) does nothing.
package com.a.d;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(Context context) {
    }
}
