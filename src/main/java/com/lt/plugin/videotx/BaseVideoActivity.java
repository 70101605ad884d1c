/*
 * Gives the player screens one start-up path. The subclass supplies the layout, and onCreate binds
 * the player in it to this activity's callbacks before it hands the decoded launch data to the
 * matching bindVideo overload. Subclasses override the overload for their kind of data and, where
 * needed, the player callbacks, which do nothing here.
 */
package com.lt.plugin.videotx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lt.plugin.JsonUtils;
import com.lt.plugin.res.R;
import com.lt.plugin.videotx.model.VideoListEvent;
import com.lt.plugin.videotx.model.VideoSingleEvent;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

/**
 * Both player screens: the layout's player becomes playerView, and the "ym_data" extra goes to bindVideo as a list
 * when "ym_list" is true, else as a single video.
 */
public abstract class BaseVideoActivity extends Activity implements SuperPlayerView.OnSuperPlayerViewCallback {
    protected YmPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or playerView would come back null.
        setContentView(getLayoutId());
        playerView = findViewById(R.id.player_view);
        playerView.setPlayerViewCallback(this);
        playerView.hideExtraControls();
        Intent intent = getIntent();
        String data = intent.getStringExtra("ym_data");
        if (intent.getBooleanExtra("ym_list", false)) {
            bindVideo(JsonUtils.fromJson(data, VideoListEvent.class));
        } else {
            bindVideo(JsonUtils.fromJson(data, VideoSingleEvent.class));
        }
    }

    /**
     * Does nothing by default, so a screen ignores the kind of data whose overload it leaves
     * alone.
     */
    protected void bindVideo(VideoSingleEvent event) {
    }

    protected void bindVideo(VideoListEvent event) {
    }

    abstract int getLayoutId();

    @Override
    public void onStopFullScreenPlay() {
    }

    @Override
    public void onClickSmallReturnBtn() {
    }
}
