/*
 * The fragment's call order runs as follows. onCreate reads the title, onCreateView inflates the
 * subclass layout and keeps the list, and onViewCreated hands that list the subclass adapter and
 * this fragment. The list then asks for pages through loadItems, which sends them with
 * loadRequest. The answers come back through onRequestFinishedSuccess or onRequestFinishedError
 * and are fed to the list. One broadcast receiver, registered once per fragment instance, drives
 * reloads and empties the column; mListView is shared by the receiver, the request callbacks and
 * the view setup.
 */
package com.galvimex.twitternetcolib.abstracts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.IListView;
import com.galvimex.andcanal.abstracts.ListViewLoader;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.listview.TwitterListAdapter;
import com.galvimex.twitternetcolib.workers.TwitterWorker;

/**
 * A column of tweets: a title and a list that loads its pages through this fragment, with the
 * fragment's arguments added to each request. It reloads on the refresh broadcast and when an
 * account connects, and empties when the accounts are removed.
 */
public abstract class TwitterDataFragment extends NetcoDataFragment implements ListViewLoader, AdapterView.OnItemClickListener {

    public static final String TWITTER_TITLE = "TWITTER_TITLE";
    public static final String TWITTER_SET_MARGINS = "TWITTER_SET_MARGINS";

    private static final String REFRESH_CLICKED = "com.galvimex.andcanal.RefreshClicked";
    private static final String USER_CONNECTED = "com.galvimex.andcanal.TwitterUserConnected";
    private static final String USER_DISCONNECTED = "com.galvimex.andcanal.TwitterUserDisconnected";
    protected static final String TWEET_ADDED = "com.galvimex.andcanal.TweetAdded";
    protected static final String TWEET_REMOVED = "com.galvimex.andcanal.TweetRemoved";

    protected IListView mListView;
    protected String mTitle;

    /**
     * Set once the receiver is registered; it stops a second registration and tells onDestroy
     * whether there is anything to unregister.
     */
    private boolean mRegisteredReceiver;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before onCreateView has set mListView there is no list to update, so the broadcast
            // is dropped.
            if (mListView == null) {
                return;
            }
            // The cast relies on the list's adapter being the TwitterListAdapter given to it in
            // onViewCreated.
            final TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
            final String action = intent.getAction();
            if (REFRESH_CLICKED.equals(action)) {
                mListView.reload();
            } else if (USER_CONNECTED.equals(action)) {
                // The list loads its first page again when it lays out its loader row, unless a
                // page made for the new account is loading already.
                if (!mListView.isLoading()) {
                    mListView.reset();
                    adapter.reset(true);
                }
            } else if (USER_DISCONNECTED.equals(action)) {
                // Empties the rows, marks that no more results exist and stops the list asking for
                // further pages, so the column stays empty until an account connects.
                adapter.clear();
                adapter.setNoMoreResults();
                mListView.setExtensible(false);
            } else {
                // Only TWEET_ADDED and TWEET_REMOVED are left among the registered actions; the
                // status is null when the intent carries no TwitterWorker.STATUS extra, so
                // overrides must handle null.
                onTweetBroadcast(action, (TwitterUpdate) intent.getParcelableExtra(TwitterWorker.STATUS), adapter);
            }
        }
    };

    /**
     * The layout must contain a TextView with id title and an IListView with id twitter_list,
     * since onCreateView looks both up without a null check.
     */
    protected abstract int getLayoutId();

    /**
     * Called once, in onViewCreated, for each new view.
     */
    protected abstract TwitterListAdapter getTwitterListAdapter();

    /**
     * A status the user added (TWEET_ADDED) or removed (TWEET_REMOVED). Nothing by default.
     */
    protected void onTweetBroadcast(String action, TwitterUpdate status, TwitterListAdapter adapter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments: onCreate, onCreateView and loadItems all
        // read getArguments() without a null check.
        mTitle = getArguments().getString(TWITTER_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        // A missing TWITTER_SET_MARGINS reads as false, so no padding is added; when set, the
        // margin is applied left and right only.
        if (getArguments().getBoolean(TWITTER_SET_MARGINS)) {
            final int margin = getResources().getDimensionPixelSize(R.dimen.twitter_column_margin);
            view.setPadding(margin, 0, margin, 0);
        }
        mListView = (IListView) view.findViewById(R.id.twitter_list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment fills both remaining arguments, as it implements ListViewLoader and
        // AdapterView.OnItemClickListener.
        mListView.initListView(getTwitterListAdapter(), this, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mRegisteredReceiver) {
            // The pager calls this again each time it rebuilds the page's view.
            return;
        }
        // These are the five actions the receiver distinguishes; the receiver is registered on the
        // activity, so it is tied to the activity's context.
        final IntentFilter filter = new IntentFilter(REFRESH_CLICKED);
        filter.addAction(USER_CONNECTED);
        filter.addAction(USER_DISCONNECTED);
        filter.addAction(TWEET_ADDED);
        filter.addAction(TWEET_REMOVED);
        getActivity().registerReceiver(mReceiver, filter);
        mRegisteredReceiver = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the flag check.
        if (mRegisteredReceiver) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void loadItems(DataService.WORKER_TYPE workerType, Bundle bundle) {
        // Every argument (title, margin flag and any keys a subclass needs, such as a list's slug
        // and owner) is copied into the request; an argument overwrites a request key of the same
        // name.
        bundle.putAll(getArguments());
        loadRequest(workerType, bundle);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // Only the three timeline requests feed the list; answers of any other worker type are
        // ignored here.
        switch (workerType) {
            case GET_TWEETS:
            case GET_TWEETS_LIST:
            case GET_MY_TWEETS:
                // The page of statuses is read from the result bundle under TwitterWorker.RESULT
                // and handed to the list together with the page size.
                mListView.onRequestFinished(resultData.getParcelableArrayList(TwitterWorker.RESULT), IListView.LIMIT);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_TWEETS:
            case GET_TWEETS_LIST:
            case GET_MY_TWEETS:
                // Ends the loading: the list shows what it has, or no results.
                mListView.onRequestFinished(null, IListView.LIMIT);
                break;
        }
    }
}
