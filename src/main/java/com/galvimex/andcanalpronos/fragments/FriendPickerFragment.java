/*
 * Shows friends in an always-expanded ExpandableListView with two tabs chosen by a RadioGroup: all
 * friends and friends already in the league. makeRequest marks the passed users as selected and
 * starts GET_ALL_FRIENDS. If league users exist, that result triggers GET_LEAGUE_FRIENDS, and each
 * result is stored as a Bundle of per-index user lists plus an "index" list of group keys. Typing
 * two or more characters filters the current tab on a background task. Tapping a child toggles its
 * selection and mirrors it between the two tabs and the league selection list, which
 * getSelectedUsers returns together with invited users.
 */
package com.galvimex.andcanalpronos.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.adapters.FacebookFriendsAdapter;
import com.galvimex.andcanalpronos.bo.LeagueUser;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

public class FriendPickerFragment extends NetcoDataFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, RadioGroup.OnCheckedChangeListener {

    protected RadioGroup mRadioGroup;
    protected ExpandableListView mList;
    protected EditText mSearchEdit;
    protected FacebookFriendsAdapter mAdapter;

    /**
     * Search results, in the same Bundle-of-groups plus index-list shape as the full data, filled
     * by search and shown by setFilteredData.
     */
    protected Bundle mFilteredListUsers;
    protected ArrayList<String> mFilteredIndexListUsers;

    /**
     * The GET_ALL_FRIENDS payload itself: each group key maps to a parcelable user list, and
     * mIndexListUsers gives the order of those keys.
     */
    protected Bundle mListUsers;
    protected ArrayList<String> mIndexListUsers;
    /**
     * Same shape as mListUsers, but filled from GET_LEAGUE_FRIENDS for the league tab.
     */
    protected Bundle mSelectedListUsers;
    protected ArrayList<String> mSelectedIndexListUsers;
    /**
     * Footer view listing pending invitations; inflated once and reused, and removed whenever the
     * all-friends or filtered data is shown.
     */
    private View mInvitedUsersheader;

    /**
     * Users chosen for the league. It is replaced by makeRequest and by the GET_ALL_FRIENDS
     * "items" list, and grown by manageAllFriendsClick.
     */
    protected ArrayList<SelectableGraphUser> mSelectedLeagueUser;

    /**
     * Invited users accumulated from each GET_ALL_FRIENDS result; they are never cleared, so
     * repeated results append to the list.
     */
    protected ArrayList<SelectableGraphUser> mInvitedUsers;

