/*
 * Pages a ViewPager between the two teams of a Match. Each page is a ListView with a header
 * showing the team name and club logo, above that team's players. In note-comparing mode the lists
 * use NotesSeekBarAdapter so the user can pick notes; otherwise they use NotesAdapter. setData
 * stores the match, teams and flags and rebuilds any list already created. instantiateItem builds
 * pages later from the same stored fields, and onValidateButtonClicked and getData1/getData2 then
 * act on the seek-bar adapters kept in fields.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.Player;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.NotesListHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class NotesPagerAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * Chooses between the seek-bar adapters and the read-only NotesAdapter for both pages.
     */
    private boolean mComparingNotes;
    private boolean mHasMenez;
    /**
     * On phones, page titles use short team names; otherwise they use full names.
     */
    private boolean mIsPhone;

    protected ArrayList<Player> mTeam1, mTeam2;
    private NotesSeekBarAdapter mNotesSeekAdapter1, mNotesSeekAdapter2;
    private NotesAdapter mNotesAdapter1, mNotesAdapter2;
    private ListView mTeamList1;
    private ListView mTeamList2;
    private Match mMatch;

    private View mView1;

    private View mView2;

    public NotesPagerAdapter(Context ctx, Match match,
    		ArrayList<Player> team1, ArrayList<Player> team2, boolean hasMenez, boolean comparingNotes, boolean isPhone) {
    	mContext = ctx;
        setData(match, team1, team2, hasMenez, comparingNotes);
        mIsPhone = isPhone;
    }

    public void setData(Match match,
    		ArrayList<Player> team1, ArrayList<Player> team2, boolean hasMenez, boolean comparingNotes) {
    	mMatch = match;
    	mTeam1 = team1;
        mTeam2 = team2;
        mHasMenez = hasMenez;
        mComparingNotes = comparingNotes;

        // The lists stay null until instantiateItem has run for that page, so before then only the
        // fields change and the page picks up the new data when it is built. Adapter fields of the
        // mode not chosen keep whatever they held before.
        if (mComparingNotes) {
        	if (mTeamList1 != null) {
        		mNotesSeekAdapter1 = (NotesSeekBarAdapter) NotesListHelper.initList(mView1, mTeamList1, mContext, mTeam1, mComparingNotes, hasMenez);
        	}
        	if (mTeamList2 != null) {
        		mNotesSeekAdapter2 = (NotesSeekBarAdapter) NotesListHelper.initList(mView2, mTeamList2, mContext, mTeam2, mComparingNotes, hasMenez);
        	}

        } else {
        	if (mTeamList1 != null) {
        		mNotesAdapter1 = (NotesAdapter) NotesListHelper.initList(mView1, mTeamList1, mContext, mTeam1, mComparingNotes, hasMenez);
        	}
        	if (mTeamList2 != null) {
        		mNotesAdapter2 = (NotesAdapter) NotesListHelper.initList(mView2, mTeamList2, mContext, mTeam2, mComparingNotes, hasMenez);
        	}
        }
    }

    @Override
    public int getCount() {
        // Without a match there are no pages, which matters because instantiateItem reads the
        // match's team names and ids.
        return mMatch == null ? 0 : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's ListView itself as the key object, so identity
        // comparison suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        Context ctx = container.getContext();
        ListView listView = null;

        // Page 0 is team 1 and page 1 is team 2; any other position adds nothing and returns null.
        if (position == 0) {
            mTeamList1 = (ListView) LayoutInflater.from(ctx).inflate(R.layout.list_note_2_col, null, false);
            if (!mHasMenez) {
            	mView1 = LayoutInflater.from(ctx).inflate(R.layout.item_notes_header_2_col, null, false);
            } else {
            	mView1 = LayoutInflater.from(ctx).inflate(R.layout.item_notes_header, null, false);
            }
            final AsyncImageView image = (AsyncImageView) mView1.findViewById(R.id.image);
            final TextView teamName = (TextView) mView1.findViewById(R.id.teamName);
            teamName.setText(mMatch.match_t1_fullname);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
            // The header becomes the list's first row. Its layout has two or three columns to
            // match hasMenez, like the rows below it.
            mTeamList1.addHeaderView(mView1);

            if (mComparingNotes) {
            	mNotesSeekAdapter1 = (NotesSeekBarAdapter) NotesListHelper.initList(mView1, mTeamList1, ctx, mTeam1, mComparingNotes, mHasMenez);
            } else {
            	mNotesAdapter1 = (NotesAdapter) NotesListHelper.initList(mView1, mTeamList1, ctx, mTeam1, mComparingNotes, mHasMenez);
            }

            ((ViewPager) container).addView(mTeamList1);
            listView = mTeamList1;

        } else if (position == 1) {
        	mTeamList2 = (ListView) LayoutInflater.from(ctx).inflate(R.layout.list_note_2_col, null, false);

            if (!mHasMenez) {
            	mView2 = LayoutInflater.from(ctx).inflate(R.layout.item_notes_header_2_col, null, false);
            } else {
            	mView2 = LayoutInflater.from(ctx).inflate(R.layout.item_notes_header, null, false);
            }
            final AsyncImageView image = (AsyncImageView) mView2.findViewById(R.id.image);

            final TextView teamName = (TextView) mView2.findViewById(R.id.teamName);
            teamName.setText(mMatch.match_t2_fullname);
            image.setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
            mTeamList2.addHeaderView(mView2);

            if (mComparingNotes) {
            	mNotesSeekAdapter2 = (NotesSeekBarAdapter) NotesListHelper.initList(mView2, mTeamList2, ctx, mTeam2, mComparingNotes, mHasMenez);
            } else {
            	mNotesAdapter2 = (NotesAdapter) NotesListHelper.initList(mView2, mTeamList2, ctx, mTeam2, mComparingNotes, mHasMenez);
            }

            ((ViewPager) container).addView(mTeamList2);
            listView = mTeamList2;
        }

        return listView;
    }

    /**
     * Marks each noted player as validated in each seek-bar adapter that exists. When a
     * NotesAdapter is also held for that team, it is handed the seek-bar adapter's player list.
     */
    public void onValidateButtonClicked() {
    	if (mNotesSeekAdapter1 != null) {
    		mNotesSeekAdapter1.validateNotes();
    		if (mNotesAdapter1 != null) {
    			mNotesAdapter1.setData(mNotesSeekAdapter1.getData());
    		}
    	}
    	if (mNotesSeekAdapter2 != null) {
    		mNotesSeekAdapter2.validateNotes();
    		if (mNotesAdapter2 != null) {
    			mNotesAdapter2.setData(mNotesSeekAdapter2.getData());
    		}
    	}
    }

    /**
     * Returns null unless the team 1 list has been built in comparing mode at some point.
     */
    public ArrayList<Player> getData1() {
    	return mNotesSeekAdapter1 != null ? mNotesSeekAdapter1.getData() : null;
    }

	public ArrayList<Player> getData2() {
		return mNotesSeekAdapter2 != null ? mNotesSeekAdapter2.getData() : null;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        container.removeView(page);
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	CharSequence title;

    	switch (position) {
    	case 0:
    		if (mMatch != null) {
    			// Titles are upper-cased, and a missing name gives a null title.
    			if(mIsPhone) {
    		        title = mMatch == null || mMatch.match_t1_shortname == null ? null : mMatch.match_t1_shortname.toUpperCase();
    			} else {
    				title = mMatch == null || mMatch.match_t1_fullname == null ? null : mMatch.match_t1_fullname.toUpperCase();
    			}
    	        break;
    		}

    	// When mMatch is null, case 0 falls into case 1 and both end in default, which returns the
    	// base PagerAdapter title.
    	case 1:
    		if(mMatch != null) {
    			if(mIsPhone) {
    		        title = mMatch == null || mMatch.match_t2_shortname == null ? null : mMatch.match_t2_shortname.toUpperCase();
    			} else {
    				title = mMatch == null || mMatch.match_t2_fullname == null ? null : mMatch.match_t2_fullname.toUpperCase();
    			}
    			break;
    		}

    	default:
    		title = super.getPageTitle(position);
    		break;
    	}
        return title;
    }
}
