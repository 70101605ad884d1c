/*
 * Drives VideoTx through its page methods and checks the embedded players, the single-video screen
 * and the list screen. call invokes a method by reflection with a recording callback, then idles
 * the main looper. openScreen builds the activity that the call started from that very intent, so
 * the screen reads its extras as it would on a device.
 */
package com.lt.plugin.videotx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lt.plugin.PluginActivity;
import com.lt.plugin.res.R;
import com.tencent.rtmp.TXLiveConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class VideoTxTest {
    private final VideoTx videoTx = new VideoTx();
    private final List<String> answers = new ArrayList<>();
    private PluginActivity page;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
    }

    private void call(String method, String json) throws Exception {
        VideoTx.class.getMethod(method, JSONObject.class, PluginActivity.class, com.lt.plugin.PluginCallback.class)
                .invoke(videoTx, new JSONObject(json), page, (com.lt.plugin.PluginCallback) (code, data) -> answers.add(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the last call started, as Android would. */
    private <T extends BaseVideoActivity> T openScreen(Class<T> type) {
        // Reading the recorded start also removes it, so each call's screen is opened once.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void addPlayAndRemoveEmbeddedPlayers() throws Exception {
        call("addPlayer", "{top:10,left:15,width:100,e:true}");
        call("addPlayer", "{}");
        // The first addPlayer gives view id 1, and the second gives id 2.
        PlayerView first = page.findViewById(1);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) first.getLayoutParams();
        // left 15 becomes x 23 (22.5), top 10 becomes y 15, width 100 becomes 150, and the missing
        // height becomes MATCH_PARENT.
        assertEquals(Arrays.asList(23, 15, 150, AbsoluteLayout.LayoutParams.MATCH_PARENT),
                Arrays.asList(lp.x, lp.y, lp.width, lp.height));

        call("play", "{playerId:1,video:{url:'file:///a.mp4',title:'A',loop:true}}");
        assertEquals("A", first.getModel().title);
        first.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        // Every player event reaches the page as {"event":n} in the order the player reported it.
        assertEquals(Arrays.asList("{\"event\":2004}", "{\"event\":2006}", "{\"event\":2004}"), answers);
        // The broadcast named playerId 1, so player 2 was never given a model.
        assertNull(((PlayerView) page.findViewById(2)).getModel());

        // Removing view 1 leaves view 2 on the page.
        call("removePlayer", "{p:1}");
        assertNull(page.findViewById(1));
        assertTrue(page.findViewById(2) instanceof PlayerView);
        // The detached player unregistered its receiver, so its model stays "A".
        call("play", "{playerId:1,video:{title:'B'}}");
        assertEquals("A", first.getModel().title);
    }

    @Test
    public void playOpensTheSingleScreenFullScreenUntilItIsLeft() throws Exception {
        // A play call without playerId opens PlayerSingleActivity rather than using an embedded
        // player.
        call("play", "{video:{url:'file:///a.mp4',title:'A'}}");
        PlayerSingleActivity screen = openScreen(PlayerSingleActivity.class);
        assertEquals("A", screen.playerView.getModel().title);
        // Without keepOrientation, the screen asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screen.playerView.switchPlayMode(com.tencent.liteav.demo.superplayer.SuperPlayerDef.PlayerMode.WINDOW);
        // Leaving full screen for window mode finishes the screen.
        assertTrue(screen.isFinishing());

        call("play", "{video:{title:'B',keepOrientation:true}}");
        screen = openScreen(PlayerSingleActivity.class);
        // keepOrientation leaves the orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void playListShowsRowsAndAdvances() throws Exception {
        // playDefaultIndex counts from 0, so index 1 starts "b".
        call("playList", "{list:{title:'T',playDefaultIndex:1,items:[{title:'a',desc:'da'},{title:'b'},{title:'c'}]}}");
        PlayerListActivity screen = openScreen(PlayerListActivity.class);
        assertEquals("T", ((TextView) screen.findViewById(R.id.list_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
        assertEquals("b", screen.playerView.getModel().title);
        // The playing row's title takes the txvideo_title_on color.
        assertEquals(screen.getResources().getColor(R.color.txvideo_title_on), titleOf(list, 1).getCurrentTextColor());
        // "b" has no desc, so its desc view is gone.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.desc).getVisibility());

        // The end of a video advances to the next row.
        screen.playerView.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("c", screen.playerView.getModel().title);
        // Without loop, the end of the last video stays on "c".
        screen.playerView.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("c", screen.playerView.getModel().title);
        // Tapping a row plays that row's video.
        list.getChildAt(0).performClick();
        assertEquals("a", screen.playerView.getModel().title);

        call("playList", "{list:{loop:true,playDefaultIndex:2,items:[{title:'a'},{title:'b'},{title:'c'}]}}");
        screen = openScreen(PlayerListActivity.class);
        // With loop, the end of the last video wraps to index 0, "a".
        screen.playerView.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertEquals("a", screen.playerView.getModel().title);
    }

    private static TextView titleOf(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.title);
    }
}
