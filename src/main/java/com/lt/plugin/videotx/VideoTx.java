/*
 * Plugin entry points that take JSON parameters from the host. addPlayer embeds a player view at
 * an absolute position and size given in dp, assigns it an increasing id and registers the
 * callback under that id. removePlayer removes a player by that id. play either broadcasts to an
 * embedded player with that id or opens PlayerSingleActivity, and playList opens
 * PlayerListActivity. In each case the whole parameter object is passed on as a JSON string.
 */
package com.lt.plugin.videotx;

import android.content.Context;
import android.content.Intent;
import android.widget.AbsoluteLayout;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginInterface;
import com.lt.plugin.PluginRegistry;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;

import org.json.JSONObject;

public class VideoTx implements PluginInterface {
    /**
     * Static and pre-incremented, so ids start at 1 and 0 stays free to mean no embedded player in
     * removePlayer and play.
     */
    private static int playerIdCounter = 0;

    public VideoTx() {
        // 禁止创建浮动窗口
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = false;
    }

    public void addPlayer(JSONObject param, PluginActivity activity, PluginCallback callback) {
        int top = param.optInt("top", 0);
        int left = param.optInt("left", 0);
        int width = param.optInt("width", -1);
        int height = param.optInt("height", -1);
        // Offsets of zero or below become 0 without conversion.
        top = top > 0 ? dpToPx(activity, top) : 0;
        left = left > 0 ? dpToPx(activity, left) : 0;
        // Positive sizes are converted, negative ones (the default -1) fill the parent, and 0
        // stays 0.
        if (width > 0) width = dpToPx(activity, width);
        else if (width < 0) width = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        if (height > 0) height = dpToPx(activity, height);
        else if (height < 0) height = AbsoluteLayout.LayoutParams.MATCH_PARENT;
        AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(width,
                height, left, top);

        PlayerView playerView = new PlayerView(activity);
        activity.addView(playerView, alp);
        // The same number becomes the view id and the string registration key; for example, the
        // third player added gets id 3 and key "3".
        playerView.setId(++playerIdCounter);
        PluginRegistry.register(0,
                "" + playerIdCounter, callback, true);
        // When "e" is true, the view also receives the callback directly.
        if (param.optBoolean("e", false)) playerView.setCallback(callback);
    }

    public void removePlayer(JSONObject param, PluginActivity activity, PluginCallback callback) {
        int pid = param.optInt("p", 0);
        // Ids below 1 are never issued, so they are ignored.
        if (pid < 1) return;
        activity.removeView(pid);
    }

    public void play(JSONObject param, PluginActivity activity, PluginCallback callback) {
        final int playerId = param.optInt("playerId", 0);
        // A positive playerId sends the parameters to that embedded player as a broadcast with
        // v_action 1; otherwise a separate activity plays the video.
        if (playerId > 0) {
            Intent intent = createPlayerIntent(playerId);
            intent.putExtra("v_action", 1);
            intent.putExtra("v_resource", param.toString());
            activity.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(activity, PlayerSingleActivity.class);
            intent.putExtra("ym_data", param.toString());
            intent.putExtra("ym_list", false);
            activity.startActivity(intent);
        }
    }

    public void playList(JSONObject param, PluginActivity activity, PluginCallback callback) {
        Intent intent = new Intent(activity, PlayerListActivity.class);
        intent.putExtra("ym_data", param.toString());
        intent.putExtra("ym_list", true);
        activity.startActivity(intent);
    }

    private Intent createPlayerIntent(int playerId) {
        Intent intent = new Intent("v_action_tx_player");
        intent.putExtra("v_player_id", playerId);
        return intent;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5 + 0.5 = 17.
        return (int) (dp * scale + 0.5f);
    }
}
