/*
 * One video as the JSON gives it: the player model's fields plus a description, a poster, and loop
 * and orientation-keeping flags.
 */
package com.lt.plugin.videotx.model;

import com.tencent.liteav.demo.superplayer.model.SuperPlayerModel;

/**
 * 一个视频：url 和 title 在 SuperPlayerModel 里
 */
public class VideoItem extends SuperPlayerModel {
    public String desc;
    public String poster;
    public boolean loop;
    public boolean keepOrientation;
}
