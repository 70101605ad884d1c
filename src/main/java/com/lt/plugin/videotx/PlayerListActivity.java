/*
 * Plays a list of videos with a scrolling playlist under the player. bindVideo stores the list,
 * builds the RecyclerView with its adapter and starts the list's default index. selectItem is the
 * one path that changes the playing item; bindVideo, row clicks and end-of-playback events all
 * call it. It plays the item, records currentIndex and redraws the old and new rows so the
 * highlight colour moves. Fullscreen toggles adjust the window's cutout handling on Android P and
 * later unless the list's cutout flag is set.
 */
package com.lt.plugin.videotx;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.b.k;
import com.lt.plugin.res.R;
import com.lt.plugin.videotx.model.VideoItem;
import com.lt.plugin.videotx.model.VideoList;
import com.lt.plugin.videotx.model.VideoListEvent;
import com.tencent.liteav.demo.superplayer.YmTxPlayer;
import com.tencent.rtmp.TXLiveConstants;

public class PlayerListActivity extends BaseVideoActivity implements YmPlayerView.SwitchFullscreenListener, YmTxPlayer.PlayerListener {
    private VideoList videoList;
    private PlaylistAdapter adapter;
    /**
     * -1 means nothing is selected yet, so the first selectItem call is not taken as a repeat.
     */
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindVideo(VideoListEvent event) {
        // Without a list nothing is bound, and neither the adapter nor the listeners are set.
        if (event.list == null) return;
        videoList = event.list;
        playerView.setSwitchFullscreenListener(this);
        setTitle(videoList.title);
        if (!TextUtils.isEmpty(videoList.title)) {
            ((TextView) findViewById(R.id.list_title)).setText(videoList.title);
        }
        RecyclerView rv = findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before selectItem below, because selectItem calls
        // notifyItemChanged on it.
        rv.setAdapter(adapter = new PlaylistAdapter());
        // End-of-play events are only routed here for a non-empty list, so auto-advance happens
        // only when there is something to advance to.
        if (videoList.items.size() > 0) {
            playerView.setVodPlayEventListener(this);
        }
        selectItem(videoList.playDefaultIndex);
    }

    private void selectItem(int index) {
        // Selecting the item already playing does nothing, so tapping the current row does not
        // restart it.
        if (currentIndex == index) return;
        if (videoList.items == null || videoList.items.size() == 0) return;
        // Past the end, playback stops unless the list loops, in which case it wraps to 0. For
        // example, with one item and loop set, its end calls selectItem(1), which wraps to 0 and
        // replays it, because the repeat check above ran before the wrap.
        if (index >= videoList.items.size()) {
            if (!videoList.loop) return;
            index = 0;
        }
        playerView.playModel(videoList.items.get(index));
        final int prev = currentIndex;
        currentIndex = index;
        // Both rows are redrawn so bindItem recolours the titles. On the first selection prev is
        // -1, so only the new row is refreshed.
        adapter.notifyItemChanged(currentIndex);
        if (prev < 0) return;
        adapter.notifyItemChanged(prev);
    }

    @Override
    public void onPlayEvent(int code, Bundle param) {
        // Only the end of playback advances; any other event is ignored.
        if (code == TXLiveConstants.PLAY_EVT_PLAY_END) {
            selectItem(currentIndex + 1);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.txvideo_activity_list;
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        // When the list sets cutout, the window is left as it is in both modes.
        if (videoList.cutout) return;
        // layoutInDisplayCutoutMode only exists from API 28, which is Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // In fullscreen the content extends into short-edge cutouts; leaving fullscreen restores
        // the default mode.
        lp.layoutInDisplayCutoutMode = fullscreen ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES :
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        getWindow().setAttributes(lp);
    }

    /**
     * 列表适配器
     */
    private class PlaylistAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((ItemViewHolder) holder, i);
        }

        @Override
        public int getItemCount() {
            return videoList.items.size();
        }

        @Override
        public void onClick(View v) {
            // The tag is the adapter position written by bindItem, so reused rows report their
            // current position.
            int index = (Integer) v.getTag();
            selectItem(index);
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PlayerListActivity.this).inflate(R.layout.txvideo_list_item,
                    parent, false);
            // One listener, the adapter itself, serves every row.
            view.setOnClickListener(this);
            return new ItemViewHolder(view);
        }

        public void bindItem(ItemViewHolder holder, int i) {
            holder.itemView.setTag(i);
            VideoItem item = videoList.items.get(i);
            holder.title.setText(item.title);
            // Only the row at currentIndex gets the highlighted title colour.
            holder.title.setTextColor(getResources().getColor(i == currentIndex ?
                    R.color.txvideo_title_on : R.color.txvideo_title_off));
            if (TextUtils.isEmpty(item.desc)) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setText(item.desc);
                holder.desc.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.poster)) {
                // Items without a poster URL show the bundled placeholder drawable.
                holder.poster.setImageResource(R.drawable.txvideo_poster);
            } else {
                ((com.d.b.b.c.a_2.a_3) k.ʻ(PlayerListActivity.this).ʾ(item.poster)).ʼ(holder.poster);
            }
        }
    }

    /**
     * Holds the three child views, looked up once when a row is inflated.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView poster;
        private final TextView title;
        private final TextView desc;

        ItemViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }
    }
}
