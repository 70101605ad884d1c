// Stand-in for the video player's engine, a renderer that is not rebuilt: it starts a model and hands each player
// event to its listener. The end of a video, which the renderer would report, is handed to it by onPlayEvent.
package com.tencent.liteav.demo.superplayer.model;

import android.os.Bundle;

import com.tencent.liteav.demo.superplayer.YmTxPlayer;
import com.tencent.rtmp.TXLiveConstants;

public class SuperPlayerImpl {
    private YmTxPlayer.PlayerListener playerListener;

    public void setPlayerListener(YmTxPlayer.PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * Ignores the model, unlike the real engine, which loads and plays it.
     */
    public void play(SuperPlayerModel model) {
        onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
    }

    public void onPlayEvent(int event) {
        if (playerListener != null) playerListener.onPlayEvent(event, new Bundle());
    }
}
