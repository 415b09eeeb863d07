package com.galvimex.mediaplayer;

/**
 * Told when the playback really begins, that is when the first frame of the video is shown.
 */
public interface OnStartListener {

    void onVideoStart();
}
