package com.galvimex.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

/**
 * The MediaController that a VideoView is given: it hands the video view's calls on to a
 * CustomMediaController placed in the layout, in place of the platform's floating controller.
 */
public class MediaControllerWrapper extends MediaController {

    private final CustomMediaController mController;

    public MediaControllerWrapper(Context context, CustomMediaController controller) {
        // The attribute constructor makes no floating window: the controller is already laid out.
        super(context, (AttributeSet) null);
        mController = controller;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mController.setMediaPlayer(player);
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void show(int timeout) {
        mController.show(timeout);
    }

    @Override
    public void hide() {
        mController.hide();
    }

    @Override
    public boolean isShowing() {
        return mController.isShowing();
    }

    @Override
    public void setEnabled(boolean enabled) {
        mController.setEnabled(enabled);
    }
}
