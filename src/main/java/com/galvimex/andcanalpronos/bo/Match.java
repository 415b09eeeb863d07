/*
 * Builds one match of a prediction round from server JSON or from a Parcel. The JSON constructor
 * gathers every user's Prono, picks out the current user's as myProno, counts forecasts that agree
 * with the final scores, and mirrors myProno into the 1/N/2 flags and predicted-score fields.
 * setMyProno and setPronosticable update that state later. writeToParcel and the Parcel
 * constructor must keep the same field order so a Match can move between Android components.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Match implements Parcelable {

    private static final String ID_MATCH = "id_match";

    private static final String DATE_START = "date_start";

    private static final String IS_TOP = "is_top";

    private static final String TEAM_1 = "team_1";

    private static final String TEAM_2 = "team_2";

    private static final String USERS_FORECASTS = "users_forecasts";

    public final long id_match;

    /**
     * Kick-off time in milliseconds, ready for the date formatters below.
     */
    public long date_start;

    /**
     * Equals 1 for the featured match, whose forecasts are judged by comparing predicted scores; 0
     * judges on bet_status alone.
     */
    public final int is_top;

    public Team team_1;

    public Team team_2;

    public ArrayList<Prono> users_forecasts;

    /**
     * Number of entries in users_forecasts whose predicted outcome agrees with the final scores.
     */
    public int mBonsPronos;

    /**
     * The current user's own forecast, or null when no forecast carries their user id.
     */
    public Prono myProno;
    /**
     * The constructor and setMyProno raise at most one of these three flags, chosen by myProno's
     * bet_status.
     */
    public boolean mProno1 = false;

    public boolean mProno2 = false;

    public boolean mPronoN = false;

    public int mPronoScore1 = -1;
    public int mPronoScore2 = -1;

    private boolean isPronosticable = false;

    /**
     * Becomes true once any forecast, the user's own included, has points of zero or more.
     */
    public boolean isClickable = false;

    public static final Creator<Match> CREATOR = new Creator<Match>() {

		@Override
		public Match createFromParcel(Parcel source) {
			return new Match(source);
		}

		@Override
		public Match[] newArray(int size) {
			return new Match[size];
		}
	};

    /**
     * Each Match holds its own formatter instances; they are not written to the Parcel and are
     * recreated by these initializers.
     */
    private SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM", Locale.FRANCE);
    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm", Locale.FRANCE);

	/**
	 * Reads fields in exactly the order writeToParcel writes them; booleans travel as ints where 1
	 * means true.
	 */
	public Match(Parcel source) {
		id_match = source.readLong();
        date_start = source.readLong();
        is_top = source.readInt();
        team_1 = source.readParcelable(getClass().getClassLoader());
        team_2 = source.readParcelable(getClass().getClassLoader());
        mProno1 =  (source.readInt() == 1) ? true : false;
        mPronoN =  (source.readInt() == 1) ? true : false;
        mProno2 =  (source.readInt() == 1) ? true : false;
        isPronosticable = (source.readInt() == 1) ? true : false;
        users_forecasts = new ArrayList<Prono>();
        source.readList(users_forecasts, getClass().getClassLoader());
        mBonsPronos = source.readInt();
        myProno = source.readParcelable(getClass().getClassLoader());
        mPronoScore1 = source.readInt();
        mPronoScore2  = source.readInt();
        isClickable = (source.readInt()!=1) ? false : true;
	}
	
    /**
     * userId is compared as a string with each forecast's user id to find myProno; associations is
     * handed to both Team constructors.
     */
    public Match(String userId,JSONObject jsonMatch, JSONObject associations, boolean isPronosticable) {
        id_match = DataUtil.manageLong(jsonMatch, ID_MATCH);
        // Example: a value of 1500 seconds becomes 1500000 milliseconds.
        date_start = DataUtil.manageLong(jsonMatch, DATE_START) * 1000; // * 1000 Pour Conversion en JAVA DATE
        is_top = DataUtil.manageInt(jsonMatch, IS_TOP);

        team_1 = new Team(jsonMatch.optJSONObject(TEAM_1), associations);
        team_2 = new Team(jsonMatch.optJSONObject(TEAM_2), associations);
        users_forecasts = new ArrayList<Prono>();// plus de pronos par default
        this.isPronosticable = isPronosticable;
        
        if(jsonMatch.has(USERS_FORECASTS)) {
            JSONArray pronos = jsonMatch.optJSONArray(USERS_FORECASTS);
            // A missing, null or empty forecasts array leaves users_forecasts empty, myProno null
            // and mBonsPronos at 0.
            if(pronos != null && pronos.length() != 0) {
                for(int i=0; i<pronos.length(); i++) {
                    Prono prono = new Prono(pronos.optJSONObject(i));
                    // If several forecasts carry the user's id, the last one wins; every forecast,
                    // the user's included, is still added to the list.
                    if ( userId.equals(String.valueOf(prono.user.id)) ) {
                        myProno = prono;
                    }
                    users_forecasts.add(prono);
                }
            }
        }

        int bons_pronos = 0;
        for( Prono prono : users_forecasts ) {
            // On the featured match, a forecast with both scores set counts when the sign of its
            // score difference agrees with the real one: predicting 2-1 for a 3-0 result counts,
            // and 1-1 does not.
            if ( is_top == 1 && prono.score_1 != -1 && prono.score_2 != -1 ) {
                if ( prono.score_1 > prono.score_2 && team_1.score > team_2.score ) {
                    bons_pronos++;
                } else if ( prono.score_1 == prono.score_2 && team_1.score == team_2.score ) {
                    bons_pronos++;
                } else if ( prono.score_1 < prono.score_2 && team_1.score < team_2.score ) {
                    bons_pronos++;
                }
            } else if (is_top == 0) {
            	if ( prono.isProno1() && team_1.score > team_2.score ) {
                    bons_pronos++;
                } else if ( prono.isPronoN() && team_1.score == team_2.score ) {
                    bons_pronos++;
                } else if ( prono.isProno2() && team_1.score < team_2.score ) {
                    bons_pronos++;
                }
            }
            
            if ( prono.points >= 0 ) {
                isClickable = true;
            }
        }

        mBonsPronos = bons_pronos;

        // The else-if chain sets at most one flag; a bet_status outside 1 to 3 leaves all three
        // false, so hasUserProno returns false even though myProno exists.
        if ( myProno != null ) {
        	if ( myProno.isProno1() ) {
                mProno1 = true;
            } else if ( myProno.isProno2() ) {
                mProno2 = true;
            } else if ( myProno.isPronoN() ) {
                mPronoN = true;
            }

            mPronoScore1 = myProno.score_1;
            mPronoScore2 = myProno.score_2;
        
            if ( myProno.points >= 0 ) {
                isClickable = true;
            }
        }
    }
    
    public void setPronosticable(boolean isPronosticable) {
    	this.isPronosticable = isPronosticable;
    }
    
    public boolean isPronosticable() {
    	return isPronosticable;
    }
    
    /**
     * True when one of the outcome flags is raised, which depends on bet_status rather than on
     * myProno being non-null.
     */
    public boolean hasUserProno() {
    	return mProno1 || mProno2 || mPronoN;
    }
    
    /**
     * A null prono clears myProno but leaves the flags and predicted scores as they were. A
     * non-null prono clears the flags before raising the one it matches.
     */
    public void setMyProno(Prono prono) {
	    myProno = prono;
		if ( myProno != null ) {
		    mProno1 = mPronoN = mProno2 = false;
		    if ( myProno.isProno1() ) {
		        mProno1 = true;
		    } else if ( myProno.isProno2() ) {
		        mProno2 = true;
		    } else if ( myProno.isPronoN() ) {
		        mPronoN = true;
		    }
		
		    mPronoScore1 = myProno.score_1;
		    mPronoScore2 = myProno.score_2;
		}
    }

    public enum RESULT {
        FIRST_TEAM,
        SECOND_TEAM,
        DRAW,
        UNDEFINED
    }

    /**
     * A -1 score on either team yields UNDEFINED; otherwise 2-0 gives FIRST_TEAM, 1-1 gives DRAW
     * and 0-3 gives SECOND_TEAM.
     */
    public RESULT getResult() {
        RESULT result = RESULT.UNDEFINED;
        if(this.team_1.score != -1 && this.team_2.score != -1) {
            if (this.team_1.score > this.team_2.score) {
                result = RESULT.FIRST_TEAM;
            } else if (this.team_1.score == this.team_2.score) {
                result = RESULT.DRAW;
            } else if (this.team_1.score < this.team_2.score) {
                result = RESULT.SECOND_TEAM;
            }
        }
        return result;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id_match);
        dest.writeLong(date_start);
        dest.writeInt(is_top);
        dest.writeParcelable(team_1, 0);
        dest.writeParcelable(team_2, 0);
        dest.writeInt(mProno1==true ? 1 : 0);
        dest.writeInt(mPronoN==true ? 1 : 0);
        dest.writeInt(mProno2==true ? 1 : 0);
        dest.writeInt(isPronosticable ? 1 : 0);
        dest.writeList(users_forecasts);
        dest.writeInt(mBonsPronos);
        dest.writeParcelable(myProno, 0);
        dest.writeInt(mPronoScore1);
        dest.writeInt(mPronoScore2);
        dest.writeInt(isClickable==true ? 1 : 0);
	}

    /**
     * Formats date_start with the French pattern, giving the full weekday, a two-digit day and the
     * full month name.
     */
    public String getDate() {
        return format.format(date_start);
    }

    /**
     * Formats the time as 24-hour HH:mm and swaps the colon, so 20:45 becomes 20h45.
     */
    public String getHour() {
        return formatHour.format(date_start).replace(":","h");
    }
}
