/*
 * Wraps one video under the key video, the shape that play receives.
 */
package com.lt.plugin.videotx.model;

public class VideoSingleEvent {
    public VideoItem video;
}
