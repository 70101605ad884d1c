/*
 * Plays a single video from a VideoSingleEvent and switches to fullscreen unless the item asks to
 * keep its orientation. Leaving fullscreen, or pressing the small-window return button, finishes
 * the activity.
 */
package com.lt.plugin.videotx;

import com.lt.plugin.PluginBuilder;
import com.lt.plugin.res.R;
import com.lt.plugin.videotx.model.VideoSingleEvent;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;

/**
 * 播放单个视频
 */
public class PlayerSingleActivity extends BaseVideoActivity {
    @Override
    protected void bindVideo(VideoSingleEvent event) {
        PluginBuilder.attach(this);
        playerView.playModel(event.video);
        // Items marked keepOrientation stay in the normal window mode.
        if (!playerView.isKeepOrientation()) {
            playerView.switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.txvideo_activity_single;
    }

    @Override
    public void onStopFullScreenPlay() {
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        finish();
    }
}
