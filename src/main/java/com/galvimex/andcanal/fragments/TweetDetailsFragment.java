/*
 * Dialog fragment that shows one tweet, passed under the "TWEET" argument key by newInstance. The
 * close button dismisses it. The other buttons go to TwitterFragmentHelper with two confirm
 * listeners, which send STAR_TWEET or RETWEET_TWEET and open a loading dialog. Request results are
 * also handed to the helper, together with the tweet, the current loading dialog and the four
 * runnables the caller set. webViewVisible tracks whether the content switcher has been revealed:
 * onViewCreated takes it from the helper and onPageFinished sets it once.
 */
package com.galvimex.andcanal.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.Utils;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.abstracts.NetcoDialogFragment;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.utils.OnPageFinishedInterface;

public class TweetDetailsFragment extends NetcoDialogFragment implements View.OnClickListener, OnPageFinishedInterface {
    private TwitterUpdate mTweet;
    private ProgressDialog mDialog;
    /**
     * When true, later page loads leave the switcher alone; it is set by the helper in
     * onViewCreated or by onPageFinished.
     */
    private boolean webViewVisible = false;

    /**
     * Set by the caller through the setters below and passed unchanged to the helper when a
     * request succeeds; any of them stays null if its setter is never called.
     */
    private Runnable mRetweetRunnable;
    private Runnable mUnRetweetRunnable;
    private Runnable mFavoriteRunnable;
    private Runnable mUnFavoriteRunnable;

    public static TweetDetailsFragment newInstance(TwitterUpdate tweet) {
        TweetDetailsFragment f = new TweetDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable("TWEET", tweet);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);
        mTweet = getArguments().getParcelable("TWEET");
    }

    public void setOnRetweetRunnable(Runnable onRetweetRunnable) {
        mRetweetRunnable = onRetweetRunnable;
    }

    public void setUnRetweetRunnable(Runnable unRetweetRunnable) {
        mUnRetweetRunnable = unRetweetRunnable;
    }

    public void setOnFavoriteRunnable(Runnable onFavoriteRunnable) {
        mFavoriteRunnable = onFavoriteRunnable;
    }

    public void setUnFavoriteRunnable(Runnable unFavoriteRunnable) {
        mUnFavoriteRunnable = unFavoriteRunnable;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper returns the new value of the flag, which is stored so onPageFinished knows
        // whether the switcher is already shown.
        webViewVisible = TwitterFragmentHelper.afterViewCreated(mTweet, getActivity(), view, this, webViewVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tweet_details, null, false);

        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.plus_btn).setOnClickListener(this);
        view.findViewById(R.id.retweet_btn).setOnClickListener(this);
        view.findViewById(R.id.reply_btn).setOnClickListener(this);
        view.findViewById(R.id.star_btn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // mDialog is read when the result arrives, so it is the loading dialog the confirm
        // listener created after sending the request.
        TwitterFragmentHelper.onRequestFinishedSuccess(workerType, payload,
                getActivity(), getView(), mTweet,
                mRetweetRunnable, mDialog,
                mUnRetweetRunnable,
                mFavoriteRunnable,
                mUnFavoriteRunnable);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        TwitterFragmentHelper.onRequestFinishedError(workerType, payload, mDialog, getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else {
            // The mDialog passed here is the value at click time; the confirm listeners replace it
            // later, after they send their request.
            TwitterFragmentHelper.onClick(v, (NetcoDataActivity) getActivity(), mTweet, mDialog,
                    new DialogInterface.OnClickListener() {                                             // validate => star
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any exception from dismissing the confirm dialog is ignored, so the
                            // request and the loading dialog still go ahead.
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }

                            loadRequest(
                                    DataService.WORKER_TYPE.STAR_TWEET,
                                    TwitterRequestManagerHelper.starBundle(mTweet.id));

                            // Kept in the field so the result callbacks can pass this loading
                            // dialog to the helper.
                            mDialog = Utils.showLoadingDialog(getActivity());
                        }
                    },
                    new DialogInterface.OnClickListener() {                                             // validate => retweet
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }

                            loadRequest(
                                    DataService.WORKER_TYPE.RETWEET_TWEET,
                                    TwitterRequestManagerHelper.retweetBundle(mTweet.id));

                            mDialog = Utils.showLoadingDialog(getActivity());
                        }
                    });
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The switcher is revealed only once and only while the view exists; if the view is gone,
        // the flag stays false and a later page finish can still reveal it.
        if (!webViewVisible) {
            if (getView() != null) {
                webViewVisible = true;
                ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
                viewSwitcher.setVisibility(View.VISIBLE);
                viewSwitcher.setDisplayedChild(1);
            }
        }
    }
}
