// Stand-in for the video player's global settings; this stand-in has no floating window to enable.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig instance = new SuperPlayerGlobalConfig();
    public boolean enableFloatWindow = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return instance;
    }
}
