/*
 * Drives an ExpandableListView of multicam events grouped by period: each EventGroup becomes a
 * header labelled past, ongoing or upcoming, and its events become child rows. getChildType
 * classifies every child from the event's type and its group's type. That type picks the layout in
 * getLayoutId and the binding branch in doGetView, so the three must stay in step. A group with no
 * events but with hasPlaceHolder set yields one null child, drawn as a placeholder row. The tablet
 * flag, read once in the constructor, chooses between full, short or uppercased team names.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Event;
import com.galvimex.andcanal.bo.EventGroup;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.view.LevelView;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MulticamEventsAdapter extends BaseExpandableListAdapter {

    /**
     * Child view types; the values must stay within 0..getChildTypeCount()-1 because the list uses
     * them to keep a separate recycling pool per type.
     */
    private static final int TYPE_HEADER_COMP = 0;
    private static final int TYPE_MULTIPLEX = 1;
    private static final int TYPE_LIVE_MATCH = 2;
    private static final int TYPE_UPCOMING_MATCH = 3;
    private static final int TYPE_PLACEHOLDER = 4;
    private static final int TYPE_HEADER_COMP_UP = 5;
    private static final int TYPE_FINISHED_MATCH = 6;
    private static final int TYPE_PLACEHOLDER_UPCOMING = 7;

    /**
     * Groups in display order; null until setData is called, which leaves the list empty.
     */
    private ArrayList<EventGroup> mDataSet;

    /**
     * Read once from a boolean resource; decides which team-name form the match rows show.
     */
    private boolean isTablet;

    public MulticamEventsAdapter(final Context context) {
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Keeps the given list reference as the data set and notifies the list so that counts and rows
     * are rebuilt.
     */
    public void setData(ArrayList<EventGroup> events){
        mDataSet = events;
        notifyDataSetChanged();
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of TYPE_ constants (0 to 7); adding a type without raising this
        // breaks per-type view recycling.
        return 8;
    }

    // Group types: 0 = past, 1 = ongoing, 2 = upcoming.
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Starting from the placeholder type means an event whose type is none of 0, 1 or 2 is
        // drawn as a plain placeholder.
        int type = TYPE_PLACEHOLDER;
        Event event = (Event) getChild(groupPosition, childPosition);
        EventGroup group = (EventGroup) getGroup(groupPosition);

        // A null event is the group's single placeholder child (see getChildrenCount); upcoming
        // groups get their own placeholder variant.
        if (event == null) {
            if (group.type == 2) {
                type = TYPE_PLACEHOLDER_UPCOMING;
            } else {
                type = TYPE_PLACEHOLDER;
            }
        } else if (event.type == 0) {
            // Event type 0 is a competition header: ongoing groups use TYPE_HEADER_COMP, while
            // past and upcoming groups use TYPE_HEADER_COMP_UP.
            if (group.type == 1) {
                type = TYPE_HEADER_COMP;
            } else {
                type = TYPE_HEADER_COMP_UP;
            }
        }
        else if (event.type == 2) {
            // Multiplex rows are chosen without looking at the group type.
            type = TYPE_MULTIPLEX;
        } else if (event.type == 1) {
            // Event type 1 is a match whose row depends on the period: in group type 2 it resolves
            // to TYPE_UPCOMING_MATCH (3), in type 0 to TYPE_FINISHED_MATCH (6), and in type 1 or
            // any other type to TYPE_LIVE_MATCH (2).
            if (group.type == 2) {
                type = TYPE_UPCOMING_MATCH;
            } else if (group.type == 0) {
                type = TYPE_FINISHED_MATCH;
            } else {
                type = TYPE_LIVE_MATCH;
            }
        }
        return type;
    }

    /**
     * Maps a child type to its row layout; TYPE_LIVE_MATCH and any unlisted value fall through to
     * the live match layout.
     */
    public int getLayoutId(int type){
        int layout;
        if (type == TYPE_HEADER_COMP) {
            layout = R.layout.item_multicam_event_header_comp;
        } else if (type == TYPE_HEADER_COMP_UP) {
            layout = R.layout.item_multicam_event_header_comp_up_phone;
        } else if (type == TYPE_UPCOMING_MATCH) {
            layout = R.layout.item_multicam_event_match_up;
        } else if (type == TYPE_FINISHED_MATCH) {
            layout = R.layout.item_multicam_event_match_finished;
        } else if (type == TYPE_MULTIPLEX) {
            layout = R.layout.item_multicam_event_multiplex;
        } else if (type == TYPE_PLACEHOLDER) {
            layout = R.layout.item_multicam_event_placeholder_phone;
        } else if (type == TYPE_PLACEHOLDER_UPCOMING) {
            layout = R.layout.item_multicam_event_placeholder_upcoming;
        } else {
            layout = R.layout.item_multicam_event_match_on;
        }
        return layout;
    }

    @Override
    public int getGroupCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A non-empty event list gives one child per event; otherwise hasPlaceHolder decides
        // between one child and none. For example, 3 events give 3, 0 events with the flag give 1,
        // and 0 events without it give 0.
        int childCount = 0;
        EventGroup group = (EventGroup) getGroup(groupPosition);
        if (group != null) {
            if (group.events != null && group.events.size() > 0) {
                childCount = group.events.size();
            } else if (group.hasPlaceHolder) {
                childCount = 1;
            }
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Bounds-checked so that a missing data set or an out-of-range position gives null instead
        // of throwing.
        if (mDataSet != null && groupPosition >= 0 && groupPosition < mDataSet.size()) {
            return mDataSet.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        EventGroup group = (EventGroup) getGroup(groupPosition);
        // The placeholder child sits at position 0 of an empty or null event list, so it fails
        // this check and comes back as null, which is what getChildType keys on.
        if (group != null && group.events != null && childPosition >= 0 && childPosition < group.events.size()) {
            return group.events.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Constant ids fit only because hasStableIds returns false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching lets the header take layout params suited
            // to the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multicam_event_header_type, parent, false);
        }
        return doGroupView(groupPosition, convertView, parent);
    }

    /**
     * Expects position to name an existing group; any group type other than 0 or 1 is labelled as
     * upcoming.
     */
    public View doGroupView(int position, View inflatedView, ViewGroup parent) {
        TextView text = (TextView) inflatedView.findViewById(R.id.text);
        EventGroup group = (EventGroup) getGroup(position);
        if (group.type == 0) {
            text.setText(R.string.multicam_past_events);
        }  else if (group.type == 1) {
            text.setText(R.string.multicam_ongoing_events);
        } else {
            text.setText(R.string.multicam_upcoming_events);
        }
        return inflatedView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final int type = getChildType(groupPosition, childPosition);
        // The list recycles views per child type, so a non-null convertView already has the layout
        // getLayoutId chose for this type and only needs rebinding.
        View view = convertView == null ? LayoutInflater.from(parent.getContext()).inflate(getLayoutId(type), parent, false)
                : convertView;
        Event item = (Event) getChild(groupPosition, childPosition);
        return doGetView(groupPosition, childPosition, view, parent, item, type);
    }

    private int getLevelForComp(long compId) {
        // Maps a competition id to a LevelView level from 1 to 6; any id not listed gives level 0.
        if (compId == 3) {
            return 1;
        } else if (compId == 5) {
            return 2;
        } else if (compId == 42) {
            return 3;
        } else if (compId == 4) {
            return 4;
        } else if (compId == 2) {
            return 5;
        } else if (compId == 6) {
            return 6;
        }
        return 0;
    }

    public View doGetView(int groupPosition, int childPosition, View inflatedView, ViewGroup parent, Event item, final int type) {
        // Header rows show the competition name uppercased, load its logo, and set the LevelView
        // from getLevelForComp.
        if (type == TYPE_HEADER_COMP || type == TYPE_HEADER_COMP_UP) {
            TextView text = (TextView) inflatedView.findViewById(R.id.text);
            text.setText(toUppercase(item.competition));

            AsyncImageView logo = (AsyncImageView) inflatedView.findViewById(R.id.logo);
            logo.setUrl(item.competition_logo);

            LevelView level = (LevelView) inflatedView.findViewById(R.id.comp_color);
            level.setLevel(getLevelForComp(item.competition_id));
        } else if (type == TYPE_MULTIPLEX){
            TextView matchday = (TextView) inflatedView.findViewById(R.id.matchday);
            matchday.setText(item.match_journee_formated);

            AsyncImageView diffuseur = (AsyncImageView) inflatedView.findViewById(R.id.diffuseur);
            // replaceAll removes every occurrence of "_center" from diff before loading; the
            // pattern contains no regex metacharacters, so it matches literally. A null diff
            // passes null to setUrl.
            if (item.diff != null) {
                diffuseur.setUrl(item.diff.replaceAll("_center", ""));
            } else {
                diffuseur.setUrl(null);
            }

            AsyncImageView comp_logo = (AsyncImageView) inflatedView.findViewById(R.id.comp_logo);
            comp_logo.setUrl(item.multiplex_comp_logo);

        } else if (type == TYPE_LIVE_MATCH){

            // On first bind the tag caches a ViewHolderLive; recycled views of this type come back
            // with it already attached.
            ViewHolderLive viewHolder = (ViewHolderLive) inflatedView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolderLive(inflatedView);
                inflatedView.setTag(viewHolder);
            }

            viewHolder.homeScore.setText(String.valueOf(item.match_sf1));
            viewHolder.awayScore.setText(String.valueOf(item.match_sf2));

            // Phones show the full team names as given, tablets show them uppercased.
            if (!isTablet) {
                viewHolder.homeName.setText(item.match_t1_fullname);
                viewHolder.awayName.setText(item.match_t2_fullname);
            } else {
                viewHolder.homeName.setText(toUppercase(item.match_t1_fullname));
                viewHolder.awayName.setText(toUppercase(item.match_t2_fullname));
            }

            // Live rows request the BIG logo size, while upcoming and finished rows use
            // IconHelper's default size.
            viewHolder.homeLogo.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id1, IconHelper.LOGO_SIZE.BIG));
            viewHolder.awayLogo.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id2, IconHelper.LOGO_SIZE.BIG));

            // For the diffuseur image, one specific URL is swapped for a fixed alternative, any
            // other non-empty value is loaded as is, and an empty or null value hides the view.
            // The upcoming and finished branches repeat the same rule.
            if (!TextUtils.isEmpty(item.diff)) {
                if ("http://media.example/data_externe_iphone/images/channel.png".equals(item.diff)) {
                    viewHolder.diffuseur.setUrl("http://media.example/data_externe_iphone/images/channel_center.png");
                } else {
                    viewHolder.diffuseur.setUrl(item.diff);
                }
                viewHolder.diffuseur.setVisibility(View.VISIBLE);
            } else {
                viewHolder.diffuseur.setVisibility(View.GONE);
            }

        } else if (type == TYPE_UPCOMING_MATCH) {

            // Upcoming and finished rows share the ViewHolder class; any field whose id the
            // current layout lacks is stored as null.
            ViewHolder viewHolder = (ViewHolder) inflatedView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(inflatedView);
                inflatedView.setTag(viewHolder);
            }

            viewHolder.date.setText(item.match_formated_date);
            viewHolder.flag1.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id1));
            viewHolder.flag2.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id2));
            viewHolder.hour.setText(item.hour);
            // Tablets show full team names, phones the short ones.
            viewHolder.team1.setText(isTablet ? item.match_t1_fullname : item.match_t1_shortname);
            viewHolder.team2.setText(isTablet ? item.match_t2_fullname : item.match_t2_shortname);

            // root is checked because findViewById returns null when the layout has no R.id.root.
            // When present, even positions get setEven(true): position 0 → true, position 1 →
            // false.
            if (viewHolder.root != null) {
                viewHolder.root.setEven(childPosition % 2 == 0);
            }

            if (!TextUtils.isEmpty(item.diff)) {
                if ("http://media.example/data_externe_iphone/images/channel.png".equals(item.diff)) {
                    viewHolder.diffuseur.setUrl("http://media.example/data_externe_iphone/images/channel_center.png");
                } else {
                    viewHolder.diffuseur.setUrl(item.diff);
                }
                viewHolder.diffuseur.setVisibility(View.VISIBLE);
            } else {
                viewHolder.diffuseur.setVisibility(View.GONE);
            }

        } else if (type == TYPE_FINISHED_MATCH) {

            ViewHolder viewHolder = (ViewHolder) inflatedView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(inflatedView);
                inflatedView.setTag(viewHolder);
            }

            if (viewHolder.root != null) {
                viewHolder.root.setEven(childPosition % 2 == 0);
            }

            viewHolder.flag1.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id1));
            viewHolder.flag2.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id2));
            viewHolder.team1.setText(isTablet ? item.match_t1_fullname : item.match_t1_shortname);
            viewHolder.team2.setText(isTablet ? item.match_t2_fullname : item.match_t2_shortname);
            viewHolder.homeScore.setText(String.valueOf(item.match_sf1));
            viewHolder.awayScore.setText(String.valueOf(item.match_sf2));

            if (!TextUtils.isEmpty(item.diff)) {
                if ("http://media.example/data_externe_iphone/images/channel.png".equals(item.diff)) {
                    viewHolder.diffuseur.setUrl("http://media.example/data_externe_iphone/images/channel_center.png");
                } else {
                    viewHolder.diffuseur.setUrl(item.diff);
                }
                viewHolder.diffuseur.setVisibility(View.VISIBLE);
            } else {
                viewHolder.diffuseur.setVisibility(View.GONE);
            }

        } else if (type == TYPE_PLACEHOLDER || type == TYPE_PLACEHOLDER_UPCOMING) {

            // The title string depends on the type, but the body text is set only for
            // TYPE_PLACEHOLDER, so the upcoming placeholder keeps whatever text its layout defines
            // for place_holder.
            TextView place_holder_title = (TextView) inflatedView.findViewById(R.id.place_holder_title);
            TextView place_holder = (TextView) inflatedView.findViewById(R.id.place_holder);

            place_holder_title.setText(type == TYPE_PLACEHOLDER ? R.string.multicam_live_placeholder_title
                    : R.string.multicam_placeholder_title);
            if (type == TYPE_PLACEHOLDER) {
                place_holder.setText(R.string.multicam_live_placeholder);
            }

        }
        return inflatedView;
    }

    /**
     * Null-safe upper-casing using the default locale; null comes back unchanged.
     */
    private String toUppercase (String text) {
        if (text != null) {
            text = text.toUpperCase();
        }
        return text;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only match and multiplex rows are selectable; competition headers and placeholders are
        // not.
        int type = getChildType(groupPosition, childPosition);
        return type == TYPE_UPCOMING_MATCH || type == TYPE_LIVE_MATCH || type == TYPE_MULTIPLEX || type == TYPE_FINISHED_MATCH;
    }

    /**
     * Views of a live match row, looked up once per inflated view and kept in its tag.
     */
    private class ViewHolderLive {

        TextView homeScore;
        TextView awayScore;
        TextView homeName;
        TextView awayName;
        AsyncImageView homeLogo;
        AsyncImageView awayLogo;
        TextView remainTime;
        AsyncImageView diffuseur;

        public ViewHolderLive(View inflatedView) {
            homeScore = (TextView) inflatedView.findViewById(R.id.home_score);
            awayScore = (TextView) inflatedView.findViewById(R.id.away_score);
            homeName = (TextView) inflatedView.findViewById(R.id.home_name);
            awayName = (TextView) inflatedView.findViewById(R.id.away_name);
            homeLogo = (AsyncImageView) inflatedView.findViewById(R.id.home_logo);
            awayLogo = (AsyncImageView) inflatedView.findViewById(R.id.away_logo);
            remainTime = (TextView) inflatedView.findViewById(R.id.remain_time);
            diffuseur = (AsyncImageView) inflatedView.findViewById(R.id.diffuseur);
        }

    }

    /**
     * Views shared by the upcoming and finished match layouts; date and hour are bound only for
     * upcoming rows, and the scores only for finished ones.
     */
    private class ViewHolder {

        TextView team1;
        TextView team2;
        AsyncImageView flag1;
        AsyncImageView flag2;
        AsyncImageView diffuseur;
        TextView date;
        TextView hour;
        EvenRelativeLayout root;
        TextView homeScore;
        TextView awayScore;

        public ViewHolder(View inflatedView) {
            team1 = (TextView) inflatedView.findViewById(R.id.team1);
            team2 = (TextView) inflatedView.findViewById(R.id.team2);
            flag1 = (AsyncImageView) inflatedView.findViewById(R.id.flag1);
            flag2 = (AsyncImageView) inflatedView.findViewById(R.id.flag2);
            diffuseur = (AsyncImageView) inflatedView.findViewById(R.id.diffuseur);
            date = (TextView) inflatedView.findViewById(R.id.date);
            hour = (TextView) inflatedView.findViewById(R.id.hour);
            root = (EvenRelativeLayout) inflatedView.findViewById(R.id.root);
            homeScore = (TextView) inflatedView.findViewById(R.id.home_score);
            awayScore = (TextView) inflatedView.findViewById(R.id.away_score);
        }

    }

}
