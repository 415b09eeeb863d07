package com.galvimex.mediaplayer;

/**
 * Told when the user pauses or resumes the playback from the controller.
 */
public interface OnPauseListener {

    void onMediaPause();

    void onMediaResume();
}
