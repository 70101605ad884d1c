// Stand-in for the host app's mark of a plug-in whose public methods a page calls by name.
package com.lt.plugin;

public interface PluginInterface {
}
