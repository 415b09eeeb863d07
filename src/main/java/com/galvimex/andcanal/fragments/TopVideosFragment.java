/*
 * Shows a list of videos from the "topVideos" argument. When there are at least two videos, the
 * first two go into a non-selectable two-slot header and the rest go to a portrait or landscape
 * adapter, chosen by orientation when the view is created. Indices into mVideos count the header
 * slots as 0 and 1, and adapter rows are offset by two per header view. A click clears the video's
 * new flag, sends SET_VIDEO_OLD if it was new, then opens playback with the category name and
 * refreshes the host activity when playback returns result 1.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ActivityRefreshInterface;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.TopVideosAdapter;
import com.galvimex.andcanal.adapters.TopVideosAdapterLandscape;
import com.galvimex.andcanal.bo.CatVideo;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class TopVideosFragment extends NetcoDataFragment implements AbsListView.OnScrollListener {

    private ArrayList<Video> mVideos;
    private ListView mListView;
    private View mHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mVideos = args.getParcelableArrayList("topVideos");
            // mListView is assigned only in onViewCreated, so this branch applies only when the
            // list already exists.
            if (mListView != null) {
                ListAdapter adapter = mListView.getAdapter();
                if (adapter instanceof TopVideosAdapter) {
                    ((TopVideosAdapter) adapter).setData(mVideos);
                } else if (adapter instanceof TopVideosAdapterLandscape) {
                    ((TopVideosAdapterLandscape) adapter).setData(mVideos);
                }
            }
        }
    }

    public void updateData(ArrayList<Video> videos) {
        mVideos = videos;
        if (mListView != null) {
            ArrayList<Video> listVideos = mVideos;
            // Example: with a header and 5 videos, mVideos[0] and [1] refill the header slots and
            // the adapter gets the 3 others. With a header but fewer than two videos, the header
            // is removed and the adapter gets the whole list.
            if (mListView.getHeaderViewsCount() > 0 && mVideos != null && mVideos.size() >= 2) {
                setVideoHeader(0, mHeader.findViewById(R.id.item1), mVideos.get(0));
                setVideoHeader(1, mHeader.findViewById(R.id.item2), mVideos.get(1));
                // The sublist is copied so the adapter's list does not depend on the structure of
                // mVideos.
                listVideos = new ArrayList<Video>(mVideos.subList(2, mVideos.size()));
            } else if (mListView.getHeaderViewsCount() > 0) {
                mListView.removeHeaderView(mHeader);
            }
            ListAdapter adapter = mListView.getAdapter();
            // Once a header is added, ListView wraps the adapter in a HeaderViewListAdapter, so it
            // is unwrapped to reach the TopVideos adapter.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof TopVideosAdapter) {
                ((TopVideosAdapter) adapter).setData(listVideos);
            } else if (adapter instanceof TopVideosAdapterLandscape) {
                ((TopVideosAdapterLandscape) adapter).setData(listVideos);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_videos, container, false);
    }

    private void setVideoHeader(int position, View videoView, Video video) {
        AsyncImageViewWithLoader image = (AsyncImageViewWithLoader) videoView.findViewById(R.id.image);
        ImageView isNew = (ImageView) videoView.findViewById(R.id.is_new);
        TextView title = (TextView) videoView.findViewById(R.id.title);
        TextView desc = (TextView) videoView.findViewById(R.id.desc);

        // The tag holds the slot index 0 or 1.
        videoView.setTag(position);
        image.setUrl(video.v_image);
        // v_titre must be non-null; toUpperCase uses the default locale.
        title.setText(video.v_titre.toUpperCase());
        if (!TextUtils.isEmpty(video.v_s_titre)) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(video.v_s_titre);
        } else {
            desc.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when
        // the flag clears.
        isNew.setVisibility(video.is_new ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.grid);
        mListView.setOnScrollListener(this);

        // mVideos must be non-null here, so the arguments need a "topVideos" list.
        if (mVideos.size() >= 2) {
            mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_top_video_2, null, false);
            View videoView1 = mHeader.findViewById(R.id.item1);
            videoView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onVideoClick(0);
                }
            });
            View videoView2 = mHeader.findViewById(R.id.item2);
            videoView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onVideoClick(1);
                }
            });

            Video video1 = mVideos.get(0);
            Video video2 = mVideos.get(1);
            setVideoHeader(0, videoView1, video1);
            setVideoHeader(1, videoView2, video2);

            // The adapter list is a copy with the two header videos removed; remove goes by equals
            // and drops the first matching entry.
            ArrayList<Video> newVideos = new ArrayList<Video>(mVideos);
            newVideos.remove(video1);
            newVideos.remove(video2);

            // Passing false makes the header rows unselectable, and the header is added before
            // setAdapter.
            mListView.addHeaderView(mHeader, null, false);
            // Orientation is checked only here, so updateData and onVideoClick accept either
            // adapter class.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mListView.setAdapter(new TopVideosAdapterLandscape(newVideos, onClickListener));
            } else {
                mListView.setAdapter(new TopVideosAdapter(newVideos, onClickListener));
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mListView.setAdapter(new TopVideosAdapterLandscape(mVideos, onClickListener));
            } else {
                mListView.setAdapter(new TopVideosAdapter(mVideos, onClickListener));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }


    private void searchAsyncImageViews(ViewGroup viewGroup, boolean paused) {
        final int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            AsyncImageViewWithLoader view
                    = (AsyncImageViewWithLoader) viewGroup.getChildAt(i).findViewById(R.id.image);

            if (view != null) {
                view.setPaused(paused);
            }
        }
    }

    /**
     * position is an index into mVideos: 0 and 1 are the header slots when a header exists, and
     * adapter rows start after them.
     */
    private void onVideoClick(int position) {
        if (mVideos != null && position < mVideos.size()) {
            Video video = mVideos.get(position);

            // The server request goes out only for a video still marked new, while the local flag
            // is cleared on every click.
            if (video.is_new) {
                loadRequest(
                        DataService.WORKER_TYPE.SET_VIDEO_OLD,
                        RequestManagerHelper.setOldVideo(video));
            }
            video.is_new = false;
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Each header view holds two videos. Example: with one header, position 5 maps to
            // adapter row 3, and positions 0 and 1 redraw header slot item1 or item2.
            int headerItems = mListView.getHeaderViewsCount() * 2;
            if (position < headerItems) {
                setVideoHeader(position, mHeader.findViewById(position == 0 ? R.id.item1 : R.id.item2), video);
            } else if (adapter instanceof TopVideosAdapter) {
                ((TopVideosAdapter) adapter).setOldItem(position - headerItems);
            } else if (adapter instanceof TopVideosAdapterLandscape) {
                ((TopVideosAdapterLandscape) adapter).setOldItem(position - headerItems);
            }

            Intent intent = IntentActionHelper.getVideoPlayActionIntent(getActivity());
            intent.putExtra("video", video);

            // Requires a "catVideos" list in the arguments. The first category whose catv_id
            // equals v_cat_id supplies the upper-cased name, and no cat_name extra is added when
            // none matches.
            ArrayList<CatVideo> catVideos = getArguments().getParcelableArrayList("catVideos");
            for (CatVideo cat : catVideos) {
                if (cat.catv_id == video.v_cat_id) {
                    intent.putExtra("cat_name", cat.catv_titre.toUpperCase());
                    break;
                }
            }

            // Both branches start playback with request code 1, which onActivityResult checks;
            // only hosts that are not a NetcoDataActivity also get the slide transition.
            if (getActivity() instanceof NetcoDataActivity) {
                startActivityForResult(intent, 1);
            } else {
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            gaTrackEvent("VideoClicked", video.v_titre);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Adapter rows are tagged with their row index, and two per header view are added to
            // turn it into an mVideos index; for example, tag 0 with a header gives 2.
            onVideoClick((Integer) view.getTag() + mListView.getHeaderViewsCount() * 2);
        }
    };

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the playback launch, and result 1 triggers refresh; the host
        // activity must implement ActivityRefreshInterface, or the cast throws.
        if (requestCode == 1 && resultCode == 1) {
            ((ActivityRefreshInterface) getActivity()).refresh();
        }
    }
}
