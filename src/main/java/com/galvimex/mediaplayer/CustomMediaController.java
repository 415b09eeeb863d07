/*
 * Controls over the video: the button toggles playback through the MediaPlayerControl, the seek
 * bar seeks to a fraction of the duration, and the label shows position and duration. Two
 * runnables posted on the view's own queue drive it: one refreshes the progress every second while
 * shown, the other hides the controller after a timeout. show starts both and hide stops both.
 * Until setMediaPlayer is called, the button and the seek bar do nothing.
 */
package com.galvimex.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A play/pause button, a seek bar and the time, placed in the layout over the video. It is driven
 * by the video view through MediaControllerWrapper, starts hidden like the platform's controller,
 * and tells its OnPauseListener when the user pauses or resumes.
 */
public class CustomMediaController extends LinearLayout {

    /**
     * Times in milliseconds: how long the controller stays up after the last interaction, and how
     * often the progress refreshes.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_PERIOD = 1000;

    private final ImageButton mPauseButton;
    private final SeekBar mProgress;
    private final TextView mTime;
    private MediaPlayerControl mPlayer;
    private OnPauseListener mOnPauseListener;

    private final Runnable mHideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself, so it runs every second until hide or show removes it.
            updateProgress();
            postDelayed(this, PROGRESS_PERIOD);
        }
    };

    public CustomMediaController(Context context) {
        this(context, null);
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A background given in the XML attributes is kept; only a missing one gets the default
        // colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.mediaplayer_controller_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.mediaplayer_controller, this);
        mPauseButton = (ImageButton) findViewById(R.id.mediaplayer_pause);
        mProgress = (SeekBar) findViewById(R.id.mediaplayer_progress);
        mTime = (TextView) findViewById(R.id.mediaplayer_time);
        mPauseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                show(0);
                // Stops the periodic refresh while dragging so it can't move the thumb under the
                // finger; show(0) keeps the controller up until the touch ends.
                removeCallbacks(mProgressRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int duration = mPlayer == null ? 0 : mPlayer.getDuration();
                if (fromUser && duration > 0) {
                    // Maps the bar to milliseconds; the long product avoids int overflow, since
                    // 7,200,000 ms times 1000 exceeds the int range. With a max of 1000, progress
                    // 250 of a 60,000 ms video seeks to 15,000 ms.
                    int position = (int) ((long) duration * progress / mProgress.getMax());
                    mPlayer.seekTo(position);
                    mTime.setText(formatTime(position) + " / " + formatTime(duration));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // show reposts both runnables, so the refresh restarts and the hide countdown
                // begins again.
                show(DEFAULT_TIMEOUT);
            }
        });
        // INVISIBLE rather than GONE, so the controller keeps its space in the layout while
        // hidden.
        setVisibility(INVISIBLE);
    }

    public void setOnPauseListener(OnPauseListener l) {
        mOnPauseListener = l;
    }

    void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Refreshes at once so the icon and the time match the new player.
        updateProgress();
    }

    /**
     * Shows the controller and keeps it up to date; a timeout of 0 keeps it shown until hide.
     */
    void show(int timeout) {
        setVisibility(VISIBLE);
        // Removing before posting keeps a single refresh loop running, however often show is
        // called.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        // Any earlier hide timer is dropped, so each call restarts the countdown or, with 0,
        // cancels it.
        removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    void hide() {
        setVisibility(INVISIBLE);
        removeCallbacks(mProgressRunnable);
        removeCallbacks(mHideRunnable);
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPauseButton.setEnabled(enabled);
        mProgress.setEnabled(enabled);
    }

    /**
     * A pause keeps the controller shown; a resume lets it hide again after the timeout.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            // A player that can't pause leaves both the playback and the controller unchanged.
            if (!mPlayer.canPause()) {
                return;
            }
            mPlayer.pause();
            if (mOnPauseListener != null) {
                mOnPauseListener.onMediaPause();
            }
            show(0);
        } else {
            mPlayer.start();
            if (mOnPauseListener != null) {
                mOnPauseListener.onMediaResume();
            }
            show(DEFAULT_TIMEOUT);
        }
        // Updates the icon right away instead of waiting for the next tick.
        updateProgress();
    }

    private void updateProgress() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // Example with a max of 1000: position 30,000 ms of 120,000 ms gives progress 250.
            mProgress.setProgress((int) ((long) mProgress.getMax() * position / duration));
            mTime.setText(formatTime(position) + " / " + formatTime(duration));
        } else {
            // A live stream has no duration: only the time played is shown.
            mProgress.setProgress(0);
            mTime.setText(formatTime(position));
        }
        // Scales the buffer percentage to the bar's range, e.g. 40 percent of a max of 1000 gives
        // 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * mProgress.getMax() / 100);
    }

    /**
     * Truncates to whole seconds and adds hours only from one hour on: 3,725,000 ms gives
     * "1:02:05", and 65,000 ms gives "1:05".
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