    /**
     * Passed as "get_from_cache" with GET_ALL_FRIENDS; makeRequest overwrites whatever value was
     * restored in onCreate.
     */
    private boolean mGetFriendsFromCache;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is always saved as true, so a recreated fragment reads true back in onCreate.
        outState.putBoolean("get_from_cache", true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null)  {
            mGetFriendsFromCache = savedInstanceState.getBoolean("get_from_cache", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_friend_picker, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        mList = (ExpandableListView) findViewById(R.id.list);
        mList.setOnChildClickListener(this);
        // Returning true consumes group clicks, so groups cannot be collapsed; expandGroups keeps
        // them all open.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                return true;
            }
        });

        mSearchEdit = (EditText) findViewById(R.id.searchEdit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done or Search on the keyboard runs the search at any length, while typing only
                // searches from two characters up.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    search(mSearchEdit.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A single character neither searches nor resets, so the previously shown list
                // stays; clearing the field restores the full data of the current tab.
                if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                    search(s.toString());
                } else if (TextUtils.isEmpty(s)) {
                    afterQueryReset();
                }
            }
        });
    }

    private void updatePlaceHolderVisibility() {
        if (getView() != null) {
            View v = findViewById(R.id.no_friend_selected);
            if (v != null) {
                // The "no friend selected" placeholder shows only on the league tab with an empty
                // league selection; INVISIBLE rather than GONE keeps its layout space.
                if (mRadioGroup.getCheckedRadioButtonId() == R.id.dejaMembre &&
                        (mSelectedLeagueUser == null || mSelectedLeagueUser.size() == 0)) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected void afterQueryReset() {
        // reset search
        setDataInAdapter();
    }

    private void setDataInAdapter() {
        // The checked tab decides which of the two full data sets is shown after a search reset or
        // a request error.
        if(mRadioGroup.getCheckedRadioButtonId() == R.id.allFriends)    {
            setAllFriendsData();
        } else {
            setLeagueFriendsData();
        }
    }

    private void setAllFriendsData()    {
        setAdapter();
        // The tab is checked again so that a late GET_ALL_FRIENDS result does not overwrite the
        // list while the league tab is showing.
        if(mAdapter != null && mRadioGroup.getCheckedRadioButtonId() == R.id.allFriends)    {
            mAdapter.setData(mListUsers, mIndexListUsers);
            removeinvitedUsersFooter();
            mList.setAdapter(mAdapter);
            expandGroups();
        }
    }

    private void removeinvitedUsersFooter() {
        if(mInvitedUsersheader != null) {
            mList.removeFooterView(mInvitedUsersheader);
            mInvitedUsersheader = null;
        }
    }

    private void setLeagueFriendsData()    {
        setAdapter();
        // Only fills the list when the league tab is checked, mirroring the guard in
        // setAllFriendsData.
        if(mAdapter != null && mRadioGroup.getCheckedRadioButtonId() != R.id.allFriends)    {
            mAdapter.setData(mSelectedListUsers, mSelectedIndexListUsers);
            updateInvited();
            mList.setAdapter(mAdapter);
            expandGroups();
        }
    }

    private void updateInvited() {
        final String invitedUsers = getInvitedString();
        if(invitedUsers != null)    {
            if(mInvitedUsersheader == null) {
                // The footer is inflated only when there is invitation text; when getInvitedString
                // returns null, an existing footer is left unchanged.
                final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mInvitedUsersheader = inflater.inflate(R.layout.item_header_invited_friend, null);
                mList.addFooterView(mInvitedUsersheader);
            }
            ((TextView) mInvitedUsersheader).setText(invitedUsers);
            mInvitedUsersheader.setVisibility(View.VISIBLE);
        }
    }

    private String getMyUserId() {
        return PronosPrefsHelper.getUserId(getActivity());
    }

    /**
     * Builds the "waiting for" text from the invited users, leaving out any entry whose id matches
     * the stored user id, and returns null when the list is empty or no other name remains.
     */
    private String getInvitedString()   {
        String invitedUsers = null;
        if(mInvitedUsers != null && mInvitedUsers.size() != 0)  {
            String user = null;
            final String myId = getMyUserId();
            // With exactly two entries, the first user whose id differs from the stored id is
            // named on their own.
            if(mInvitedUsers.size() == 2)   {
                // one of the two is the current user: name the other one
                for(SelectableGraphUser u : mInvitedUsers)  {
                    if(!TextUtils.equals(myId, u.getId()))   {
                        invitedUsers = getActivity().getString(R.string.pronos_invite_waiting_one, u.getName());
                        break;
                    }
                }
            } else  {
                // Otherwise every other user's name is joined with ", ". For [me, Ann, Bob] this
                // gives "Ann, Bob", and the count passed is the full list size, 3, which includes
                // the current user's entry.
                for(SelectableGraphUser u : mInvitedUsers)  {
                    if(!TextUtils.equals(myId, u.getId()))   {
                        if(user == null)    {
                            user = u.getName();
                        } else  {
                            user = user + ", " + u.getName();
                        }
                    }
                }
                if( (mInvitedUsers.size()>0) && (user!=null) ) {
                    invitedUsers = getActivity().getString(R.string.pronos_invite_waiting_multiple, mInvitedUsers.size(), user);
                }
            }
        }
        return invitedUsers;
    }

    private void setFilteredData()  {
        setAdapter();
        if(mAdapter != null)    {
            mAdapter.setData(mFilteredListUsers, mFilteredIndexListUsers);
            removeinvitedUsersFooter();
            mList.setAdapter(mAdapter);
            expandGroups();
        }
    }

    /**
     * Filters the data of the checked tab on an AsyncTask, so the full lists are left untouched
     * and the result replaces only the filtered fields.
     */
    protected void search(final String query)   {
        if(getActivity() != null)   {
            if (!TextUtils.isEmpty(query)) {
                new AsyncTask<Boolean, Boolean, Boolean>() {
                    private Bundle mResultUsers;
                    private ArrayList<String> mResultIndex;

                    @Override
                    protected Boolean doInBackground(Boolean... params) {
                        try {
                            // The query is trimmed and lowercased and compared as a substring of
                            // each lowercased name: " Jo " matches "John" and "Marjorie".
                            final String newquery = query.trim().toLowerCase();
                            mResultUsers = new Bundle();
                            mResultIndex = new ArrayList<String>();
                            Bundle users;
                            ArrayList<String> indexUsers;
                            if(mRadioGroup.getCheckedRadioButtonId() == R.id.allFriends)    {
                                users = mListUsers;
                                indexUsers = mIndexListUsers;
                            } else  {
                                users = mSelectedListUsers;
                                indexUsers = mSelectedIndexListUsers;
                            }
                            if (users != null && users.size() != 0 && indexUsers != null && indexUsers.size() > 0) {
                                // Groups are walked in index order, and a group key is added to
                                // mResultIndex only when its first match is found. The result
                                // therefore keeps the original group order and contains no empty
                                // groups.
                                for (String index : indexUsers) {
                                    final ArrayList<SelectableGraphUser> listUsers = users.getParcelableArrayList(index);
                                    if (listUsers != null) {
                                        for (SelectableGraphUser user : listUsers) {
                                            if (user.getName().toLowerCase().contains(newquery)) {
                                                ArrayList<SelectableGraphUser> list = mResultUsers.getParcelableArrayList(index);
                                                if (list == null) {
                                                    final ArrayList<SelectableGraphUser> list1 = new ArrayList<SelectableGraphUser>();
                                                    list1.add(user);
                                                    mResultUsers.putParcelableArrayList(index, list1);
                                                    mResultIndex.add(index);
                                                } else {
                                                    list.add(user);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // do nothing
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // Results are assigned on the main thread; they are shown only if an
                        // adapter exists, and the invitation footer is removed.
                        mFilteredListUsers = mResultUsers;
                        mFilteredIndexListUsers = mResultIndex;
                        if (mAdapter != null) {
                            setFilteredData();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Returns true only when a league request was started; the caller uses false to show the
     * league tab at once instead of waiting for GET_LEAGUE_FRIENDS.
     */
    private boolean refreshLeagueFriends()    {
        if(mSelectedLeagueUser != null && mSelectedLeagueUser.size() > 0)   {
            final Bundle params = new Bundle();
            params.putParcelableArrayList("items", getLeagueUser());
            loadRequest(PronosService.WORKER_TYPE.GET_LEAGUE_FRIENDS, params);
            return true;
        }
        return false;
    }

    private void refreshAllFriends()    {
        final Bundle params = new Bundle();
        // The current league selection travels with the request, and the GET_ALL_FRIENDS handler
        // reads it back from the payload's "items" key.
        params.putParcelableArrayList("items", mSelectedLeagueUser);
        params.putBoolean("get_from_cache", mGetFriendsFromCache);
        loadRequest(PronosService.WORKER_TYPE.GET_ALL_FRIENDS, params);
    }

    private ArrayList<SelectableGraphUser> getLeagueUser()    {
        final ArrayList<SelectableGraphUser> l = new ArrayList<SelectableGraphUser>();
        if(mSelectedLeagueUser != null) {
            for(SelectableGraphUser u : mSelectedLeagueUser)    {
                // skip users with status 3
                if(u.getStatus() != 3) {
                    l.add(u);
                }
            }
        }
        return l;
    }

    /**
     * Entry point for loading: every given user is marked selected before the list becomes the
     * league selection, then all friends are requested.
     */
    public void makeRequest(final ArrayList<SelectableGraphUser> listUsers, final boolean getFromCache)  {
        if(listUsers != null)   {
            for(SelectableGraphUser u : listUsers)  {
                u.isSelected = true;
            }
        }
        mSelectedLeagueUser = listUsers;
        mGetFriendsFromCache = getFromCache;
        refreshAllFriends();
    }

    protected void setAdapter() {
        // The adapter is created lazily and attached if the list has none yet; the callers then
        // fill it with data and attach it again.
        if (mAdapter == null) {
            createAdapter(null);
            mList.setAdapter(mAdapter);
        }
        if (mList.getAdapter() == null) {
            mList.setAdapter(mAdapter);
        }
    }

    private void expandGroups() {
        if (mList != null && mList.getAdapter() != null) {
            // Every group is expanded each time data is set, because collapsing by tap is disabled
            // in onViewCreated.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mList.expandGroup(i);
            }
        }
    }

    /**
     * The argument is ignored here; the adapter always starts without data, and setData fills it
     * later.
     */
    protected void createAdapter(ArrayList<LeagueUser> selectedIds) {
        mAdapter = new FacebookFriendsAdapter(getActivity(), null, null);
    }

    public ArrayList<SelectableGraphUser> getSelectedUsers() {
        ArrayList<SelectableGraphUser> list;
        if(mSelectedLeagueUser == null) {
            list = mInvitedUsers;
        }   else {
            if(mInvitedUsers != null)   {
                // Invited users are appended directly into the league selection list, which is
                // then returned, so the field itself grows on each call that has invited users.
                mSelectedLeagueUser.addAll(mInvitedUsers);
                list = mSelectedLeagueUser;
            } else  {
                list = mSelectedLeagueUser;
            }
        }
        return list;
    }

    @Override
    public void onRequestFinishedSuccess(final PronosService.WORKER_TYPE workerType, final Bundle payload) {
        switch(workerType) {
            case GET_ALL_FRIENDS:
                // The whole payload is kept as the all-friends data, because its group keys are
                // the "index" entries.
                mListUsers = payload;
                mIndexListUsers = payload.getStringArrayList("index");
                // The server's "items" list replaces the league selection that makeRequest passed
                // in.
                mSelectedLeagueUser = payload.getParcelableArrayList("items");

                if(mInvitedUsers == null)   {
                    mInvitedUsers = new ArrayList<SelectableGraphUser>();
                }
                final ArrayList<SelectableGraphUser> invitedUsers = payload.getParcelableArrayList("invited_users");
                mInvitedUsers.addAll(invitedUsers);
                // If no league users remain, there is no second request, so the loading switcher
                // is flipped and the league tab is filled here; otherwise that happens when
                // GET_LEAGUE_FRIENDS finishes.
                if(!refreshLeagueFriends())    {
                    Util.switchViewSwitcher(getView());
                    setLeagueFriendsData();
                    updatePlaceHolderVisibility();
                }
                // Always called, but it only fills the list when the all-friends tab is checked.
                setAllFriendsData();
                break;
            case GET_LEAGUE_FRIENDS:
                mSelectedListUsers = payload;
                mSelectedIndexListUsers = payload.getStringArrayList("index");
                Util.switchViewSwitcher(getView());
                setLeagueFriendsData();
                updatePlaceHolderVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(final PronosService.WORKER_TYPE workerType, final Bundle payload) {
        // On any failed request the loading switcher is still flipped, and the current tab shows
        // whatever data it already has.
        Util.switchViewSwitcher(getView());
        setDataInAdapter();
        updatePlaceHolderVisibility();
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
        SelectableGraphUser user = (SelectableGraphUser) mAdapter.getChild(groupPosition, childPosition);
        if(user != null)  {
            // The tapped user's selection is toggled first, then copied to the matching entry in
            // the other data set by the tab-specific handler; returning true consumes the click.
            user.setSelected(!user.isSelected);
            mAdapter.notifyDataSetChanged();
            if(mRadioGroup.getCheckedRadioButtonId() == R.id.allFriends)    {
                manageAllFriendsClick(user);
            } else  {
                manageLeagueFriendsClick(user);
            }
        }
        return true;
    }

    private void manageAllFriendsClick(final SelectableGraphUser item)  {
        if(item != null && mSelectedLeagueUser != null) {
            boolean hasUser = false;
            for(SelectableGraphUser u : mSelectedLeagueUser)    {
                // A user already in the league selection only gets its flag mirrored, and the
                // league tab is reloaded with the new state.
                if(TextUtils.equals(u.getId(),item.getId()))   {
                        u.setSelected(item.isSelected);
                        refreshLeagueFriends();
                        hasUser = true;
                        break;
                }
            }
            if(!hasUser && !item.isLeagueUser())    {// add user to the league if there are less than 49 selected users
                // A user not yet in the list, and not a league user, is added while the list holds
                // fewer than 49 entries: at 48 the user is added, at 49 an alert is shown instead.
                if(mSelectedLeagueUser.size() < 49) {
                    mSelectedLeagueUser.add(item);
                    refreshLeagueFriends();
                }   else    {
                    Util.showAlertDialogWithOkButton(getActivity(), getString(R.string.pronos_league_creation_no_more_than_fifty));
                }
            }
        }
    }

    private void manageLeagueFriendsClick(final SelectableGraphUser item)    {
        if(item != null && mListUsers != null && !TextUtils.isEmpty(item.getCompareKey()))    {
            // The group key is the upper-cased first character of the compare key: "martin" looks
            // in group "M".
            final String index = item.getCompareKey().substring(0,1).toUpperCase();
            final ArrayList<SelectableGraphUser> users = mListUsers.getParcelableArrayList(index);
            if(users != null)   {
                // Once that group is found, the selection flag is mirrored onto the entry with the
                // same id in the league selection list.
                for(SelectableGraphUser u : mSelectedLeagueUser)    {
                    if(TextUtils.equals(u.getId(), item.getId()))   {
                        u.setSelected(item.isSelected);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int id) {
        if(id == R.id.allFriends)   {
            updatePlaceHolderVisibility();
            // Here 2 or more characters re-run the search; otherwise the tab's
            // full data is shown.
            if(mSearchEdit != null && mSearchEdit.getText().length() >= 2)    {
                search(mSearchEdit.getText().toString());
            }   else    {
                if(mAdapter != null)    {
                    setAllFriendsData();
                }
            }
            // Switching to all friends also re-requests league friends whenever the league
            // selection is not empty, so that tab reflects selection changes.
            refreshLeagueFriends();
        }   else if(id == R.id.dejaMembre)  {
            updatePlaceHolderVisibility();
            if(mSearchEdit != null && mSearchEdit.getText().length() >= 2)    {
                search(mSearchEdit.getText().toString());
            }   else    {
                if(mAdapter != null)    {
                    setLeagueFriendsData();
                }
            }
        }
    }
}
