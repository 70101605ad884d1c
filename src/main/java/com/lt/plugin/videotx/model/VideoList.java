/*
 * A titled playlist with its videos, start index, and loop and cutout flags.
 */
package com.lt.plugin.videotx.model;

import java.util.List;

public class VideoList {
    public String title;
    public List<VideoItem> items;
    public int playDefaultIndex;
    public boolean loop;
    public boolean cutout;
}
