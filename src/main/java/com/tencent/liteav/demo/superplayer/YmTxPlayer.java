/*
 * Declares a nested listener interface that receives integer player event ids with a Bundle of
 * parameters.
 */
package com.tencent.liteav.demo.superplayer;

import android.os.Bundle;

public class YmTxPlayer {

    public interface PlayerListener {

        /**
         * @param event 事件id
         */
        void onPlayEvent(int event, Bundle param);
    }
}
