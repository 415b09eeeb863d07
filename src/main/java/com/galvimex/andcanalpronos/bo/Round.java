/*
 * Assembles one prediction round from JSON. It splits the matches into the featured match and the
 * regular list, gathers bonus entries and sums the current user's points. mergePronosticableMatchs
 * later folds another list of matches into the regular list by id_match. writeToParcel and the
 * Parcel constructor move the round between Android components.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Round implements Parcelable {

    private static final String MATCHS = "matchs";

    private static final String STATUS = "status";

    private static final String ID_ROUND = "id_round";
    
    private static final String BONUS = "bonus";
    
    public final int status;

    public final int id_round;
    
    public boolean isPronosticable = false;

    public ArrayList<Match> matchs;
    
    /**
     * The match whose is_top is 1; null when the round has none.
     */
    public Match mGrandMatch;
    
    public ArrayList<Bonus> bonus;
    
    public Bonus myBonus;
    
    /**
     * Sum of the user's points over all matches, the featured one included, plus a positive bonus.
     */
    public int myPoints = 0;

    public boolean isModified = false;
    
    public static final Creator<Round> CREATOR = new Creator<Round>() {

		@Override
		public Round createFromParcel(Parcel source) {
			return new Round(source);
		}

		@Override
		public Round[] newArray(int size) {
			return new Round[size];
		}
	};

    public Round(Parcel source) {
        status = source.readInt();
        id_round = source.readInt();
        isPronosticable =  (source.readInt() == 1) ? true : false;
        matchs = new ArrayList<Match>();
        source.readList(matchs, getClass().getClassLoader());
        mGrandMatch = source.readParcelable(getClass().getClassLoader());
        myBonus =  source.readParcelable(getClass().getClassLoader());
        myPoints = source.readInt();
        isModified = (source.readInt() == 1) ? true : false;
    }

    public Round(String userId,JSONObject jsonRound, JSONObject associations, boolean isPronosticable) {
        status = DataUtil.manageInt(jsonRound, STATUS);
        id_round = DataUtil.manageInt(jsonRound, ID_ROUND);
        this.isPronosticable = isPronosticable;

        JSONArray jsonMatchs = jsonRound.optJSONArray(MATCHS);
        Match match;
        matchs = new ArrayList<Match>();
        if(jsonMatchs != null) {
            for(int i=0; i<jsonMatchs.length(); i++) {
                match = new Match(userId,jsonMatchs.optJSONObject(i), associations,isPronosticable);
                // If more than one match has is_top 1, the last one becomes mGrandMatch and the
                // earlier ones are kept in neither field.
                if ( match.is_top == 1 ) {
                    mGrandMatch = match;
                } else {
                    matchs.add(match);
                }
                // Points of -1 are skipped, so a match scored 3 and one at -1 add 3 in total.
                if ( match.myProno != null && match.myProno.points != -1 ) {
                	myPoints += match.myProno.points;
                }
            }
        }
        
        JSONArray jsonBonus = jsonRound.optJSONArray(BONUS);
        bonus = new ArrayList<Bonus>();
        if (jsonBonus!=null ) {
        	for (int i = 0 ; i < jsonBonus.length(); i++) {
        		Bonus bonusItem = new Bonus( jsonBonus.optJSONObject(i));
        		// As with myProno in Match, the last bonus carrying the user's id becomes myBonus.
        		if ( userId.equals(String.valueOf(bonusItem.user.id)) ) {
        			myBonus = bonusItem;
                }
        		bonus.add(bonusItem);
        	}
        }
        
        // Only a bonus above zero is added: with match points 3 and 0 and a bonus of 5, myPoints
        // ends at 8.
        if ( myBonus != null && myBonus.points > 0 ) {
        	myPoints += myBonus.points;
        }
    }
    
    /**
     * For each incoming match found by id_match, this copies myProno, date_start and the
     * pronosticable state. It copies the outcome flags only when the incoming match has a user
     * forecast, so existing flags survive an empty one. Matches not found are appended and marked
     * pronosticable. Any incoming match marks the round pronosticable, and an empty list changes
     * nothing.
     */
    public void mergePronosticableMatchs(ArrayList<Match> matchs) {
    	for (Match matchSrc : matchs) {
    		boolean isFound = false;
    		for (Match matchDest : this.matchs) {
    			if (matchSrc.id_match == matchDest.id_match) {
    				isFound = true;
    				matchDest.myProno = matchSrc.myProno;
    				if ( matchSrc.hasUserProno() ) {
    					matchDest.mProno1 = matchSrc.mProno1;
        				matchDest.mPronoN = matchSrc.mPronoN;
        				matchDest.mProno2 = matchSrc.mProno2;
    				}
    				matchDest.date_start = matchSrc.date_start;
    				matchDest.setPronosticable(
    						matchSrc.isPronosticable());
    				isPronosticable = true;
					// Stops at the first match with the same id.
					break;
    			}
    		}
    		if (!isFound) {
    			matchSrc.setPronosticable(true);
    			this.matchs.add(matchSrc);
    			isPronosticable = true;
    		}
    	}
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The write order matches the Parcel constructor; a null mGrandMatch or myBonus is written
        // and read back as null.
        dest.writeInt(status);
        dest.writeInt(id_round);
        dest.writeInt(isPronosticable ? 1 : 0);
        dest.writeList(matchs);
        dest.writeParcelable( mGrandMatch, 0);
        dest.writeParcelable( myBonus, 0);
        dest.writeInt(myPoints);
        dest.writeInt(isModified == true ? 1 : 0);
	}
}
