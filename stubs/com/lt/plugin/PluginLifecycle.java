// Stand-in for the host app's plug-in that follows its page's life; no life event is called here.
package com.lt.plugin;

public interface PluginLifecycle extends PluginInterface {
}
