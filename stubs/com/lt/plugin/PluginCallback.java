// Stand-in for the host app's kept page callback: a CallbackContext, so that PluginResult answers it too.
package com.lt.plugin;

public interface PluginCallback extends CallbackContext {
}
