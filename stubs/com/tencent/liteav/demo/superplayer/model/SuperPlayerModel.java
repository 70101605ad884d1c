// Stand-in for the video player's model of what to play.
package com.tencent.liteav.demo.superplayer.model;

public class SuperPlayerModel {
    public String url;
    public String title;
}
