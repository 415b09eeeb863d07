/*
 * Shows a frameless dialog listing the Twitter accounts cached on the device and lets the user
 * switch the active account, add another one, or remove them all. onCreateView reads the cached
 * users once into mUsers and binds them to the list, and row clicks and the three buttons then act
 * on that same list. Switching writes the chosen user's token pair to preferences, notifies the
 * hosting TwitterActivity and passes the token to the adapter. Adding clears web cookies before
 * asking the host to authenticate, while removing asks for confirmation, wipes the cached users
 * and the stored token, and then notifies the host. The host is cast to TwitterConnexionInterface
 * and TwitterActivity without checks, so it must be both for these paths to work.
 */
package com.galvimex.andcanal.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDialogFragment;
import com.galvimex.andcanal.abstracts.TwitterConnexionInterface;
import com.galvimex.andcanal.adapters.TwitterAccountAdapter;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.tablet.TwitterActivity;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import java.util.ArrayList;

public class TwitterMultiAccountFragment extends NetcoDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Users read from the cache when the view is built; row positions index into this list, and
     * its size picks the plural wording of the disconnect prompt.
     */
    private ArrayList<TwitterUser> mUsers;

    /**
     * Takes no arguments; everything shown is read from the cache and preferences.
     */
    public static TwitterMultiAccountFragment newInstance() {
        TwitterMultiAccountFragment f = new TwitterMultiAccountFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame, so the custom layout and its own close button supply the dialog's chrome.
        setStyle(STYLE_NO_FRAME, R.style.DialogFragmentCustom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // a container; the dialog window hosts the view.
        final View view = inflater.inflate(R.layout.dialog_twitter_multi_account, null, false);
        mListView = (ListView) view.findViewById(R.id.accounts_list);
        // Read once each time the view is created; the list is not reloaded while the dialog stays
        // open.
        mUsers = TwitterCacheHelper.getTwitterUsers(getActivity());
        mListView.setAdapter(new TwitterAccountAdapter(getActivity(), mUsers));
        mListView.setOnItemClickListener(this);

        view.findViewById(R.id.other_account).setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        view.findViewById(R.id.deconnect).setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.other_account) {
            //
            // Clear existing cookies so another account can sign in
            //
            CookieSyncManager.createInstance(getActivity());
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            ((TwitterConnexionInterface) getActivity()).startAuthentication();
            // Dismissed right after handing off, so the dialog is not left behind the sign-in
            // flow.
            dismiss();
        } else if (v.getId() == R.id.deconnect) {
            // Defaults to 0 when nothing is cached, so getQuantityString still gets a valid count;
            // for example, 3 cached users select the wording for 3.
            int size = 0;
            if (mUsers != null) {
                size = mUsers.size();
            }
            new AlertDialog.Builder(getActivity())
                           .setTitle(R.string.twitter_dialog_confirm_disconnect_title)
                           .setMessage(
                                   getResources().getQuantityString(R.plurals.twitter_disconnect_accounts,
                                                                    size))
                           .setPositiveButton(R.string.twitter_dialog_oui, new DialogInterface.OnClickListener() {
                               // Both stores, the cached users and the token pair in preferences,
                               // are emptied before accountsRemoved runs, so the host is notified
                               // only after the data is gone.
                               public void onClick(DialogInterface dialog, int which) {
                                   // Deleting tokens
                                   TwitterCacheHelper.deleteTwitterUsers(getActivity());

                                   // deleting preferences
                                   TwitterPrefsHelper.setOauthToken(getActivity(), "", "");
                                   ((TwitterActivity) getActivity()).accountsRemoved();

                                   // Closing the confirmation can throw if its window is already
                                   // gone; the exception is swallowed so that the account dialog
                                   // is still dismissed on the next line.
                                   try {
                                       dialog.dismiss();
                                   } catch (Exception e) {
                                   }
                                   dismiss();
                               }
                           }).setNegativeButton(R.string.twitter_dialog_non, new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                                   try {
                                       dialog.dismiss();
                                   } catch (Exception e) {
                                   }
                               }
                           }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Ignores clicks when nothing was cached or the position falls past the end of the list.
        if (mUsers != null && position < mUsers.size()) {
            // Updating preferences
            TwitterUser user = mUsers.get(position);
            // Making a user current means storing its token pair as the active one; the host is
            // then told through accountChanged.
            TwitterPrefsHelper.setOauthToken(getActivity(), user.oauthToken, user.oauthTokenSecret);
            ((TwitterActivity) getActivity()).accountChanged();
            TwitterAccountAdapter adapter = (TwitterAccountAdapter) mListView.getAdapter();
            // The adapter gets the new token and redraws its rows, and the dialog stays open after
            // a switch.
            adapter.setOauthToken(user.oauthToken);
            adapter.notifyDataSetChanged();
        }
    }
}
