/*
 * Shows the videos of one category in a grid and opens the player when one is tapped. The category
 * id comes from the "catId" argument, and the list comes either from saved instance state or from
 * a GET_VIDEOS request sent when the view is created; a successful response replaces mVideos and
 * fills the adapter. mIsLoading stops refresh from sending a second request while one is pending,
 * and refresh also runs on a broadcast registered in onActivityCreated. A tap marks the video as
 * seen locally, sends SET_VIDEO_OLD if it was new, and starts playback with the whole list and the
 * tapped index. During a fling, image loading in the visible cells is paused.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ActivityRefreshInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.TopVideosAdapter;
import com.galvimex.andcanal.adapters.VideosGridAdapter;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class VideosFragment extends NetcoDataFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ArrayList<Video> mVideos;

    private GridView         mGridView;
    /**
     * True from the moment a GET_VIDEOS request is sent until either finish callback runs for it.
     */
    public boolean           mIsLoading = false;
    private long             mCatId;

    /**
     * Set once the receiver is registered, so onDestroy only unregisters a receiver that was
     * actually added.
     */
    private boolean          registeredReceiver = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The arguments bundle must be present; a missing catId key reads as 0.
	mCatId = getArguments().getLong("catId");
	if (savedInstanceState != null) {
	    mVideos = savedInstanceState.getParcelableArrayList("videos");
	}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	// Restored non-empty data is shown directly; a null or empty list starts a load, so a saved
	// empty list is fetched again.
	if ((mVideos == null) || (mVideos.size() == 0)) {
	    mIsLoading = true;
	    loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, RequestManagerHelper.getVideosForCategoryBundle(mCatId));
	} else {
	    setData();
	}
    }

    public void refresh() {
	// Ignored while a load is pending, so repeated refresh broadcasts send at most one request at
	// a time.
	if (!mIsLoading) {
	    mIsLoading = true;
	    invalidateRequest(DataService.WORKER_TYPE.GET_VIDEOS);
	    loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, RequestManagerHelper.getVideosForCategoryBundle(mCatId));
	}
    }

    /**
     * Before onCreateView has run there is no grid yet; the new list is stored and handed to the
     * adapter when onCreateView builds it.
     */
    public void updateData(ArrayList<Video> videos) {
	mVideos = videos;
	if (mGridView != null) {
	    final VideosGridAdapter adapter = (VideosGridAdapter) mGridView.getAdapter();
	    adapter.setData(mVideos);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Saved so that a restore shows the grid without a new request, through the check in
	// onViewCreated.
	outState.putParcelableArrayList("videos", mVideos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = inflater.inflate(R.layout.fragment_videos, container, false);

	mGridView = (GridView) view.findViewById(R.id.grid);
	mGridView.setOnScrollListener(this);
	mGridView.setOnItemClickListener(this);
	// mVideos may still be null here; setData fills the adapter once data exists.
	mGridView.setAdapter(new VideosGridAdapter(mVideos));

	return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Only a fling pauses image loading; idle and touch scrolling resume it.
	searchAsyncImageViews(view, scrollState == SCROLL_STATE_FLING);
    }

    private void searchAsyncImageViews(ViewGroup viewGroup, boolean pause) {
	final int childCount = viewGroup.getChildCount();
	for (int i = 0; i < childCount; i++) {
	    final Object view = viewGroup.getChildAt(i);
	    // Each visible cell is searched for its image by id, and cells without one are skipped.
	    final AsyncImageViewWithLoader image = (AsyncImageViewWithLoader) ((View) view).findViewById(R.id.image);
	    if (image != null) {
		image.setPaused(pause);
	    }
	}
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	// Ignores taps when nothing is loaded or the position is past the end of the list.
	if (mVideos != null && position < mVideos.size()) {
	    Video video = mVideos.get(position);

	    // SET_VIDEO_OLD is sent only for videos still flagged new, but the local flag and the
	    // adapter row are updated in every case, so the grid marks the item at once.
	    if (video.is_new) {
		loadRequest(DataService.WORKER_TYPE.SET_VIDEO_OLD, RequestManagerHelper.setOldVideo(video));
	    }
	    video.is_new = false;
	    final VideosGridAdapter adapter = (VideosGridAdapter) mGridView.getAdapter();
	    adapter.setOldItem(position);

	    Intent intent = IntentActionHelper.getVideoPlayActionIntent(getActivity());
	    intent.putParcelableArrayListExtra("videos", mVideos);
	    intent.putExtra("position", position);
	    intent.putExtra("cat_name", getArguments().getString("cat_name"));

	    // Request code 1 is matched in onActivityResult; a result code of 1 from the player makes
	    // the host activity refresh, so the host must implement ActivityRefreshInterface.
	    startActivityForResult(intent, 1);

	    gaTrackEvent("VideoClicked", video.v_titre);
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	if (requestCode == 1 && resultCode == 1) {
	    // Refresh activity
	    ((ActivityRefreshInterface) getActivity()).refresh();
	}
    }

    private void setData() {
	// Called only with a non-empty list, from onViewCreated or after a successful load.
	Util.switchViewSwitcher(getView());

	final VideosGridAdapter adapter = (VideosGridAdapter) mGridView.getAdapter();
	adapter.setData(mVideos);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	switch (workerType) {
	    case GET_VIDEOS:
		mIsLoading = false;
		mVideos = payload.getParcelableArrayList("videos");

		// The response can arrive after the view is gone; the list is still kept in mVideos, and
		// onViewCreated shows it if the view is rebuilt.
		if (getView() != null) {
		    // A null or empty response shows the no-results state instead of the grid.
		    if (mVideos == null || mVideos.size() == 0) {
			Util.setNoResults(getView());
		    } else {
			setData();
		    }
		}

		break;
	}
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	switch (workerType) {
	    case GET_VIDEOS:
		// Clearing the flag lets a later refresh try again; the view is left as it was.
		mIsLoading = false;
		break;
	}
    }

    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
						   @Override
						   public void onReceive(Context context, Intent intent) {
						       refresh();
						   }
					       };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	// Registered on the activity, so it keeps firing until onDestroy unregisters it.
	getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	registeredReceiver = true;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	if (registeredReceiver) {
	    getActivity().unregisterReceiver(onRefreshClicked);
	}
    }

}
