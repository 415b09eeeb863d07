/*
 * Groups the selected users of a parcelable list into alphabetical sections, locally and with no
 * request, since parseJson and getUrl return null and start does the work. start keeps entries
 * whose isSelected is set, buckets them by the upper-cased first character of getCompareKey, sorts
 * each bucket and the letter list, and returns the sorted letters under "index" plus one list per
 * letter keyed by that letter.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GetLeagueFriendsWorker extends BaseWorker {

    public GetLeagueFriendsWorker(final Context context) {
        super(context);

    }

    @Override
    public Bundle start(Bundle pParams) {

        final HashMap<String, ArrayList<SelectableGraphUser>> listUsers = new HashMap<String, ArrayList<SelectableGraphUser>>();
        final ArrayList<String> indexListUsers = new ArrayList<String>();

        // Without an "items" list the result holds only an empty "index" list.
        final ArrayList<SelectableGraphUser> leagueUsers = pParams.getParcelableArrayList("items");
        if (leagueUsers != null) {

            ArrayList<SelectableGraphUser> users = new ArrayList<SelectableGraphUser>();
            for (SelectableGraphUser u : leagueUsers) {
                if (u.isSelected) {
                    users.add(u);
                }
            }

            for (SelectableGraphUser user : users) {
                // Keys "bob" and "Ben" both give bucket "B"; an empty compare key would make
                // substring(0, 1) throw.
                final String index = user.getCompareKey().substring(0, 1).toUpperCase();
                ArrayList<SelectableGraphUser> list = listUsers.get(index);

                if (list == null) {
                    list = new ArrayList<SelectableGraphUser>();
                    list.add(user);
                    listUsers.put(index, list);
                    // A letter is added to the index only when its bucket is first created, so the
                    // index has no duplicates.
                    indexListUsers.add(index);
                } else {
                    list.add(user);
                }

            }
        }

        for (String s : indexListUsers) {
            final List<SelectableGraphUser> u = listUsers.get(s);
            Collections.sort(u);
        }

        Collections.sort(indexListUsers);

        final Bundle result = new Bundle();
        result.putStringArrayList("index", indexListUsers);
        for (String k : listUsers.keySet()) {
            result.putParcelableArrayList(k, listUsers.get(k));
        }
        return result;
    }

    @Override
    public Bundle parseJson(String pJson, Bundle pParams) {
        return null;
    }

    @Override
    public String getUrl(Bundle pArgs) {
        return null;
    }

}
