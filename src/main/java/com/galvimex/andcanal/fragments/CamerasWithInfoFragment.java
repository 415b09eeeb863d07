/*
 * Drives a camera panel with three tabs, info, replay and bonus, whose checked state is kept in
 * step with the children 0, 1 and 2 of a ViewAnimator. setTimelineEvent fully rebuilds the tab
 * strip, the camera list and the bonus grid when forced or when the episode or event id changes.
 * Otherwise it hands over to updateEvent, which redraws only the parts whose camera or
 * related-event counts differ from the stored event. Tab clicks go through onClick, which logs an
 * analytics event and then selects a tab. Selecting replay or bonus hides that tab's new-item
 * badge and refreshes the other badge.
 */
package com.galvimex.andcanal.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.BonusGridAdapter;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.view.CameraView;
import com.galvimex.utils.CheckableRelativeLayout;

public class CamerasWithInfoFragment extends CamerasFragment {

    protected View mSeparator2;
    protected CheckableRelativeLayout mInfo;
    private LinearLayout mTabs;
    /**
     * Can only be switched on. When true, an event without multiple cameras keeps the tab strip
     * visible with the remaining tabs instead of hiding the whole strip.
     */
    private boolean mHasReplayOrBonus = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Is read by setTimelineEvent and updateEvent, so it only shapes layouts built after this
     * call; nothing resets it.
     */
    public void setHasReplayOrBonus() {
        mHasReplayOrBonus = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cameras_with_info, container, false);
        // Get The layoutparams of the ImageView
        ImageView field = (ImageView) view.findViewById(R.id.field);
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) field.getLayoutParams();
        // set the width and height as desired
        params.width = getFieldWidth();
        // The layout params are changed in place before the view is first measured, so the field
        // keeps a 1.85:1 ratio. For example, a width of 1000 px gives 1000 / 1.85 = 540.5,
        // truncated to a height of 540.
        params.height = (int) (params.width / 1.85);

        mReplay = (CheckableRelativeLayout) view.findViewById(R.id.radioReplay);
        mBonus = (CheckableRelativeLayout) view.findViewById(R.id.radioBonus);
        mInfo = (CheckableRelativeLayout) view.findViewById(R.id.radioInfo);
        mBonusNumber = (TextView) view.findViewById(R.id.bonusNotif);
        mReplayNumber = (TextView) view.findViewById(R.id.replayNotif);
        mGridView = (GridView) view.findViewById(R.id.bonusGrid);
        mViewSwitch = (ViewAnimator) view.findViewById(R.id.viewSwitcher);

        mSeparator = view.findViewById(R.id.relative_sep);
        mSeparator2 = view.findViewById(R.id.relative_sep2);

        mTabs = (LinearLayout) view.findViewById(R.id.camTabs);
        mGridView.setOnItemClickListener(this);
        mReplay.setOnClickListener(this);
        mBonus.setOnClickListener(this);
        mInfo.setOnClickListener(this);
        // Matches the ViewAnimator's initial child 0, so the info tab starts selected.
        mInfo.setChecked(true);
        mReplay.setChecked(false);
        mBonus.setChecked(false);
        return view;
    }

    /**
     * Converts 188dp to pixels with the display density and subtracts it from the screen width.
     * For example, 1080 px at density 2.0 gives 1080 − 376 = 704. Needs an attached activity.
     */
    protected int getFieldWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Screen width minus 188dp
        return (int) (width - 188.0F * getActivity().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs when the view is rebuilt for an event this instance already holds. force is true
        // because every view reference is new. The saved tab is restored after setTimelineEvent,
        // which otherwise picks replay or info on its own.
        if (mEvent != null && mEpisode != null) {
            setTimelineEvent(!getResources().getBoolean(R.bool.is_tablet), mEpisode, mEvent, true);
            mViewSwitch.setDisplayedChild(mDisplayedChild);
            changeChecked(mDisplayedChild);
        }
    }

    /**
     * Indexes follow the ViewAnimator children: 0 info, 1 replay, 2 bonus. Any other value leaves
     * every check unchanged.
     */
    @Override
    protected void changeChecked(int index) {
        if (index == 0) {
            mInfo.setChecked(true);
            mReplay.setChecked(false);
            mBonus.setChecked(false);
        } else if (index == 1) {
            mInfo.setChecked(false);
            mReplay.setChecked(true);
            mBonus.setChecked(false);
        } else if (index == 2) {
            mInfo.setChecked(false);
            mReplay.setChecked(false);
            mBonus.setChecked(true);
        }
    }

    /**
     * Width changes are ignored by this panel.
     */
    @Override
    public void changeConfiguration(int width) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.radioInfo) {
            gaTrackEvent("InfoTabClicked");
            selectInfos();
        } else if (v.getId() == R.id.radioReplay) {
            gaTrackEvent("ReplayTabClicked");
            selectReplay();
        } else if (v.getId() == R.id.radioBonus) {
            gaTrackEvent("BonusTabClicked");
            selectBonus();
        } else if (v instanceof CameraView) {
            CameraView cameraView = (CameraView) v;
            onCameraSelected(cameraView);
        }
    }

    /**
     * Neither replay nor bonus is on screen now, so both badges are refreshed.
     */
    private void selectInfos() {
        changeChecked(0);
        mViewSwitch.setDisplayedChild(0);
        updateBonusNumber();
        updateReplayNumber();
    }

    /**
     * Hides the bonus badge because its items are now shown; only the replay badge is refreshed.
     */
    private void selectBonus() {
        changeChecked(2);
        mBonusNumber.setVisibility(View.GONE);
        mViewSwitch.setDisplayedChild(2);
        updateReplayNumber();

    }

    private void selectReplay() {
        changeChecked(1);
        mReplayNumber.setVisibility(View.GONE);
        mViewSwitch.setDisplayedChild(1);
        updateBonusNumber();
    }

    @Override
    public void setTimelineEvent(boolean isPhone, Episode episode, TimelineEvent event, boolean force) {
        if (episode != null && event != null) {
            // Rebuilds when forced, on the first event, or when the episode or event id differs.
            // An event with the same ids goes to updateEvent, which compares list sizes instead.
            if (force || mEpisode == null || mEpisode.ep_id != episode.ep_id || mEvent == null || event.ev_id != mEvent.ev_id) {
                mEpisode = episode;
                mEvent = event;
                boolean displayReplay = false;

                // A multi-camera event shows the strip, the replay tab and the second separator.
                // The cameras are disabled before displayCams draws them.
                if (!event.isMonocam() && event.cameras != null && event.cameras.size() != 0) {
                    mTabs.setVisibility(View.VISIBLE);
                    mReplay.setVisibility(View.VISIBLE);
                    mSeparator2.setVisibility(View.VISIBLE);
                    displayReplay = true;

                    setAllCamsDisabled();
                    displayCams(isPhone, event, false, true);
                } else {
                    // With mHasReplayOrBonus only the replay tab and its separator go; otherwise
                    // the whole strip and both separators are hidden.
                    if (mHasReplayOrBonus) {
                        mReplay.setVisibility(View.GONE);
                        mSeparator.setVisibility(View.GONE);
                    } else {
                        mReplay.setVisibility(View.GONE);
                        mSeparator.setVisibility(View.GONE);
                        mSeparator2.setVisibility(View.GONE);
                        mTabs.setVisibility(View.GONE);
                    }
                }

                // The separator next to the bonus tab is shown only when replay is also visible.
                // The grid adapter is rebuilt on every full rebuild.
                if ((event.relatedEvents != null) && (event.relatedEvents.size() != 0)) {
                    mBonus.setVisibility(View.VISIBLE);
                    mGridView.setAdapter(new BonusGridAdapter(event.relatedEvents, mEpisode));
                    if (displayReplay) {
                        mSeparator.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBonus.setVisibility(View.GONE);
                    mSeparator.setVisibility(View.GONE);
                }
                // Multi-camera events open on the replay tab, which also hides its badge; all
                // other events open on info.
                if (!event.isMonocam() && event.cameras != null && event.cameras.size() != 0) {
                    selectReplay();
                } else {
                    mViewSwitch.setDisplayedChild(0);
                    changeChecked(0);
                }

                // The counts are set only now, so this final badge refresh overrides the one
                // selectReplay made above with the old counts.
                mNumberOfNewCams = event.getNumberOfNewCams();
                mNumberOfNewRelatedItems = event.getNumberOfNewRelatedEvents();
                updateBonusNumber();
                updateReplayNumber();
            } else {
                // Same episode and event: only refresh what changed
                updateEvent(isPhone, episode, event);
            }
        }
    }

    /**
     * Expects a non-null event, since everything after the analytics call reads its fields. The
     * previous event is still in mEvent until the end, which the size comparisons rely on.
     */
    @Override
    public void updateEvent(boolean isPhone, Episode episode, TimelineEvent event) {
        if (event != null) {
            gaTrackEvent("EventCamerasUpdated", String.valueOf(event.ev_id));
        }
        boolean displayReplay = false;
        // The strip is shown first and hidden again below only for single-camera events without
        // mHasReplayOrBonus.
        mTabs.setVisibility(View.VISIBLE);
        if (event.isMonocam() || event.cameras == null || event.cameras.size() == 0) {
            if (mHasReplayOrBonus) {
                mReplay.setVisibility(View.GONE);
                mSeparator.setVisibility(View.GONE);
                // The open replay tab has just lost its content, so the view falls back to info.
                if (mReplay.isChecked()) {
                    mViewSwitch.setDisplayedChild(0);
                    changeChecked(0);
                }
            } else {
                mTabs.setVisibility(View.GONE);
                mReplay.setVisibility(View.GONE);
                mSeparator.setVisibility(View.GONE);
                mSeparator2.setVisibility(View.GONE);
                mViewSwitch.setDisplayedChild(0);
                if (mReplay.isChecked() || mBonus.isChecked()) {
                    changeChecked(0);
                }
            }
        } else {
            // Cameras are redrawn only when there is no previous camera list or the count changed;
            // a list of equal size is left as drawn.
            if (mEvent == null || mEvent.cameras == null || event.cameras.size() != mEvent.cameras.size()) {
                displayReplay = true;
                mReplay.setVisibility(View.VISIBLE);
                mSeparator2.setVisibility(View.VISIBLE);
                displayCams(isPhone, event, true, false);
            }
        }

        // The grid is rebuilt only when the related-event count changed; an equal count changes
        // nothing. A null list makes the bonus tab INVISIBLE, so it keeps its space, and leaves an
        // open bonus tab for info.
        if (event.relatedEvents != null && (mEvent == null || mEvent.relatedEvents == null || event.relatedEvents.size() != mEvent.relatedEvents.size())) {
            mBonus.setVisibility(View.VISIBLE);
            if (displayReplay) {
                mSeparator.setVisibility(View.VISIBLE);
            }
            mNumberOfNewRelatedItems = event.getNumberOfNewRelatedEvents();
            mGridView.setAdapter(new BonusGridAdapter(event.relatedEvents, mEpisode));
        } else if (event.relatedEvents == null) {
            mBonus.setVisibility(View.INVISIBLE);
            mSeparator.setVisibility(View.GONE);
            if (mBonus.isChecked()) {
                mViewSwitch.setDisplayedChild(0);
                changeChecked(0);
            }
        }

        // Stored only after the comparisons above, which need the previous event.
        mEpisode = episode;
        mEvent = event;
        updateBonusNumber();
        updateReplayNumber();
    }
}
