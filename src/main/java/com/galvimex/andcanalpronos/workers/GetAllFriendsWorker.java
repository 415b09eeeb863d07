/*
 * Builds an alphabetical friend picker from two Facebook Graph calls. start first loads the user's
 * friends and marks those already among the league users passed in as items. It then splits the
 * remaining league users, and adds invitable friends taken from a cached reply or from a fresh
 * call. Friends are grouped by the upper-cased first letter of their compare key, and index lists
 * each letter once. Both are sorted and returned together with the kept and the invited league
 * users.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.foxykeep.datadroid.db.CacheHelper;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andcanalpronos.adapters.FacebookFriendsAdapter;
import com.galvimex.andcanalpronos.bo.LeagueUser;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllFriendsWorker extends BaseWorker {
	private static final String CACHE_URL = "http://facebook.com/saved_data";
	public static final String DATA = "data";

	public GetAllFriendsWorker(Context context) {
		super(context);
	}

	/**
	 * @return position of the user with the given facebook id, or -1
	 */
	public static int contains(ArrayList< LeagueUser > users, String itemId) {
		if (users != null && users.size() != 0) {
			for (int i = 0; i < users.size(); i++) {
				LeagueUser user = users.get(i);
				if (user.id_user_fb.equals(itemId))
					return i;
			}
		}
		return -1;
	}

	@Override
	public Bundle start(final Bundle bundle) {
		Session session = Session.getActiveSession();

		final Bundle request = new Bundle();
		request.putString("fields", "id,name,first_name,middle_name,last_name,picture");

		final HashMap< String, ArrayList< SelectableGraphUser >> listUsers = new HashMap< String, ArrayList< SelectableGraphUser >>();
		final ArrayList< String > index = new ArrayList< String >();
		final ArrayList< SelectableGraphUser > leagueUsers = bundle.getParcelableArrayList("items");
		final ArrayList< SelectableGraphUser > intersection = new ArrayList< SelectableGraphUser >();
		final ArrayList< SelectableGraphUser > invitedUsers = new ArrayList< SelectableGraphUser >();
		Request requestFriends = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List< GraphUser > users, Response response) {
				if (users == null || users.size() == 0)
					return;
				for (GraphUser user : users) {
					SelectableGraphUser item = new SelectableGraphUser(user);
					// The group key is one upper-cased character; a compare key of "alice", for
					// example, goes under "A".
					String firstLetterOfUser = item.getCompareKey().substring(0, 1).toUpperCase();

					int positionInLeagueUsers = FacebookFriendsAdapter.contains(leagueUsers, item.getId());
					// A friend already in the league gets status 2 and is preselected. Removing
					// the friend from leagueUsers leaves only league members who are not friends
					// for the pass after the request.
					if (positionInLeagueUsers != -1) {
						item.setStatus(2);
						leagueUsers.remove(positionInLeagueUsers);
						item.setSelected(true);
						intersection.add(item);
					}

					ArrayList< SelectableGraphUser > letterList = listUsers.get(firstLetterOfUser);
					// A letter enters index only when its list is first created, so index never
					// holds a letter twice.
					if (letterList == null) {
						letterList = new ArrayList< SelectableGraphUser >();
						letterList.add(item);

						listUsers.put(firstLetterOfUser, letterList);
						index.add(firstLetterOfUser);
					} else
						letterList.add(item);
				}
			}
		});
		requestFriends.setParameters(request);

		// This waits for the friends request, so the steps below read lists that its callback has
		// already filled.
		Request.executeAndWait(requestFriends);

		// League users that are not facebook friends
		if (leagueUsers != null)
			for (SelectableGraphUser graphUser : leagueUsers) {
				// Leftover league users with an invited id stay with the selected items; the
				// others are returned separately as invited_users.
				if (graphUser.getInvitedId() != null)
					intersection.add(graphUser);
				else
					invitedUsers.add(graphUser);
			}

		// Invitable friends

		boolean getFromCache = bundle.getBoolean("get_from_cache", false);
		Bundle cacheBundle = CacheHelper.getResultFromCache(mContext, CACHE_URL);
		// The cache is read only when the caller asks for it and a saved reply exists; otherwise a
		// fresh reply is fetched and saved under CACHE_URL.
		if (getFromCache && cacheBundle != null) {
			try {
				String response = cacheBundle.getString("json");
				JSONObject jsonObject = new JSONObject(response);
				parseRawResponse(jsonObject, listUsers, index, intersection);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Request requestInvitable = new Request(Session.getActiveSession(), "/me/invitable_friends", null, HttpMethod.GET, new Request.Callback() {
				public void onCompleted(Response response) {
					try {
						CacheHelper.saveInCache(mContext, CACHE_URL, response.getRawResponse());
						JSONObject jsonObject = new JSONObject(response.getRawResponse());
						parseRawResponse(jsonObject, listUsers, index, intersection);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			requestInvitable.setParameters(request);
			requestInvitable.executeAndWait();
		}

		// Sorting happens only after both sources are merged, so cached or fresh invitable friends
		// and plain friends share one order within each letter.
		for (String key : index) {
			Collections.sort(listUsers.get(key));
		}
		Collections.sort(index);

		Bundle bundleResult = new Bundle();
		bundleResult.putParcelableArrayList("invited_users", invitedUsers);
		bundleResult.putStringArrayList("index", index);
		bundleResult.putParcelableArrayList("items", intersection);
		// Each letter list is stored under its own one-character key, which cannot clash with
		// invited_users, index or items.
		for (String key : listUsers.keySet()) {
			bundleResult.putParcelableArrayList(key, listUsers.get(key));
		}
		return bundleResult;

	}

	private boolean containsUser(ArrayList< SelectableGraphUser > intersection, SelectableGraphUser newUser) {
		if (intersection != null) {
			for (SelectableGraphUser user : intersection)
				if (TextUtils.equals(user.getId(), newUser.getId()))
					return true;
		}
		return false;
	}

	private void parseRawResponse(JSONObject jsonObject, HashMap< String, ArrayList< SelectableGraphUser >> listUsers, ArrayList< String > index,
			ArrayList< SelectableGraphUser > intersection) {
		JSONArray friends = jsonObject.optJSONArray(DATA);
		if (friends != null && friends.length() > 0) {
			for (int i = 0; i < friends.length(); i++) {
				JSONObject obj = friends.optJSONObject(i);
				SelectableGraphUser item = new SelectableGraphUser(obj);
				// An invitable friend is preselected when its id matches an entry already in
				// intersection; TextUtils.equals also accepts null ids.
				item.setSelected(containsUser(intersection, item));
				String firstLetterOfUser = item.getCompareKey().substring(0, 1).toUpperCase();

				ArrayList< SelectableGraphUser > letterList = listUsers.get(firstLetterOfUser);
				if (letterList == null) {
					letterList = new ArrayList< SelectableGraphUser >();
					letterList.add(item);

					listUsers.put(firstLetterOfUser, letterList);
					index.add(firstLetterOfUser);
				} else
					letterList.add(item);
			}
		}
	}

	@Override
	public Bundle parseJson(String jsonResult, Bundle savedData) {
		return null;
	}

	@Override
	public String getUrl(Bundle bundle) {
		return null;
	}
}
