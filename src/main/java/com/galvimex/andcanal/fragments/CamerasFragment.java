/*
 * Shows the cameras of a timeline event under a replay tab and its related events in a bonus grid
 * tab, with a ViewAnimator switching between the two and a badge on each tab counting new items.
 * setTimelineEvent is the entry point: for the event already shown it hands off to updateEvent,
 * otherwise it redraws both tabs, and in both paths displayCams places and tags the camera views.
 * The episode, event, displayed tab and both counters are saved in onSaveInstanceState, restored
 * in onCreate and reapplied in onViewCreated through a forced setTimelineEvent. Tab, camera and
 * grid clicks update the checked state and badges, and camera and grid clicks are passed on to the
 * activity when it implements EventClickInterface. changeConfiguration moves the tab strip between
 * the top (portrait) and the right edge (landscape).
 */
package com.galvimex.andcanal.fragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.EventClickInterface;
import com.galvimex.andcanal.abstracts.NetcoFragment;
import com.galvimex.andcanal.abstracts.TimelineClickInterface;
import com.galvimex.andcanal.adapters.BonusGridAdapter;
import com.galvimex.andcanal.bo.Camera;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.helpers.CameraHelper;
import com.galvimex.andcanal.view.CameraView;
import com.galvimex.andcanal.view.VerticalTextView;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class CamerasFragment extends NetcoFragment implements View.OnClickListener, AdapterView.OnItemClickListener, TimelineClickInterface {
	
	/**
	 * Bundle keys for the two counters; the episode, event and tab use the literal keys "Episode",
	 * "timelineEvent" and "position", which onCreate must read back with the same spelling.
	 */
	private static final String NEW_CAMS = "NewCams";
	private static final String NEW_RELATED = "NewRelated";
    
	/**
	 * Child 0 holds the camera layout (replay) and child 1 the bonus grid; changeChecked, onClick
	 * and the setTimelineEvent branches all use this numbering.
	 */
	protected ViewAnimator mViewSwitch;
	protected Episode mEpisode;
	protected TimelineEvent mEvent;
	protected CheckableRelativeLayout mReplay;
	protected CheckableRelativeLayout mBonus;
	protected GridView mGridView;
	/**
	 * Tab index restored in onCreate but applied only in onViewCreated, because the ViewAnimator
	 * doesn't exist before onCreateView.
	 */
	protected int mDisplayedChild;
	protected View mSeparator;
	protected TextView mBonusNumber;
	protected TextView mReplayNumber;
	/**
	 * A badge shows its counter only while the counter is above zero and its tab is not the
	 * checked one.
	 */
	protected int mNumberOfNewRelatedItems = 0;
	protected int mNumberOfNewCams = 0;
	/**
	 * One shared Animation instance, reset and restarted for each camera view that appears in
	 * displayCams.
	 */
	private Animation animCamAppear;

	/**
	 * Saves the episode, the event, the displayed tab and the new item counters.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("Episode", mEpisode);
		outState.putParcelable("timelineEvent", mEvent);
		// Reads the live ViewAnimator, so this needs onCreateView to have run; mDisplayedChild is
		// not what gets saved.
		outState.putInt("position", mViewSwitch.getDisplayedChild());
		outState.putInt(NEW_CAMS, mNumberOfNewCams);
		outState.putInt(NEW_RELATED, mNumberOfNewRelatedItems);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation nothing is restored and both counters stay at 0.
		if(savedInstanceState != null) {
			mEpisode = savedInstanceState.getParcelable("Episode");
			mEvent = savedInstanceState.getParcelable("timelineEvent");
			mDisplayedChild = savedInstanceState.getInt("position");
			mNumberOfNewCams = savedInstanceState.getInt(NEW_CAMS);
			mNumberOfNewRelatedItems = savedInstanceState.getInt(NEW_RELATED);
		}
		animCamAppear = AnimationUtils.loadAnimation(getActivity(), R.anim.cam_appear);
		animCamAppear.setInterpolator(new BounceInterpolator());
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-lays out the existing view in place instead of inflating a new one.
		changeConfiguration(newConfig.orientation);
		gaTrackEvent("ConfigurationChanged", String.valueOf(newConfig.orientation));
	}

	/**
	 * Lays the tabs out vertically in landscape and horizontally in portrait.
	 */
	public void changeConfiguration(final int orientation) {
		// Each step below looks up children of the fragment view, so nothing is done before the
		// view exists or after it is destroyed.
		if(getView() == null) {
			return;
		}
		// Landscape puts the tab strip in a fixed-width column at the right edge with the content
		// to its left; addRule with anchor 0 removes a rule, here the portrait BELOW rule.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams layoutParamsViewSwitcher = (RelativeLayout.LayoutParams) getView().findViewById(R.id.viewSwitcher).getLayoutParams();
			layoutParamsViewSwitcher.addRule(RelativeLayout.LEFT_OF, R.id.camTabs);
			layoutParamsViewSwitcher.addRule(RelativeLayout.BELOW, 0);
			RelativeLayout.LayoutParams layoutParamsCamTabs = (RelativeLayout.LayoutParams) getView().findViewById(R.id.camTabs).getLayoutParams();
			layoutParamsCamTabs.addRule(RelativeLayout.LEFT_OF, R.id.camTabs);
			layoutParamsCamTabs.width = getResources().getDimensionPixelSize(R.dimen.cameras_tabs_width);
			layoutParamsCamTabs.height = LayoutParams.MATCH_PARENT;
			layoutParamsCamTabs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((LinearLayout)getView().findViewById(R.id.camTabs)).setOrientation(LinearLayout.VERTICAL);

			// Tab labels are drawn rotated and pushed down by the top padding.
			VerticalTextView replayLabel = (VerticalTextView)getView().findViewById(R.id.replayLabel);
			replayLabel.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tab_padding_top), 0, 0);
			replayLabel.setRotated(true);

			VerticalTextView bonusLabel = (VerticalTextView)getView().findViewById(R.id.label);
			bonusLabel.setPadding(0, getResources().getDimensionPixelSize(R.dimen.tab_padding_top), 0, 0);
			bonusLabel.setRotated(true);

			// Badges move from the right of their label to above it, bottom-aligned, with the
			// margin moved from the left side to the bottom.
			VerticalTextView replayNotif = (VerticalTextView)getView().findViewById(R.id.replayNotif);
			replayNotif.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) replayNotif.getLayoutParams();
			layout.addRule(RelativeLayout.RIGHT_OF, 0);
			layout.addRule(RelativeLayout.ABOVE, R.id.replayLabel);
			layout.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tab_notif_margin));
			replayNotif.setRotated(true);

			VerticalTextView bonusNotif = (VerticalTextView)getView().findViewById(R.id.bonusNotif);
			bonusNotif.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) bonusNotif.getLayoutParams();
			layout2.addRule(RelativeLayout.RIGHT_OF, 0);
			layout2.addRule(RelativeLayout.ABOVE, R.id.label);
			layout2.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.tab_notif_margin));
			bonusNotif.setRotated(true);

			// Tab backgrounds switch to the vertical indicator drawables and their padding is
			// cleared.
			View iv = getView().findViewById(R.id.radioReplay);
			iv.setBackgroundResource(R.drawable.vertical_radio_indicator_bg);
			iv.setPadding(0, 0, 0, 0);
			iv = getView().findViewById(R.id.radioBonus);
			iv.setBackgroundResource(R.drawable.vertical_radio_indicator_bg);
			iv.setPadding(0, 0, 0, 0);

			// The separator between the tabs becomes a full-width strip tab_separator_width tall;
			// fresh LinearLayout params replace the portrait ones.
			RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.relative_sep);
			rl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tab_separator_width)));

			// The inner divider takes tab_separator_intern_height by tab_separator_width, the
			// portrait sizes with width and height swapped.
			View v = getView().findViewById(R.id.tab_divider);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.tab_separator_intern_height);
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.tab_separator_width);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams layoutParamsViewSwitcher = (RelativeLayout.LayoutParams) getView().findViewById(R.id.viewSwitcher).getLayoutParams();
			layoutParamsViewSwitcher.addRule(RelativeLayout.BELOW, R.id.camTabs);
			layoutParamsViewSwitcher.addRule(RelativeLayout.LEFT_OF, 0);
			RelativeLayout.LayoutParams layoutParamsCamTabs = (RelativeLayout.LayoutParams) getView().findViewById(R.id.camTabs).getLayoutParams();
			layoutParamsCamTabs.addRule(RelativeLayout.LEFT_OF, 0);
			layoutParamsCamTabs.width = LayoutParams.MATCH_PARENT;
			layoutParamsCamTabs.height = LayoutParams.WRAP_CONTENT;
			((LinearLayout)getView().findViewById(R.id.camTabs)).setOrientation(LinearLayout.HORIZONTAL);

			VerticalTextView replayLabel = (VerticalTextView)getView().findViewById(R.id.replayLabel);
			replayLabel.setPadding(0, 0, 0, 0);
			replayLabel.setRotated(false);

			VerticalTextView bonusLabel = (VerticalTextView)getView().findViewById(R.id.label);
			bonusLabel.setPadding(0, 0, 0, 0);
			bonusLabel.setRotated(false);

			VerticalTextView replayNotif = (VerticalTextView)getView().findViewById(R.id.replayNotif);
			replayNotif.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) replayNotif.getLayoutParams();
			layout.addRule(RelativeLayout.RIGHT_OF, R.id.replayLabel);
			layout.addRule(RelativeLayout.ABOVE, 0);
			layout.setMargins(getResources().getDimensionPixelSize(R.dimen.tab_notif_margin), 0, 0, 0);
			replayNotif.setRotated(false);

			VerticalTextView bonusNotif = (VerticalTextView)getView().findViewById(R.id.bonusNotif);
			bonusNotif.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams layout2 = (RelativeLayout.LayoutParams) bonusNotif.getLayoutParams();
			layout2.addRule(RelativeLayout.RIGHT_OF, R.id.label);
			layout2.addRule(RelativeLayout.ABOVE, 0);
			layout2.setMargins(getResources().getDimensionPixelSize(R.dimen.tab_notif_margin), 0, 0, 0);
			bonusNotif.setRotated(false);
			
			View iv = getView().findViewById(R.id.radioReplay);
			iv.setBackgroundResource(R.drawable.horizontal_radio_indicator_bg);
			// Left and right padding both use tab_relative_padding_left, top and bottom both
			// tab_relative_padding_top.
			iv.setPadding(getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_left), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_top), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_left), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_top));
			iv = getView().findViewById(R.id.radioBonus);
			iv.setBackgroundResource(R.drawable.horizontal_radio_indicator_bg);
			iv.setPadding(getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_left), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_top), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_left), getResources().getDimensionPixelSize(R.dimen.tab_relative_padding_top));
			
			// The separator becomes a narrow vertical bar tab_separator_width wide between the two
			// horizontal tabs.
			RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.relative_sep);
			rl.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.tab_separator_width), getResources().getDimensionPixelSize(R.dimen.tab_separator_height)));

			View v = getView().findViewById(R.id.tab_divider);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.tab_separator_width);
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.tab_separator_intern_height);
		}
	}

	/**
	 * Updates the cameras and bonuses of the event already displayed, and shows/hides the tabs.
	 * @param isPhone
	 * @param episode
	 * @param event
	 */
	public void updateEvent(final boolean isPhone, final Episode episode, final TimelineEvent event) {
		if(event != null) {
			gaTrackEvent("EventCamerasUpdated", String.valueOf(event.ev_id));
		}
		// Set when this call shows the replay tab, so the separator is turned on only when both
		// tabs become visible.
		boolean displayed = false;
		// change cameras
		if((event.isMonocam() || event.cameras == null || event.cameras.size() == 0)) {
			// A single-camera or camera-less event hides the replay tab, shows the bonus grid and
			// moves the check to bonus if replay had it.
			mReplay.setVisibility(View.INVISIBLE);
			mSeparator.setVisibility(View.GONE);
			mViewSwitch.setDisplayedChild(1);
			if(mReplay.isChecked()) {
				changeChecked(1);
			}
		}
		else if(mEvent == null || mEvent.cameras == null || event.cameras.size() != mEvent.cameras.size()) {
			displayed = true;
			mReplay.setVisibility(View.VISIBLE);
			displayCams(isPhone, event, true, false);
		}

		// change bonuses
		if(event.relatedEvents != null && (mEvent == null || mEvent.relatedEvents == null || event.relatedEvents.size() != mEvent.relatedEvents.size())) {
			mBonus.setVisibility(View.VISIBLE);
			if(displayed) {
				mSeparator.setVisibility(View.VISIBLE);
			}
			
			mNumberOfNewRelatedItems = event.getNumberOfNewRelatedEvents();
			mGridView.setAdapter(new BonusGridAdapter(event.relatedEvents, mEpisode));
		}
		else if(event.relatedEvents == null) {
			mBonus.setVisibility(View.INVISIBLE);
			mSeparator.setVisibility(View.GONE);
			mViewSwitch.setDisplayedChild(0);
			if(mBonus.isChecked()) {
				changeChecked(0);
			}
		}
		
		// mEvent is replaced only after displayCams, which uses the still-old mEvent to hide
		// cameras missing from the new one.
		mEpisode = episode;
		mEvent = event;
		// Badges are refreshed last because both checks need mEvent set.
		updateBonusNumber();
		updateReplayNumber();
	}

	/**
	 * Display the cameras for the given event, update tab bonuses.
	 * A tab is hidden if the event has no camera/bonus. When there are cameras, the replay tab is displayed.
	 * @param isPhone : the cameras are different on a phone or on a tablet.
	 * @param event : the timeline event.
	 * @param overrideUpdate : if true, everything is redrawn even when the event is the one already displayed.
	 */
	public void setTimelineEvent(final boolean isPhone, final Episode episode, final TimelineEvent event, final boolean overrideUpdate) {
		// A null episode or event changes nothing.
		if(episode == null || event == null) {
			return;
		}
		// Same episode id and event id without override takes the incremental path; onViewCreated
		// passes true to force a full redraw on freshly inflated views.
		if(overrideUpdate == false && mEpisode != null && mEpisode.ep_id == episode.ep_id && mEvent != null && event.ev_id == mEvent.ev_id) {
			updateEvent(isPhone, episode, event);
		}
		else {
			// True once the replay tab is shown; the separator is shown only if the bonus tab is
			// shown as well.
			boolean showSeparator = false;
			// Set before displayCams, so its final loop compares the event with itself and hides
			// nothing; old cameras are cleared by setAllCamsDisabled instead.
			mEpisode = episode;
			mEvent = event;
			// change cameras
			if(event.isMonocam() || event.cameras == null || event.cameras.size() == 0) {
				mReplay.setVisibility(View.INVISIBLE);
				mSeparator.setVisibility(View.GONE);
				mViewSwitch.setDisplayedChild(1);
				if(mReplay.isChecked()) {
					changeChecked(1);
				}
			}
			else {
				mReplay.setVisibility(View.VISIBLE);
				showSeparator = true;
				// The replay tab becomes active and checked, every camera slot is hidden, then
				// displayCams shows this event's cameras and starts the first one playing.
				mViewSwitch.setDisplayedChild(0);
				if(mReplay.isChecked() == false) {
					changeChecked(0);
				}
				setAllCamsDisabled();
				displayCams(isPhone, event, false, true);
			}

			// change bonuses
			if(event.relatedEvents == null || event.relatedEvents.size() == 0) {
				mBonus.setVisibility(View.INVISIBLE);
				mSeparator.setVisibility(View.GONE);
				mViewSwitch.setDisplayedChild(0);
				if(mBonus.isChecked()) {
					changeChecked(0);
				}
			}
			else {
				mBonus.setVisibility(View.VISIBLE);
				mGridView.setAdapter(new BonusGridAdapter(event.relatedEvents, mEpisode));
				if(showSeparator) {
					mSeparator.setVisibility(View.VISIBLE);
				}
			}
			// Both counters are recounted from the event, overriding any restored values.
			mNumberOfNewCams = event.getNumberOfNewCams();
			mNumberOfNewRelatedItems = event.getNumberOfNewRelatedEvents();
			updateBonusNumber();
			updateReplayNumber();
		}
	}

	/**
	 * Walks event.cameras in list order and tags each CameraView with its position in that list,
	 * which onCameraSelected later uses to index mEvent.cameras. Views already visible are only
	 * retagged, hidden ones get a loading state or the appear animation, then cameras of mEvent
	 * that were not placed are hidden.
	 */
	protected void displayCams(final boolean isPhone, final TimelineEvent event, boolean updateRepNumbers, boolean playCamera) {
		int index = 0;
		// Ids of the cameras placed in this pass; the final loop hides any camera of mEvent not
		// listed here.
		final ArrayList<Long> validCameras = new ArrayList<Long>(event.cameras.size());
		for(Camera camera : event.cameras) {
			CameraView cam_view;
			try {
				// On a phone cam13 and cam18 are skipped, but index still advances so tags keep
				// matching list positions: for [cam1, cam13, cam2] cam1 gets tag 0 and cam2 tag 2.
				if(isPhone && (camera.cam_numero.equals("cam13") || camera.cam_numero.equals("cam18"))) {
					index++;
					continue;
				}
				validCameras.add(camera.cam_id);
				// The view id depends on the event and the camera number; if there is no such
				// view, the next call on cam_view throws and the catch skips the camera, whose id
				// is already in validCameras.
				cam_view = (CameraView)getView().findViewById(CameraHelper.getCameraViewId(event, camera.cam_numero));
				// Only list position 0 can auto-play; if the first camera is skipped or has no
				// view, no camera starts playing.
				if(index == 0 && playCamera) {
					camera.is_new = false;
					cam_view.setIsNew(false);
					cam_view.setPlaying(true);
				}
				// An already visible view keeps its state and gets no animation, only its new tag.
				if(cam_view.getVisibility() == View.VISIBLE) {
					cam_view.setTag(index++);
					continue;
				}
			} catch (Exception e) { // this view doesn't exist
				index++;
				continue;
			}
			// An unavailable camera is put in the loading state; its visibility is not changed
			// here.
			if(!camera.cam_available) {
				cam_view.setLoading(true);
			}
			else {
				cam_view.setLoading(false);
				cam_view.setIsNew(camera.is_new);
				// The shared animation is reset before each start so every appearing view plays it
				// from the beginning.
				animCamAppear.reset();
				cam_view.clearAnimation();
				cam_view.startAnimation(animCamAppear);
				cam_view.setVisibility(View.VISIBLE);
			}
			cam_view.setTag(index++);
			cam_view.setOnClickListener(this);
			cam_view.invalidate();
			cam_view.requestLayout();
		}
		// Only updateEvent asks for the recount; setTimelineEvent recounts itself afterwards.
		if(updateRepNumbers) {
			mNumberOfNewCams = event.getNumberOfNewCams();
		}
		// From updateEvent this is the previously shown event, so its cameras not placed above,
		// phone-skipped ones included, are hidden.
		if(mEvent != null && mEvent.cameras != null) {
			for(Camera camera : mEvent.cameras) {
				if(!validCameras.contains(camera.cam_id)) {
					CameraView showing = (CameraView)getView().findViewById(CameraHelper.getCameraViewId(mEvent, camera.cam_numero));
					if(showing != null) {
						showing.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Hides all 24 fixed camera slots; an exception, such as getView() returning null, ends the
	 * sequence silently.
	 */
	public void setAllCamsDisabled() {
		try {
			getView().findViewById(R.id.camBottom1_1).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom1_2).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom1_3).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom1_4).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom1_5).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_1).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_2).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_3).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_4).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_5).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_6).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottom2_7).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camCenter).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camCenterFarLeft).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camCenterFarRight).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camCenterLeft).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camCenterRight).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camTop).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camTopLeft).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camTopRight).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camTopLeft1).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camTopRight1).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottomRight).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.camBottomLeft).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			// the view has been destroyed.
		}
	}
	
	/**
	 * Stops playback on the same 24 slots; each must be a CameraView for the cast to succeed.
	 */
	public void setAllCamsNotPlaying() {
		try {
			((CameraView)getView().findViewById(R.id.camBottom1_1)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom1_2)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom1_3)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom1_4)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom1_5)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_1)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_2)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_3)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_4)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_5)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_6)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottom2_7)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camCenter)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camCenterFarLeft)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camCenterFarRight)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camCenterLeft)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camCenterRight)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camTop)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camTopLeft)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camTopRight)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camTopLeft1)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camTopRight1)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottomRight)).setPlaying(false);
			((CameraView)getView().findViewById(R.id.camBottomLeft)).setPlaying(false);
		} catch (Exception e) {
			// the view has been destroyed.
		}
	}
	
	/**
	 * Shows the count only when an event is set, the count is above zero and the bonus tab is not
	 * checked, so with 3 new items while replay is active the badge reads "3"; otherwise it is
	 * GONE.
	 */
	protected void updateBonusNumber() {
		if(mEvent != null && mNumberOfNewRelatedItems > 0 && !mBonus.isChecked()) {
			mBonusNumber.setText(String.valueOf(mNumberOfNewRelatedItems));
			mBonusNumber.setVisibility(View.VISIBLE);
		}
		else {
			mBonusNumber.setVisibility(View.GONE);
		}
		mBonusNumber.invalidate();
		mBonusNumber.requestLayout();
	}
	
	/**
	 * Same rule as updateBonusNumber for the replay badge and the new camera counter.
	 */
	protected void updateReplayNumber() {
		if(mEvent != null && mNumberOfNewCams > 0 && !mReplay.isChecked()) {
			mReplayNumber.setText(String.valueOf(mNumberOfNewCams));
			mReplayNumber.setVisibility(View.VISIBLE);
		}
		else {
			mReplayNumber.setVisibility(View.GONE);
		}
		mReplayNumber.invalidate();
		mReplayNumber.requestLayout();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the view fields cached below are used without null
		// checks elsewhere, so those methods need this to have run.
		View view = inflater.inflate(R.layout.fragment_cameras, container, false);
		
		mReplay = (CheckableRelativeLayout)view.findViewById(R.id.radioReplay);
		mBonus = (CheckableRelativeLayout)view.findViewById(R.id.radioBonus);
		mBonusNumber = (TextView)view.findViewById(R.id.bonusNotif);
		mReplayNumber = (TextView)view.findViewById(R.id.replayNotif);
		mGridView = (GridView)view.findViewById(R.id.bonusGrid);
		mViewSwitch = (ViewAnimator)view.findViewById(R.id.viewSwitcher);
		mSeparator = view.findViewById(R.id.relative_sep);
		
		mGridView.setOnItemClickListener(this);
		mReplay.setOnClickListener(this);
		mBonus.setOnClickListener(this);
		
		// Replay starts checked; onViewCreated may switch to a restored tab afterwards.
		changeChecked(0);
		
		return view;
	}

	/**
	 * Returns the height left for the field once the player, the margins and the cameras are removed from the screen height.
	 * @return the field height in pixels
	 */
	protected int getFieldHeight() {
		// Example: screen height 1280, player_height 400, margin_top 20, field_margin_top 10,
		// camera_size 100, camera_spacing_diagonal 15, camera_spacing 5 gives 1280 - 400 - 20 -
		// (10 + 300 + 30 + 5) = 515; the float sum is truncated by the cast.
		final Resources res = getActivity().getResources();
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		final Point displaySize = new Point();
		display.getSize(displaySize);
		final int screenHeight = displaySize.y;
		
		final int actionBarHeight = res.getDimensionPixelSize(R.dimen.player_height);
		final int actionBarMarginTop = res.getDimensionPixelSize(R.dimen.margin_top);

		return (int) (screenHeight - actionBarHeight - actionBarMarginTop - (res.getDimension(R.dimen.field_margin_top) + 3 * res.getDimension(R.dimen.camera_size) + 2 * res.getDimension(R.dimen.camera_spacing_diagonal) + res.getDimension(R.dimen.camera_spacing)));
	}

	/**
	 * 0 checks replay, 1 checks bonus, any other value changes nothing; the displayed child is
	 * switched separately by the callers.
	 */
	protected void changeChecked(final int postion) {
		if(postion == 0) {
			mReplay.setChecked(true);
			mBonus.setChecked(false);
		}
		else if(postion == 1) {
			mReplay.setChecked(false);
			mBonus.setChecked(true);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restored state is redrawn with override true, isPhone being the negation of is_tablet;
		// the restored tab is applied after, since setTimelineEvent picks its own child.
		if(mEvent != null && mEpisode != null) {
			setTimelineEvent(!getResources().getBoolean(R.bool.is_tablet), mEpisode, mEvent, true);
			mViewSwitch.setDisplayedChild(mDisplayedChild);
			changeChecked(mDisplayedChild);
		}
	}
	
	/**
	 * Stops every camera and clears the grid selection with -1, leaving nothing shown as selected.
	 */
	public void unselectItems() {
		setAllCamsNotPlaying();
		if(mGridView != null && mGridView.getAdapter() != null) {
			((BonusGridAdapter)mGridView.getAdapter()).setCheckedItem(-1);
		}
	}

	@Override
	public void onClick(View v) {
		// The replay badge is hidden outright and the bonus badge recomputed, since bonus is now
		// unchecked and may need to show.
		if(v.getId() == R.id.radioReplay) {
			gaTrackEvent("ReplayTabClicked");
			changeChecked(0);
			mReplayNumber.setVisibility(View.GONE);
			this.mViewSwitch.setDisplayedChild(0);
			updateBonusNumber();
		}
		else if(v.getId() == R.id.radioBonus) {
			gaTrackEvent("BonusTabClicked");
			changeChecked(1);
			mBonusNumber.setVisibility(View.GONE);
			this.mViewSwitch.setDisplayedChild(1);
			updateReplayNumber();
		}
		else if ( v instanceof CameraView) {
			onCameraSelected((CameraView)v);
		}
	}
	
	protected void onCameraSelected(CameraView camView) {
		// A loading or already playing camera ignores the click.
		if(camView == null || camView.isLoading || camView.isPlaying) {
			return;
		}

		if(camView.isNew) {
			updateReplayNumber();
		}
		camView.setIsNew(false);
		// Everything else is unselected first so only this camera is shown playing.
		unselectItems();
		camView.setPlaying(true);
		// The tag is the camera's list position from displayCams, passed to the activity and used
		// to mark the camera seen.
		final int camPosition = (Integer)camView.getTag();

		if(getActivity() instanceof EventClickInterface) {
			((EventClickInterface)getActivity()).onCameraClicked(mEvent, camPosition);
		}
		// The bounds check keeps a tag beyond the current camera list from indexing it.
		if((mEvent.cameras != null) && (camPosition < mEvent.cameras.size())) {
			mEvent.cameras.get(camPosition).is_new = false;
		}
		mNumberOfNewCams = mEvent.getNumberOfNewCams();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks without an event or list, or beyond the list size, are ignored.
		if(mEvent == null || mEvent.relatedEvents == null || position >= mEvent.relatedEvents.size()) {
			return;
		}
		final TimelineEvent event = mEvent.relatedEvents.get(position);
		
		if(event != null) {
			gaTrackEvent("BonusVideoClicked", String.valueOf(event.ev_id));
		}
		
		if(getActivity() instanceof EventClickInterface) {
			((EventClickInterface)getActivity()).onRelatedEventClicked(mEvent, event, position);
		}

		// Cameras stop playing and the clicked grid item becomes the checked one, then the related
		// counter is recounted.
		setAllCamsNotPlaying();
		((BonusGridAdapter)mGridView.getAdapter()).setCheckedItem(position);
		mNumberOfNewRelatedItems = mEvent.getNumberOfNewRelatedEvents();
	}

	@Override
	public void onTimelineItemClicked(TimelineEvent event) {
		// A timeline click clears both the playing camera and the checked bonus item.
		unselectItems();
	}
}
