// Stand-in for the host app's two-value callback.
package com.lt.plugin;

public interface ResultCallback<A, B> {
    void onResult(A a, B b);
}
