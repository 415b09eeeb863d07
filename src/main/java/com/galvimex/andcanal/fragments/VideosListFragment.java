/*
 * Shows a list of videos with one row checked as the current one and reports taps to the host
 * activity. Data arrives in one of three ways: setArguments with a ready list and position,
 * setArguments with a single video, which sends GET_VIDEOS for that video's category, or the list
 * and position restored from saved state. Each path ends by giving the adapter the list, checking
 * the current row and scrolling to it. The host is cast to OnListItemClickedListener and receives
 * the tapped position and video.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.abstracts.OnListItemClickedListener;
import com.galvimex.andcanal.adapters.VideosAdapter;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class VideosListFragment extends NetcoDataFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ArrayList<Video> mVideos;
    private ListView         mListView;
    /**
     * Index of the checked row; restored from saved state and overwritten by setArguments or by a
     * GET_VIDEOS response.
     */
    private int              mCurrentPosition;

    /**
     * Before onCreateView only the fields are set, and onCreateView applies them; after it, the
     * adapter, checked row and scroll position are updated at once.
     */
    public void setArguments(ArrayList<Video> videos, int currentPosition) {
	mVideos = videos;
	mCurrentPosition = currentPosition;

	if (mListView != null) {
	    final VideosAdapter adapter = (VideosAdapter) mListView.getAdapter();
	    adapter.setData(mVideos);
	    adapter.setCheckedItem(mCurrentPosition);
	    mListView.setSelection(mCurrentPosition);
	    Util.switchViewSwitcher(getView());
	}
    }

    public void setArguments(Video video) {
	// Does nothing until the view exists, since the response handler writes straight into the list
	// view; the request carries both the category id and the video id.
	if (mListView != null) {
	    loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, RequestManagerHelper.getVideosForCategoryBundle(video.v_cat_id, video.v_id));
	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putParcelableArrayList("videos", mVideos);
	// The position is saved with the list so the same row is checked and scrolled to after a
	// restore.
	outState.putInt("position", mCurrentPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	if (savedInstanceState != null) {
	    mVideos = savedInstanceState.getParcelableArrayList("videos");
	    mCurrentPosition = savedInstanceState.getInt("position");
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = inflater.inflate(R.layout.fragment_video_list, container, false);

	mListView = (ListView) view.findViewById(R.id.list);
	mListView.setOnScrollListener(this);
	mListView.setOnItemClickListener(this);
	mListView.setAdapter(new VideosAdapter(mVideos, mCurrentPosition));
	// Scrolls to the current row as soon as the view is built.
	mListView.setSelection(mCurrentPosition);

	return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	searchAsyncImageViews(view, scrollState == SCROLL_STATE_FLING);
    }

    private void searchAsyncImageViews(ViewGroup viewGroup, boolean pause) {
	final int childCount = viewGroup.getChildCount();
	for (int i = 0; i < childCount; i++) {
	    final Object view = viewGroup.getChildAt(i);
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
	final VideosAdapter adapter = (VideosAdapter) mListView.getAdapter();
	// Only in-range taps notify the host and may send SET_VIDEO_OLD; the tapped row is checked
	// whatever its position.
	if (position < mVideos.size()) {
	    Video video = mVideos.get(position);
	    final OnListItemClickedListener listener = (OnListItemClickedListener) getActivity();
	    listener.onItemClicked(position, video);
	    // Only videos still flagged new send SET_VIDEO_OLD.
	    if (video.is_new) {
		loadRequest(DataService.WORKER_TYPE.SET_VIDEO_OLD, RequestManagerHelper.setOldVideo(video));
	    }
	}
	adapter.setCheckedItem(position);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	switch (workerType) {
	    case GET_VIDEOS:
		mVideos = payload.getParcelableArrayList("videos");
		// The response supplies the row to check as well as the list.
		mCurrentPosition = payload.getInt("position");
		final VideosAdapter adapter = (VideosAdapter) mListView.getAdapter();
		adapter.setData(mVideos);
		adapter.setCheckedItem(mCurrentPosition);
		mListView.setSelection(mCurrentPosition);

		Util.switchViewSwitcher(getView());

		break;
	}
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	switch (workerType) {
	    case GET_VIDEOS:
		// A failed load swaps the content for the no-results state, and nothing here retries it.
		Util.setNoResults(getView());

		break;
	}
    }

}
