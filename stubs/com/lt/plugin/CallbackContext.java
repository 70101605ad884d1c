// Stand-in for the host app's page callback, which the host is not served to give: it answers a page's call.
package com.lt.plugin;

public interface CallbackContext {
    void onResult(int code, String data);
}
