/*
 * Extends the player view to remember the current VideoItem and pass playback events to an
 * optional listener. When an item ends it is replayed if that item loops, and fullscreen toggles
 * are reported to a second listener. Each constructor registers the view as the player's listener
 * when the player is a SuperPlayerImpl, keeps the screen on and sets the title size.
 * hideExtraControls hides the danmaku, snapshot and acceleration controls and enlarges the title.
 */
package com.lt.plugin.videotx;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lt.plugin.res.R;
import com.lt.plugin.videotx.model.VideoItem;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.liteav.demo.superplayer.YmTxPlayer;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerImpl;
import com.tencent.rtmp.TXLiveConstants;

/**
 * 自定义播放器界面，增加剧终监听
 */
public class YmPlayerView extends SuperPlayerView implements YmTxPlayer.PlayerListener {
    private VideoItem model;
    /**
     * Receives every playback event before this view's own loop handling.
     */
    private YmTxPlayer.PlayerListener vodPlayEventListener;
    private SwitchFullscreenListener switchFullscreenListener;
    private boolean controlsHidden = false;
    /**
     * Each flag makes its styling method run at most once per view.
     */
    private boolean titleStyled = false;

    public YmPlayerView(Context context) {
        super(context);
        initPlayer();
    }

    public YmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public YmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        // Only SuperPlayerImpl exposes setPlayerListener; with any other player, no events reach
        // onPlayEvent.
        if (mSuperPlayer instanceof SuperPlayerImpl) {
            ((SuperPlayerImpl) mSuperPlayer).setPlayerListener(this);
        }
        setKeepScreenOn(true);
        adjustTitleSize();
    }

    public VideoItem getModel() {
        return model;
    }

    @Override
    public void switchPlayMode(SuperPlayerDef.PlayerMode playMode) {
        super.switchPlayMode(playMode);
    }

    public void playModel(VideoItem video) {
        // The model is stored before playback starts, so loop replay and isKeepOrientation see the
        // new item.
        model = video;
        super.playWithModel(video);
    }

    public boolean isKeepOrientation() {
        // Returns false until a model has been played.
        return model != null && model.keepOrientation;
    }

    public void setSwitchFullscreenListener(SwitchFullscreenListener l) {
        this.switchFullscreenListener = l;
    }

    @Override
    protected void fullScreen(boolean fullscreen) {
        super.fullScreen(fullscreen);
        // The listener is told only after the superclass has switched modes.
        if (switchFullscreenListener != null) switchFullscreenListener.onFullScreenChanged(fullscreen);
    }

    public void setVodPlayEventListener(YmTxPlayer.PlayerListener listener) {
        this.vodPlayEventListener = listener;
    }

    @Override
    public void onPlayEvent(int code, Bundle param) {
        // The listener runs before the loop check, so a listener that calls playModel changes
        // which model the check reads.
        if (vodPlayEventListener != null) vodPlayEventListener.onPlayEvent(code, param);
        if (code == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Replays through super.playWithModel, which leaves the stored model unchanged.
            if (model != null && model.loop) super.playWithModel(model);
        }
    }

    /**
     * Sets the title to 16sp once; hideExtraControls has its own flag and sets 18sp, so whichever
     * runs last decides the size.
     */
    void adjustTitleSize() {
        if (titleStyled) return;
        View view = findViewById(R.id.superplayer_tv_title);
        if (view instanceof TextView) ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleStyled = true;
    }

    /**
     * Missing views are skipped, so the method tolerates layouts without these controls.
     */
    void hideExtraControls() {
        if (controlsHidden) return;
        View view = findViewById(R.id.superplayer_iv_danmuku);
        if (view != null) view.setVisibility(View.GONE);
        view = findViewById(R.id.superplayer_iv_snapshot);
        if (view != null) view.setVisibility(View.GONE);
        view = findViewById(R.id.superplayer_ll_enable_accelerate);
        if (view != null) view.setVisibility(View.GONE);
        view = findViewById(R.id.superplayer_tv_title);
        if (view instanceof TextView) ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        controlsHidden = true;
    }

    public interface SwitchFullscreenListener {
        void onFullScreenChanged(boolean fullscreen);
    }
}
