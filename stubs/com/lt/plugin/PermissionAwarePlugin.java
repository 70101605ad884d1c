// Stand-in for the host app's plug-in whose requests wait for a permission.
package com.lt.plugin;

public interface PermissionAwarePlugin {
    void requestReadAll(PluginActivity context, CallbackContext callback);

    void requestPick(PluginActivity context, CallbackContext callback);
}
