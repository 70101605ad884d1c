/*
 * Embeds a player that takes play commands by broadcast. The receiver is registered on attach and
 * unregistered on detach, so a player that has left the page no longer reacts to play calls. While
 * attached, it plays only broadcasts addressed to its own view id with action 1. setCallback
 * forwards every playback event to the page.
 */
package com.lt.plugin.videotx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lt.plugin.JsonUtils;
import com.lt.plugin.PluginBuilder;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginResult;
import com.lt.plugin.videotx.model.VideoSingleEvent;
import com.tencent.liteav.demo.superplayer.YmTxPlayer;

/**
 * The player that VideoTx.addPlayer puts into the page. While it is on the page it plays what VideoTx.play
 * broadcasts to its id.
 */
public class PlayerView extends YmPlayerView {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing v_action reads as 0 and is ignored. A missing v_player_id reads as 0 and
            // matches only a view whose id is 0.
            if (intent.getIntExtra("v_player_id", 0) != getId() || intent.getIntExtra("v_action", 0) != 1) return;
            playModel(JsonUtils.fromJson(intent.getStringExtra("v_resource"), VideoSingleEvent.class).video);
        }
    };

    public PlayerView(Context context) {
        super(context);
    }

    /**
     * Each player event reaches the page as {"event": id}.
     */
    public void setCallback(final PluginCallback callback) {
        setVodPlayEventListener(new YmTxPlayer.PlayerListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                PluginResult.send(0, JsonUtils.toJson(PluginBuilder.create(1).put("event", event).build()), callback);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is not exported, so only broadcasts sent from inside this app reach it.
        getContext().registerReceiver(receiver, new IntentFilter("v_action_tx_player"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }
}
