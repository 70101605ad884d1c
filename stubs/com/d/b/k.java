// Stand-in for the host app's image loader, called by its obfuscated names: loads a file: or content: URI.
package com.d.b;

import android.content.Context;

import com.d.b.b.c.a_2.a_3;

public class k {
    public static k ʻ(Context context) {
        return new k();
    }

    public a_3 ʾ(String uri) {
        return new a_3(uri);
    }
}
