// Stand-in for the video player's view, a renderer that is not rebuilt: it shows the playing model's title and a
// small return button, switches between window and full screen, and tells its callback.
package com.tencent.liteav.demo.superplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lt.plugin.res.R;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerImpl;
import com.tencent.liteav.demo.superplayer.model.SuperPlayerModel;

public class SuperPlayerView extends FrameLayout {
    protected SuperPlayerImpl mSuperPlayer = new SuperPlayerImpl();
    private final TextView title;
    private SuperPlayerDef.PlayerMode playMode = SuperPlayerDef.PlayerMode.WINDOW;
    private OnSuperPlayerViewCallback callback;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        title = new TextView(context);
        title.setId(R.id.superplayer_tv_title);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (playMode == SuperPlayerDef.PlayerMode.FULLSCREEN) switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            else if (callback != null) callback.onClickSmallReturnBtn();
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void playWithModel(SuperPlayerModel model) {
        title.setText(model.title);
        mSuperPlayer.play(model);
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playMode) return;
        playMode = mode;
        fullScreen(mode == SuperPlayerDef.PlayerMode.FULLSCREEN);
        if (mode == SuperPlayerDef.PlayerMode.WINDOW && callback != null) callback.onStopFullScreenPlay();
    }

    protected void fullScreen(boolean fullscreen) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public interface OnSuperPlayerViewCallback {
        void onStopFullScreenPlay();

        void onClickSmallReturnBtn();
    }
}
