/*
 * Wraps the playlist under the key list, the shape that playList receives.
 */
package com.lt.plugin.videotx.model;

public class VideoListEvent {
    public VideoList list;
}
