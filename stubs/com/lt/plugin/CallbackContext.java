// Stand-in for the host app's page callback: the answer to one call of a page.
package com.lt.plugin;

public interface CallbackContext {
    void onResult(int code, String data);
}
