/*
 * Plays one video URL inside a fragment: a preview image, a play button and a loader cover the
 * video until playback is seen to advance, and the MediaPlayer and controller callbacks move the
 * view between these states. The URL, position, playing flag and fullscreen flag are saved with
 * the instance state and reapplied when the view is rebuilt. A "FULLSCREEN_CLICKED_ACTION"
 * broadcast flips the fullscreen flag. Toggling then stretches or restores the layout params of
 * every ancestor of the video view and hides or shows the host activity's cameras fragment. After
 * an error the next play request reloads the URL, and if there was no network a connectivity
 * receiver reloads it once a connection returns.
 */
package com.galvimex.andcanal.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.foxykeep.datadroid.activity.ActionBarCompatDataActivity;
import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.NetcoFragment;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.smalltablets.LivePlayerActivity;
import com.galvimex.andcanal.tablet.LiveActivity;
import com.galvimex.andcanal.tablet.MultiplexActivity;
import com.galvimex.andcanal.tablet.VideoPlayActivity;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.mediaplayer.CustomMediaController;
import com.galvimex.mediaplayer.CustomVideoView;
import com.galvimex.mediaplayer.MediaControllerWrapper;
import com.galvimex.mediaplayer.OnPauseListener;
import com.galvimex.mediaplayer.OnStartListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, buffering, completion, error, start and pause listener, so all playback
 * state changes pass through the methods below.
 */
public class PlayerFragment extends NetcoFragment implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, OnPauseListener, MediaPlayer.OnErrorListener, OnStartListener {

    private static final int THRESHOLD = 10;
    /**
     * Delay in milliseconds used both for polling the loader and for reapplying a restored
     * fullscreen state.
     */
    private static final long CHECK_LOADER_PERIOD = 1000;
    // Sent as header key and value with every video request.
    private static final String PASS = "PLAYER_PASS_PLACEHOLDER";
    private CustomVideoView mVideoView;
    private CustomMediaController mMediaControl;
    private RelativeLayout mRelativePlay;
    private AsyncImageView mImage;
    private View mLoader;
    /**
     * Boolean extra key on the fullscreen broadcast; when true the receiver toggles the layout but
     * does not force a screen orientation.
     */
    public static final String ON_ORIENTATION_CHANGE = "ForceFullscreen";
    private static final String FULLSCREEN = "fullscreen";
    /**
     * Current video URL, kept so completion, error recovery and reconnection can reload the same
     * source.
     */
    private String mUrl;
    /**
     * Set only when entering fullscreen actually hid the host's cameras fragment, so leaving
     * fullscreen shows it again only in that case.
     */
    private boolean isCamerasFragmentDisplayed = false;
    /**
     * Created in onCreate, so it exists before onViewCreated or any playback method posts to it.
     */
    private Handler mHandler;
    /**
     * Set by onError; while true, startPlaying reloads the URL instead of calling start on the
     * failed player. The no-argument setVideoUrl clears it.
     */
    private boolean mErrorPlaying = false;
    /**
     * Tracks whether connectionListener is registered, so onDestroy unregisters it only when
     * needed.
     */
    private boolean mIsConnectionRegister = false;
    /**
     * Posted after a restore that had fullscreen set. It starts playback and lays out fullscreen
     * using the restored flag as is, without flipping it the way the broadcast receiver does.
     */
    private Runnable mFullscreenRunnable = new Runnable() {

        @Override
        public void run() {
            if (mVideoView != null && !isRemoving()) {
                startPlaying();
                toggleFullscreen();
            }
        }
    };
    /**
     * Polls while the loader is visible: a nonzero playback position means frames are moving, so
     * the overlay is hidden and polling stops. For example, position 0 on the first tick reposts
     * for another 1000 ms, and position 1200 on the next tick hides the overlay.
     */
    private Runnable checkLoaderRunnable = new Runnable() {

        @Override
        public void run() {
            if (mLoader != null && mLoader.getVisibility() == View.VISIBLE) {
                if (mVideoView.getCurrentPosition() != 0) {
                    hideImagePlay(true);
                } else {
                    mHandler.postDelayed(checkLoaderRunnable, CHECK_LOADER_PERIOD);
                }
            }
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four values stored here are read back under the same keys in onCreateView.
        outState.putInt("position", mVideoView.getCurrentPosition());
        outState.putString("url", mUrl);
        outState.putBoolean("playing", mIsPlaying);
        outState.putBoolean(FULLSCREEN, fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mVideoView = (CustomVideoView) view.findViewById(R.id.videoPlayer);
        mMediaControl = (CustomMediaController) view.findViewById(R.id.mediaControl);
        // The wrapper links the video view to the custom controller laid out in the fragment's own
        // layout.
        mVideoView.setMediaController(new MediaControllerWrapper(getActivity(), mMediaControl));
        mRelativePlay = (RelativeLayout) view.findViewById(R.id.relative_play);
        mRelativePlay.setOnClickListener(this);
        mImage = (AsyncImageView) view.findViewById(R.id.image);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnStartListener(this);
        mMediaControl.setOnPauseListener(this);
        mLoader = view.findViewById(R.id.loader);
        // On a restore the URL must be loaded before seeking, because the seek applies to the
        // source that is loaded at that moment.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("url");
            if (!TextUtils.isEmpty(mUrl)) {
                setVideoUrl();
                mVideoView.seekTo(savedInstanceState.getInt("position"));
            }
            // Restored here so that onViewCreated, which runs next, can schedule the fullscreen
            // layout.
            fullscreen = savedInstanceState.getBoolean(FULLSCREEN);
            if (savedInstanceState.getBoolean("playing")) {
                startPlaying();
            }
        }
        return view;
    }

    /**
     * Loads mUrl into the video view with the PASS header map and records a PlayVideo event. It
     * does not start playback, and any exception thrown while tracking or loading is dropped.
     */
    private void setVideoUrl() {
        mErrorPlaying = false;
        try {
            gaTrackEvent("PlayVideo", mUrl);
            Map<String, String> test = new HashMap<String, String>();
            test.put(PASS, PASS);
            mVideoView.setVideoURI(Uri.parse(mUrl), test);
        } catch (Exception e) {

        }
    }

    /**
     * When the restored state was fullscreen, the layout change and playback start are deferred by
     * CHECK_LOADER_PERIOD (1000 ms) through mFullscreenRunnable.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fullscreen) {
            mHandler.postDelayed(mFullscreenRunnable, CHECK_LOADER_PERIOD);
        }
    }

    /**
     * Normal path: mark playing, start, show the loader over the image and begin polling. After an
     * error it clears the flag and reloads through setVideoUrl(mUrl, true), which calls back into
     * this method once more, now taking the normal path.
     */
    private void startPlaying() {
        if (!mErrorPlaying) {
            mIsPlaying = true;
            mVideoView.start();
            showImagePlay(true);
            mHandler.post(checkLoaderRunnable);
        } else {
            mErrorPlaying = false;
            setVideoUrl(mUrl, true);
        }
    }

    /**
     * A null or empty URL is ignored, and the previous URL stays. Before onCreateView the URL is
     * only stored. Current playback is stopped before the new source is loaded; autoplay shows the
     * loader, otherwise the play button is shown.
     */
    private void setVideoUrl(String videoUrl, boolean autoplay) {
        if (!TextUtils.isEmpty(videoUrl)) {
            mUrl = videoUrl;
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                setVideoUrl();
                if (autoplay) {
                    startPlaying();
                } else {
                    showImagePlay(false);
                }
                mVideoView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set the preview image and the video url to read.
     */
    public void setVideoAndImageUrl(String url, String imageUrl, boolean autoplay) {
        // Needs the view created, because mImage is used without a null check.
        mImage.setUrl(imageUrl);
        setVideoUrl(url, autoplay);
    }

    /**
     * Init the video and image urls of an event.
     * 
     * @param episode
     *            the episode concerned
     * @param timelineEvent
     *            the video
     * @param meteoque
     *            the camera position
     * @param autoplay
     *            boolean if the video start automatically
     */
    public void setVideoUrl(Episode episode, TimelineEvent timelineEvent, int meteoque, boolean autoplay) {
        // Only a null episode is filtered. The timeline event and meteoque are passed to both URL
        // builders to pick the video and its preview image.
        if (episode != null) {
            setVideoAndImageUrl(timelineEvent.getVideoUrl(getActivity(), episode, meteoque),
                    timelineEvent.getPhotoUrl(episode, meteoque), autoplay);
        }
    }

    public void pauseVideo() {
        // Does nothing before the view exists or while the player reports that it cannot pause.
        if (mVideoView != null && mVideoView.canPause()) {
            mIsPlaying = false;
            mVideoView.pause();
            mLoader.setVisibility(View.GONE);
            mRelativePlay.setVisibility(View.VISIBLE);
            showImagePlay(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The play overlay is the only view that gets this listener, so a tap starts or, after an
        // error, reloads and starts.
        if (v.getId() == R.id.relative_play) {
            startPlaying();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here clears mIsPlaying, so onResume shows the preview and play button when the
        // user returns.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only while not playing; the mImage check guards a resume that comes before the view
        // exists.
        if (mImage != null && !mIsPlaying) {
            showImagePlay(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Sending the broadcast makes fullscreenReceiver flip the flag and restore the normal
        // layout.
        if (fullscreen && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mIsPlaying = false;
        mVideoView.stopPlayback();
        // Reloads the same URL without starting, so the play button replays the video from the
        // beginning.
        setVideoUrl();
        showImagePlay(false);
    }

    /**
     * The dialog is shown only while the video view is attached to a window, which it needs to
     * appear. Error handling then leaves fullscreen, stops playback and shows the play button, and
     * it stops the loader polling.
     */
    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        if (mVideoView.getWindowToken() != null) {
            int messageId;
            // Only the progressive playback error gets its own message; every other framework code
            // uses the generic text.
            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = R.string.VideoView_error_text_unknown;
            }

            new AlertDialog.Builder(getActivity()).setMessage(messageId).setPositiveButton(R.string.VideoView_error_button, null).setCancelable(false)
                    .show();
        }
        if (fullscreen && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("FULLSCREEN_CLICKED_ACTION"));
        }
        mIsPlaying = false;
        mVideoView.stopPlayback();
        // Without a connection, connectionListener is registered to reload the URL when the
        // network returns.
        if (!Util.hasConnection(getActivity())) {
            getActivity().registerReceiver(connectionListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mIsConnectionRegister = true;
        }
        showImagePlay(false);
        mHandler.removeCallbacks(checkLoaderRunnable);

        mErrorPlaying = true;
        // Under the MediaPlayer.OnErrorListener contract, returning true marks the error as
        // handled, so no completion callback is expected to follow.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy, so the receiver is live from activity creation
        // until the fragment is destroyed.
        getActivity().registerReceiver(fullscreenReceiver, new IntentFilter("FULLSCREEN_CLICKED_ACTION"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built with no arguments binds to the looper of the calling thread, here the
        // thread running onCreate, so posted runnables touch views on that thread.
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(fullscreenReceiver);
        if (mIsConnectionRegister) {
            getActivity().unregisterReceiver(connectionListener);
        }
    }

    /**
     * Fires on every connectivity change. Once the active network is connected it reloads mUrl,
     * which also clears mErrorPlaying, and unregisters itself, so a later tap plays directly.
     */
    private BroadcastReceiver connectionListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infos = cn.getActiveNetworkInfo();
            if (infos != null && infos.isConnected()) {
                setVideoUrl();
                if (getActivity() != null) {
                    getActivity().unregisterReceiver(connectionListener);
                    mIsConnectionRegister = false;
                }
            }
        }
    };

    /**
     * Applies the current value of fullscreen, which callers set first. Entering saves the old
     * params of the controller and of every ancestor of the video view in walk order, and leaving
     * walks the same chain in the same order to put them back.
     */
    private void toggleFullscreen() {
        gaTrackEvent("ToggleFullscreen", String.valueOf(fullscreen));
        if (getActivity() != null) {
            if (fullscreen) {
                ((ActionBarCompatDataActivity) getActivity()).getSupportActionBar().hide();
                if (getActivity() instanceof NetcoDataActivity) {
                    NetcoDataActivity activity = (NetcoDataActivity) getActivity();
                    if (activity != null) {
                        View relativeView = activity.findViewById(R.id.rbm_relativeview);
                        if (relativeView != null) {
                            relativeView.setBackgroundColor(getResources().getColor(android.R.color.black));
                        }
                    }
                }
                int statusBarNewValue;
                if (Build.VERSION.SDK_INT >= 14)
                    statusBarNewValue = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                else
                    statusBarNewValue = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // The low-profile flag dims the system bars while the video fills the screen.
                getView().setSystemUiVisibility(statusBarNewValue);
                View toResize = mVideoView;
                ViewParent parent = (ViewParent) toResize.getParent();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMediaControl.getLayoutParams();
                // Kept so that leaving fullscreen can give the controller its original width back.
                mMediaControlWidth = params.width;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mMediaControl.setLayoutParams(params);

                // Each counter indexes only ancestors of its own layout type. For video view →
                // RelativeLayout A → FrameLayout B → RelativeLayout C, relativeParams[0] holds the
                // video view's params, frameParams[0] holds A's, and relativeParams[1] holds B's.
                int position = 0;
                int linearLayoutPostion = 0;
                int frameLayoutPosition = 0;

                // Cleared so that params saved on an earlier entry cannot be restored in place of
                // this one's.
                relativeParams.clear();
                linearParams.clear();
                frameParams.clear();

                // Compared on exit to detect an orientation change that happened while in
                // fullscreen.
                mOldConfigOrientation = getResources().getConfiguration().orientation;
                // Stretch every ancestor of the video view, keeping the old params to restore them
                while (parent != null) {
                    // The parent's type decides which params class the child gets. A parent of any
                    // other layout type leaves its child untouched and advances no counter.
                    if (parent instanceof RelativeLayout) {
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        relativeParams.put(position, (RelativeLayout.LayoutParams) toResize.getLayoutParams());
                        toResize.setLayoutParams(relativeLayoutParams);
                        position++;
                    } else if (parent instanceof LinearLayout) {
                        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        linearParams.put(linearLayoutPostion, (LinearLayout.LayoutParams) toResize.getLayoutParams());
                        toResize.setLayoutParams(paramsLin);
                        linearLayoutPostion++;
                    } else if (parent instanceof FrameLayout) {
                        FrameLayout.LayoutParams paramsFra = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        frameParams.put(frameLayoutPosition, (FrameLayout.LayoutParams) toResize.getLayoutParams());
                        toResize.setLayoutParams(paramsFra);
                        frameLayoutPosition++;
                    }
                    // The walk stops at the first parent that is not a View, so the window root is
                    // never resized.
                    if (!(parent instanceof View)) {
                        break;
                    }
                    toResize = (View) parent;
                    parent = parent.getParent();
                }
                // Only these three host types hide a cameras fragment, and only MultiplexActivity
                // is told about the fullscreen change itself.
                if (getActivity() instanceof LiveActivity) {
                    final LiveActivity act = (LiveActivity) getActivity();
                    if (act.isCamerasFragmentVisible()) {
                        isCamerasFragmentDisplayed = true;
                        act.hideCamerasFragment();
                    }
                } else if (getActivity() instanceof LivePlayerActivity) {
                    final LivePlayerActivity act = (LivePlayerActivity) getActivity();
                    if (act.isCamerasFragmentVisible()) {
                        isCamerasFragmentDisplayed = true;
                        act.hideCamerasFragment();
                    }
                } else if (getActivity() instanceof MultiplexActivity) {
                    final MultiplexActivity act = (MultiplexActivity) getActivity();
                    act.playerFullScreenChanged(fullscreen);
                    if (act.isCamerasFragmentVisible()) {
                        isCamerasFragmentDisplayed = true;
                        act.hideCamerasFragment();

                    }
                }

            } else {

                ((ActionBarCompatDataActivity) getActivity()).getSupportActionBar().show();
                if (getActivity() instanceof NetcoDataActivity) {
                    NetcoDataActivity activity = (NetcoDataActivity) getActivity();
                    if (activity != null) {
                        View relativeView = activity.findViewById(R.id.rbm_relativeview);
                        if (relativeView != null) {
                            relativeView.setBackgroundColor(getResources().getColor(R.color.sliding_list_bg));
                        }
                    }
                }
                int visibilityNewValue;
                if (Build.VERSION.SDK_INT >= 14) {
                    visibilityNewValue = View.SYSTEM_UI_FLAG_VISIBLE;
                } else {
                    visibilityNewValue = View.SYSTEM_UI_FLAG_VISIBLE;
                }
                getView().setSystemUiVisibility(visibilityNewValue);
                // Puts back the controller width saved when fullscreen was entered.
                RelativeLayout.LayoutParams paramsCor = (RelativeLayout.LayoutParams) mMediaControl.getLayoutParams();
                paramsCor.width = mMediaControlWidth;
                mMediaControl.setLayoutParams(paramsCor);
                View toResize;
                int position = 0;
                int linearLayoutPostion = 0;
                int frameLayoutPosition = 0;
                toResize = mVideoView;
                ViewParent parent = (ViewParent) toResize.getParent();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMediaControl.getLayoutParams();
                mMediaControlWidth = params.width;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mMediaControl.setLayoutParams(params);
                // Restore the params saved when going fullscreen
                while (parent != null) {
                    if (parent instanceof RelativeLayout) {
                        // The indexes follow the same per-type counting as the entry walk. When no
                        // entry exists, the view keeps its current params.
                        RelativeLayout.LayoutParams paramsCor1 = relativeParams.get(position);
                        if (paramsCor1 != null) {
                            toResize.setLayoutParams(paramsCor1);
                        }
                        position++;
                    } else if (parent instanceof LinearLayout) {
                        LinearLayout.LayoutParams paramsCor2 = linearParams.get(linearLayoutPostion);
                        if (paramsCor2 != null) {
                            toResize.setLayoutParams(paramsCor2);
                        }
                        linearLayoutPostion++;
                    } else if (parent instanceof FrameLayout) {
                        FrameLayout.LayoutParams paramsCor2 = frameParams.get(frameLayoutPosition);
                        if (paramsCor2 != null) {
                            toResize.setLayoutParams(paramsCor2);
                        }
                        frameLayoutPosition++;
                    }
                    if (!(parent instanceof View)) {
                        break;
                    }
                    toResize = (View) parent;
                    parent = parent.getParent();
                }
                // The cameras fragment comes back only if entering fullscreen hid it.
                if (getActivity() instanceof LiveActivity) {
                    final LiveActivity act = (LiveActivity) getActivity();
                    if (isCamerasFragmentDisplayed) {
                        isCamerasFragmentDisplayed = false;
                        act.showCamerasFragment();
                    }

                } else if (getActivity() instanceof LivePlayerActivity) {
                    final LivePlayerActivity act = (LivePlayerActivity) getActivity();
                    if (isCamerasFragmentDisplayed) {
                        isCamerasFragmentDisplayed = false;
                        act.showCamerasFragment();
                    }
                } else if (getActivity() instanceof MultiplexActivity) {
                    final MultiplexActivity act = (MultiplexActivity) getActivity();
                    act.playerFullScreenChanged(fullscreen);
                    if (isCamerasFragmentDisplayed) {
                        isCamerasFragmentDisplayed = false;
                        act.showCamerasFragment();
                    }
                }
                // If the configuration orientation differs from the one seen on entry, for example
                // after a forced landscape, the host activity is handed the new orientation. Only
                // three host types handle this.
                int newOrientation = getResources().getConfiguration().orientation;
                if (newOrientation != mOldConfigOrientation) {
                    if (getActivity() instanceof VideoPlayActivity) {
                        VideoPlayActivity videoPlayActivity = (VideoPlayActivity) getActivity();
                        videoPlayActivity.changeConfiguration(newOrientation);

                    } else if (getActivity() instanceof LiveActivity) {
                        LiveActivity liveActivity = (LiveActivity) getActivity();
                        liveActivity.changeConfiguration(newOrientation);

                    } else if (getActivity() instanceof MultiplexActivity) {
                        MultiplexActivity multiplexActivity = (MultiplexActivity) getActivity();
                        multiplexActivity.changeConfiguration(newOrientation);

                    }
                }
            }
        }

    }

    /**
     * Controller width saved on entering fullscreen.
     */
    private int mMediaControlWidth;
    /**
     * True while the fullscreen layout is applied; the broadcast receiver flips it before calling
     * toggleFullscreen.
     */
    public boolean fullscreen = false;
    private int mBehindOffset = -1;
    /**
     * Saved ancestor params, keyed by each ancestor's index among ancestors of the same layout
     * type.
     */
    private SparseArray<RelativeLayout.LayoutParams> relativeParams = new SparseArray<RelativeLayout.LayoutParams>();
    private SparseArray<LinearLayout.LayoutParams> linearParams = new SparseArray<LinearLayout.LayoutParams>();
    private SparseArray<FrameLayout.LayoutParams> frameParams = new SparseArray<FrameLayout.LayoutParams>();
    /**
     * Kept in step by start, pause, completion, error and the controller callbacks, and saved with
     * the instance state.
     */
    private boolean mIsPlaying;
    /**
     * At most one listener is kept; a new toggle disables the previous one before replacing it.
     */
    private OrientationEventListener myOrientationEventListener;
    /**
     * The posture first seen by the orientation listener after a forced orientation. While both
     * flags are false, no clear posture has been sampled yet.
     */
    private boolean isPortrait = false;
    private boolean isLandscape = false;
    private int mOldConfigOrientation;

    /**
     * Flips fullscreen and applies it. Unless ON_ORIENTATION_CHANGE is true, phones and small
     * tablets are locked to landscape on entry and to portrait on exit. A sensor listener then
     * releases the lock once the device is physically turned.
     */
    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FULLSCREEN_CLICKED_ACTION")) {
                fullscreen = !fullscreen;
                toggleFullscreen();
                if (!intent.getBooleanExtra(ON_ORIENTATION_CHANGE, false)) {
                    boolean isSmallTablet = getResources().getBoolean(R.bool.is_small_tablet);
                    boolean isPhone = getResources().getBoolean(R.bool.is_phone);
                    if (isSmallTablet || isPhone) {
                        if (fullscreen) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        }
                        if (myOrientationEventListener != null) {
                            myOrientationEventListener.disable();
                        }
                        // Releases the forced orientation once the device is physically rotated
                        myOrientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {

                            @Override
                            public void onOrientationChanged(int orientation) {
                                // The first sample inside the portrait or landscape band sets the
                                // starting posture. Samples in neither band, such as 45 or the
                                // listener's -1 for an unknown orientation, keep waiting.
                                if (!isPortrait && !isLandscape) {
                                    // we check where we are
                                    isPortrait = isPortrait(orientation);
                                    if (!isPortrait) {
                                        isLandscape = isLandscape(orientation);
                                    }
                                } else {
                                    // Turning into the opposite band releases the lock. For
                                    // example, a phone held upright reads 5 and counts as
                                    // portrait; when it is later turned to 90, the lock is set to
                                    // unspecified, both flags reset and the listener stops.
                                    if ((isPortrait && isLandscape(orientation)) || (isLandscape && isPortrait(orientation))) {
                                        if (getActivity() == null) {
                                            disable();
                                        } else {
                                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                            isPortrait = false;
                                            isLandscape = false;
                                            disable();
                                        }

                                    }

                                }
                            }
                        };
                        // Enabled only when the sensor can report orientation; otherwise the
                        // forced orientation stays in place.
                        if (myOrientationEventListener.canDetectOrientation()) {
                            myOrientationEventListener.enable();
                        }

                    }

                }

            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops sensor callbacks so the listener does not keep running once the fragment is
        // detached.
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
    }

    /**
     * Within 10 degrees of 90 or 270, inclusive: 85 and 280 match, 101 does not.
     */
    private boolean isLandscape(int orientation) {
        return ((orientation >= 80 && orientation <= 100) || (orientation >= 260 && orientation <= 280));
    }

    /**
     * Within 10 degrees of 0/360 or of 180, inclusive: 355, 7 and 190 match, 11 does not.
     */
    private boolean isPortrait(int orientation) {
        return ((orientation >= 350 && orientation <= 360) || (orientation >= 0 && orientation <= 10) || (orientation >= 170 && orientation <= 190));
    }

    /**
     * Controller pause and resume keep mIsPlaying in step with the user, so onResume and the saved
     * state reflect a manual pause.
     */
    @Override
    public void onMediaPause() {
        mIsPlaying = false;
    }

    @Override
    public void onMediaResume() {
        mIsPlaying = true;
    }

    /**
     * Playback has started, so the overlay and loader go away and the loader polling is no longer
     * needed.
     */
    @Override
    public void onVideoStart() {
        mVideoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        hideImagePlay(true);
        mHandler.removeCallbacks(checkLoaderRunnable);
    }

    /**
     * The preview image is always shown, with either the loader or the play button visible but not
     * both.
     */
    public void showImagePlay(boolean withLoader) {
        if (withLoader) {
            mLoader.setVisibility(View.VISIBLE);
            mRelativePlay.setVisibility(View.GONE);
        } else {
            mLoader.setVisibility(View.GONE);
            mRelativePlay.setVisibility(View.VISIBLE);
        }
        mImage.setVisibility(View.VISIBLE);
    }

    /**
     * With hideLoader false, the loader keeps its current visibility while the play button and
     * image are hidden.
     */
    public void hideImagePlay(boolean hideLoader) {
        if (hideLoader) {
            mLoader.setVisibility(View.GONE);
        }
        mRelativePlay.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
    }
}
