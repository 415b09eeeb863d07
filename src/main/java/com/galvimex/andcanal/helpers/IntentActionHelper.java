/*
 * Builds explicit Android Intents that open the app's screens. Each method picks the concrete
 * Activity class for the running device and adds the extras that screen reads. Device type comes
 * from boolean resources: most methods test only is_tablet, which gives a choice of two classes.
 * The live, notes, video and player builders test is_small_tablet first, then is_phone, and
 * otherwise use a tablet class. The live, notes and competition-live entry points also gate
 * access: they query PrefsHelper for premium and eligibility, and for competition live also
 * PassManager for authentication, then delegate to the eligible, non-eligible or sans-abo builder.
 * No Intent is started here; callers pass the result to startActivity or a similar call.
 */
package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andcanal.CountDownActivity;
import com.galvimex.andcanal.PreMatchActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.TwitterConnexionActivity;
import com.galvimex.andcanal.bo.Episode;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.phone.AllMatchesMultiplexsActivity;
import com.galvimex.andcanal.phone.CompetitionActivity;
import com.galvimex.andcanal.phone.CompetitionCalendarActivity;
import com.galvimex.andcanal.phone.CompetitionMulticamConnexionActivity;
import com.galvimex.andcanal.phone.CompetitionRankingActivity;
import com.galvimex.andcanal.phone.CompetitionVitrineNonEligibleActivity;
import com.galvimex.andcanal.phone.CompetitionVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.MentionsLegalesActivity;
import com.galvimex.andcanal.phone.MulticamConnexionActivity;
import com.galvimex.andcanal.phone.MulticamEventsActivity;
import com.galvimex.andcanal.phone.MulticamVitrineNonEligibleActivity;
import com.galvimex.andcanal.phone.MulticamVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.NotesConnexionActivity;
import com.galvimex.andcanal.phone.NotesVitrineNonEligibleActivity;
import com.galvimex.andcanal.phone.NotesVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.ParamsCompteActivity;
import com.galvimex.andcanal.phone.PredictionsConnectionActivity;
import com.galvimex.andcanal.phone.PredictionsCreateLeagueActivity;
import com.galvimex.andcanal.phone.PredictionsEditLeagueActivity;
import com.galvimex.andcanal.phone.PredictionsFavoriteTeamActivity;
import com.galvimex.andcanal.phone.PredictionsFriendPickerActivity;
import com.galvimex.andcanal.phone.PredictionsLeagueDetailsActivity;
import com.galvimex.andcanal.phone.PredictionsLeagueMembersListActivity;
import com.galvimex.andcanal.phone.PredictionsLeaveLeagueActivity;
import com.galvimex.andcanal.phone.PredictionsProfileAccountFBActivity;
import com.galvimex.andcanal.phone.PredictionsProfileTrophiesActivity;
import com.galvimex.andcanal.phone.PredictionsRulesActivity;
import com.galvimex.andcanal.phone.ProfileConnectionActivity;
import com.galvimex.andcanal.phone.TweetDetailsActivity;
import com.galvimex.andcanal.phone.VideosActivity;
import com.galvimex.andcanal.smalltablets.CompetitionLiveActivity;
import com.galvimex.andcanal.smalltablets.LiveActivity;
import com.galvimex.andcanal.smalltablets.LivePlayerActivity;
import com.galvimex.andcanal.smalltablets.MatchCenterActivity;
import com.galvimex.andcanal.smalltablets.MatchCenterRecordPlayerPhoneActivity;
import com.galvimex.andcanal.smalltablets.NotesActivity;
import com.galvimex.andcanal.smalltablets.TwitterActivity;
import com.galvimex.andcanal.smalltablets.VideoPlayActivity;
import com.galvimex.andcanal.tablet.AccountParamsActivity;
import com.galvimex.andcanal.tablet.AllMatchMultiplexsActivity;
import com.galvimex.andcanal.tablet.LegalNoticesActivity;
import com.galvimex.andcanal.tablet.MatchCenterDialogActivity;
import com.galvimex.andcanal.tablet.MulticamConnectionActivity;
import com.galvimex.andcanal.tablet.MultiplexActivity;
import com.galvimex.andcanal.tablet.NotesConnectionActivity;
import com.galvimex.andcanal.tablet.PredictionsConnexionActivity;
import com.galvimex.andcanal.tablet.PredictionsEquipeDeCoeurActivity;
import com.galvimex.andcanal.tablet.PredictionsLeaguePredictionDetailsActivity;
import com.galvimex.andcanal.tablet.PredictionsLeaguesActivity;
import com.galvimex.andcanal.tablet.PredictionsMatchDayActivity;
import com.galvimex.andcanal.tablet.PredictionsMatchDayDetailsActivity;
import com.galvimex.andcanal.tablet.PredictionsProfileActivity;
import com.galvimex.andcanal.tablet.PredictionsProfileStandingsPreviewActivity;
import com.galvimex.andcanal.tablet.PredictionsReglementActivity;
import com.galvimex.andcanal.tablet.PredictionsStandingsActivity;
import com.galvimex.andcanal.tablet.PredictionsStandingsPreviewActivity;
import com.galvimex.andcanal.tablet.SeasonEndActivity;
import com.galvimex.andcanal.tablet.TutorialActivity;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;

import fr.evrenex.cansso.sdkandroid.PassManager;

import java.util.ArrayList;

/**
 * Holds only static factory methods and keeps no fields, so the methods can be called in any
 * order. Each caller must supply a Context whose resources define the is_tablet, is_small_tablet
 * and is_phone booleans.
 */
public class IntentActionHelper {

    /**
     * Every device-type check here reads its flag through context.getResources(), so a null
     * Context throws NullPointerException before any Intent is built.
     */
    public static Intent getParamsCompteActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, ParamsCompteActivity.class);
        } else
            return new Intent(context, AccountParamsActivity.class);
    }

    /**
     * The phone class is the imported ProfileConnectionActivity. The tablet class has the same
     * simple name, so it is written fully qualified to avoid the clash.
     */
    public static Intent getParamsProfilConnexionActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, ProfileConnectionActivity.class);
        } else
            return new Intent(context, com.galvimex.andcanal.tablet.ProfileConnectionActivity.class);
    }

    public static Intent getMentionsActivity(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, MentionsLegalesActivity.class);
        } else
            return new Intent(context, LegalNoticesActivity.class);
    }

    /**
     * Entry point for the live screen, with checks in a fixed order. If PrefsHelper.isPremium() is
     * false, the user goes to the getLiveSansAboActionIntent screen whatever isEligible returns,
     * because eligibility is tested only for premium users. A premium but non-eligible user goes
     * to the non-eligible screen, and only premium and eligible users reach the live activity.
     * Swapping the two tests would send non-premium, non-eligible users to the non-eligible screen
     * instead.
     */
    public static Intent getLiveActionIntent(Context context, long matchId) {

        if (!PrefsHelper.isPremium()) {
            return getLiveSansAboActionIntent(context, matchId);
        } else if (!PrefsHelper.isEligible(context)) {
            // The non-eligible route drops matchId; that screen receives only the menu_id extra.
            return getLiveNonEligibleActionIntent(context);
        } else {
            return getLiveEligibleActionIntent(context, matchId);
        }
    }

    /**
     * is_small_tablet is tested first, so a device where both is_small_tablet and is_phone are
     * true opens the smalltablets LiveActivity. is_phone is read only when is_small_tablet is
     * false, and a device with both flags false gets the tablet LiveActivity. Three classes share
     * the simple name LiveActivity, so two of them are fully qualified.
     */
    public static Intent getLiveEligibleActionIntent(Context context, long matchId) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, LiveActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, com.galvimex.andcanal.phone.LiveActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.LiveActivity.class);
            }
        }
        // Every branch stores matchId as a long. The receiver must read it with getLongExtra,
        // because Bundle getters return the default value when the stored type differs, for
        // example getIntExtra on this key.
        intent.putExtra("matchId", matchId);
        return intent;
    }

    /**
     * Unlike the eligible and sans-abo variants, this builder takes no matchId. It only tags the
     * screen with menu_id, set to the int resource id R.id.tab_live.
     */
    public static Intent getLiveNonEligibleActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            Intent vitrine = new Intent(context, MulticamVitrineNonEligibleActivity.class);
            vitrine.putExtra("menu_id", R.id.tab_live);
            return vitrine;
        } else {
            Intent vitrine = new Intent(context, com.galvimex.andcanal.tablet.MulticamVitrineNonEligibleActivity.class);
            vitrine.putExtra("menu_id", R.id.tab_live);
            return vitrine;
        }
    }

    /**
     * Puts matchId on both device types, so this screen also receives the match id. Of the three
     * live builders, only this one and the eligible one forward the id.
     */
    public static Intent getLiveSansAboActionIntent(Context context, long matchId) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            Intent vitrine = new Intent(context, MulticamVitrineSansNumAbonneActivity.class);
            vitrine.putExtra("matchId", matchId);
            return vitrine;
        } else {
            Intent vitrine = new Intent(context, com.galvimex.andcanal.tablet.MulticamVitrineSansNumAbonneActivity.class);
            vitrine.putExtra("matchId", matchId);
            return vitrine;
        }
    }

    /**
     * Authentication is checked first. A user not authenticated with PassManager goes to the
     * CompetitionMulticamConnexionActivity for the device type. isPremium and isEligible are
     * consulted only after authentication, in the same premium-then-eligibility order as
     * getLiveActionIntent. The three delegated builders add no extras, so the extras set at the
     * end are the only ones on the result.
     */
    public static Intent getCompetitionLiveActionIntent(Context context, Match match, RibbonTab league) {

        Intent intent;
        if (PassManager.isAuthenticated()) {
            if (!PrefsHelper.isPremium()) {
                intent = getCompetitionLiveSansAboActionIntent(context);
            } else if (!PrefsHelper.isEligible(context)) {
                intent = getCompetitionLiveNonEligibleActionIntent(context);
            } else {
                intent = getCompetitionLiveEligibleActionIntent(context);
            }
        } else {
            boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
            if (!isTablet) {
                intent = new Intent(context, CompetitionMulticamConnexionActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.CompetitionMulticamConnexionActivity.class);
            }
        }
        // All four destinations, including the connection screens, receive the same three extras.
        // match is dereferenced for match_id, so a null match throws NullPointerException. The id
        // is sent twice: as the primitive under matchId and inside the Match object under the key
        // Match. Match and RibbonTab go through whichever putExtra overload, Parcelable or
        // Serializable, their declared types select.
        intent.putExtra("matchId", match.match_id);
        intent.putExtra("Match", match);
        intent.putExtra("league", league);
        return intent;
    }

    /**
     * Uses the same small-tablet, then phone, then tablet order as getLiveEligibleActionIntent,
     * but sets no extras. getCompetitionLiveActionIntent adds them, so a caller using this method
     * directly gets an intent without matchId, Match or league.
     */
    public static Intent getCompetitionLiveEligibleActionIntent(Context context) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, CompetitionLiveActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, com.galvimex.andcanal.phone.CompetitionLiveActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.CompetitionLiveActivity.class);
            }
        }
        return intent;

    }

    public static Intent getCompetitionLiveNonEligibleActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, CompetitionVitrineNonEligibleActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.tablet.CompetitionVitrineNonEligibleActivity.class);
        }
    }

    /**
     * Both competition vitrine builders use a plain is_tablet split and add no extras of their
     * own; their caller supplies them.
     */
    public static Intent getCompetitionLiveSansAboActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, CompetitionVitrineSansNumAbonneActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.tablet.CompetitionVitrineSansNumAbonneActivity.class);
        }
    }

    /**
     * Here the tablet class is the imported AllMatchMultiplexsActivity and the phone class is
     * AllMatchesMultiplexsActivity. The names differ by only a few letters, so check the imports
     * when editing.
     */
    public static Intent getTousLesMatchsMultiplexActionIntent(Context context, long compId) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        Intent intent;
        if (isTablet) {
            intent = new Intent(context, AllMatchMultiplexsActivity.class);
        } else {
            intent = new Intent(context, AllMatchesMultiplexsActivity.class);
        }

        // The competition id is stored as a long under the key competition, not under matchId.
        intent.putExtra("competition", compId);

        return intent;
    }

    /**
     * The prediction builders from here on mostly follow one pattern: the imported tablet-package
     * class for tablets, a phone-package class otherwise, and no extras.
     */
    public static Intent getPronosEquipeDeCoeurIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsEquipeDeCoeurActivity.class);
        } else {
            return new Intent(context, PredictionsFavoriteTeamActivity.class);
        }
    }

    public static Intent getPronosClassementPrevisionnelIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsStandingsPreviewActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsStandingsPreviewActivity.class);
        }
    }

    public static Intent getPronosMonProfilIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsProfileActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsProfileActivity.class);
        }
    }

    /**
     * No device-type split: every device opens the phone-package PredictionsCreateLeagueActivity.
     * The edit, leave, details, trophies and FB account builders below also open a single
     * phone-package class on every device.
     */
    public static Intent getPronosCreateLeagueIntent(Context context) {

        return new Intent(context, PredictionsCreateLeagueActivity.class);

    }

    /**
     * Tablets open PredictionsReglementActivity and other devices open PredictionsRulesActivity.
     * Both are imported, one from the tablet package and one from the phone package.
     */
    public static Intent getPronosReglementlIntent(Context context) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            intent = new Intent(context, PredictionsReglementActivity.class);
        } else {
            intent = new Intent(context, PredictionsRulesActivity.class);

        }
        return intent;
    }

    /**
     * The League goes under the key league. League must be Parcelable or Serializable for this
     * putExtra call to compile, and the same holds for the other builders that pass it.
     */
    public static Intent getPronosEditLeagueIntent(Context context, League league) {

        Intent intent = new Intent(context, PredictionsEditLeagueActivity.class);
        intent.putExtra("league", league);
        return intent;

    }

    /**
     * Tablets and other devices receive differently shaped extras. Tablets get the whole list
     * under matchs plus position; other devices get only the selected element under match.
     * Example: with a five-element list and position 2, the tablet intent holds all five matches
     * and position 2, while the phone intent holds only the third element. Each receiving activity
     * must read the keys its device type is given.
     */
    public static Intent getPronosLeaguePronosDetailsIntent(Context context, League league, ArrayList<com.galvimex.andcanalpronos.bo.Match> matchs, int position, String
            competitionName) {

        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        if (isTablet) {
            intent = new Intent(context, PredictionsLeaguePredictionDetailsActivity.class);
            intent.putExtra("league", league);
            intent.putExtra("matchs", matchs);
            intent.putExtra("position", position);

        } else {
            intent = new Intent(context, com.galvimex.andcanal.phone.PredictionsLeaguePredictionDetailsActivity.class);
            intent.putExtra("league", league);
            // matchs.get(position) runs here, so on non-tablets a null list throws
            // NullPointerException and a position outside 0 to size minus 1 throws
            // IndexOutOfBoundsException. The tablet branch stores the list and position unchecked,
            // so any range check falls to the receiver.
            intent.putExtra("match", matchs.get(position));

        }
        // Both branches add the competition name under title.
        intent.putExtra("title", competitionName);
        return intent;

    }

    /**
     * Same split as the league variant, without a League. Tablets get matchs plus position; others
     * get only matches.get(position) under match, with the same null and range behaviour. Passing
     * an ArrayList to putExtra resolves to the Serializable overload.
     */
    public static Intent getPronosJourneePronosDetailsIntent(Context context, ArrayList<com.galvimex.andcanalpronos.bo.Match> matches, int position, String competitionName) {

        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        if (isTablet) {
            intent = new Intent(context, PredictionsMatchDayDetailsActivity.class);
            intent.putExtra("matchs", matches);
            intent.putExtra("position", position);

        } else {
            intent = new Intent(context, com.galvimex.andcanal.phone.PredictionsMatchDayDetailsActivity.class);
            intent.putExtra("match", matches.get(position));

        }
        intent.putExtra("title", competitionName);
        return intent;

    }



    public static Intent getPronosLeaveLeagueIntent(Context context, League league) {
        Intent intent = new Intent(context, PredictionsLeaveLeagueActivity.class);
        intent.putExtra("league", league);
        return intent;
    }

    public static Intent getPronosLeagueDetailsIntent(Context context, League league) {
        Intent intent = new Intent(context, PredictionsLeagueDetailsActivity.class);
        intent.putExtra("league", league);
        return intent;
    }

    public static Intent getPronosProfilClassementIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsProfileStandingsPreviewActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsProfileStandingsPreviewActivity.class);
        }
    }

    public static Intent getPronosClassementsIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsStandingsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsStandingsActivity.class);
        }

    }

    public static Intent getPronosLeaguesIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsLeaguesActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsLeaguesActivity.class);
        }
    }

    public static Intent getPronosProfilTropheesIntent(Context context) {

        return new Intent(context, PredictionsProfileTrophiesActivity.class);

    }

    public static Intent getPronosProfilMonCompteFBIntent(Context context) {

        return new Intent(context, PredictionsProfileAccountFBActivity.class);

    }

    public static Intent getPronosJourneesIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (isTablet) {
            return new Intent(context, PredictionsMatchDayActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.phone.PredictionsMatchDayActivity.class);

        }
    }

    /**
     * Ternary form of the usual is_tablet split. The tablet class is imported and the phone class
     * is fully qualified.
     */
    public static Intent getSeasonEndActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        return isTablet ? new Intent(context, SeasonEndActivity.class) : new Intent(
                context, com.galvimex.andcanal.phone.SeasonEndActivity.class);
    }

    /**
     * No device-type split and no extras: every device opens the phone-package
     * TweetDetailsActivity, and the caller adds anything that screen reads.
     */
    public static Intent getTweetDetailsIntentActionIntent(Context context) {

        return new Intent(context, TweetDetailsActivity.class);
    }

    public static Intent getTutorialIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        return isTablet ? new Intent(context, TutorialActivity.class) : new Intent(
                context, com.galvimex.andcanal.phone.TutorialActivity.class);
    }

    /**
     * The tablet MultiplexActivity is imported and the phone one is fully qualified. Neither
     * receives the competition extra that getTousLesMatchsMultiplexActionIntent sets.
     */
    public static Intent getMultiplexIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);

        return isTablet ? new Intent(context, MultiplexActivity.class) : new Intent(
                context, com.galvimex.andcanal.phone.MultiplexActivity.class);
    }

    /**
     * The phone class NotesConnexionActivity and the tablet class NotesConnectionActivity differ
     * only in the spelling of the last word, and both are imported.
     */
    public static Intent getNotesConnexionActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, NotesConnexionActivity.class);
        } else
            return new Intent(context, NotesConnectionActivity.class);
    }

    /**
     * Uses the same naming split as the notes builder, Connexion for phones and Connection for
     * tablets. Both receive matchId as a long.
     */
    public static Intent getMulticamConnexionActionIntent(Context context, long matchId) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, MulticamConnexionActivity.class);
        } else {
            intent = new Intent(context, MulticamConnectionActivity.class);
        }
        intent.putExtra("matchId", matchId);
        return intent;
    }

    /**
     * Picks the player class and attaches the Episode, the Match, and the TimelineEvent passed as
     * predicate, which is stored under the key Event. The phone class is chosen only when
     * is_small_tablet is false and is_phone is true; every other combination opens the
     * smalltablets LivePlayerActivity. No is_multiplex extra is set here, so a receiver reading
     * that key gets its own default.
     */
    public static Intent getLivePlayerActionIntent(Context context, Episode episode, TimelineEvent predicate, Match match) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, LivePlayerActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, com.galvimex.andcanal.phone.LivePlayerActivity.class);
            } else {
                intent = new Intent(context, LivePlayerActivity.class);
            }
        }
        // The three values are stored without null checks, so a null argument becomes a null
        // extra.
        intent.putExtra("Event", predicate);
        intent.putExtra("Episode", episode);
        intent.putExtra("Match", match);

        return intent;
    }

    /**
     * Builds the intent through the four-argument version and then adds is_multiplex. The chosen
     * class and the Event, Episode and Match extras are therefore identical between the two
     * overloads.
     */
    public static Intent getLivePlayerActionIntent(Context context, Episode episode, TimelineEvent predicate, Match match, boolean is_multiplex) {
        Intent intent;
        intent = getLivePlayerActionIntent(context, episode, predicate, match);

        intent.putExtra("is_multiplex", is_multiplex);

        return intent;
    }

    /**
     * Uses the same premium-then-eligibility gating as getLiveActionIntent, but none of the three
     * notes builders takes or sets any extra.
     */
    public static Intent getNotesActionIntent(Context context) {

        if (!PrefsHelper.isPremium()) {
            return getNotesSansAboActionIntent(context);
        } else if (!PrefsHelper.isEligible(context)) {
            return getNotesNonEligibleActionIntent(context);
        } else {
            return getNotesEligibleActionIntent(context);
        }
    }

    /**
     * Checks small tablet first, then phone, otherwise uses the tablet NotesActivity. Three
     * classes share that name, so the phone and tablet ones are fully qualified.
     */
    public static Intent getNotesEligibleActionIntent(Context context) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, NotesActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, com.galvimex.andcanal.phone.NotesActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.NotesActivity.class);
            }
        }
        return intent;
    }

    public static Intent getNotesNonEligibleActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, NotesVitrineNonEligibleActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.tablet.NotesVitrineNonEligibleActivity.class);
        }
    }

    public static Intent getNotesSansAboActionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, NotesVitrineSansNumAbonneActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.tablet.NotesVitrineSansNumAbonneActivity.class);
        }
    }

    /**
     * The imported VideosActivity comes from the phone package. Small tablets and phones therefore
     * open the same phone class, and only devices with both flags false open the tablet
     * VideosActivity.
     */
    public static Intent getVideosActionIntent(Context context) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, VideosActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, VideosActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.VideosActivity.class);
            }
        }
        return intent;
    }

    /**
     * Unlike the videos list, playback has three distinct classes: the smalltablets, phone and
     * tablet VideoPlayActivity, chosen in that order of checks. No extras are set.
     */
    public static Intent getVideoPlayActionIntent(Context context) {
        Intent intent;
        boolean isSmallTablet = context.getResources().getBoolean(R.bool.is_small_tablet);
        if (isSmallTablet) {
            intent = new Intent(context, VideoPlayActivity.class);
        } else {
            boolean isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if (isPhone) {
                intent = new Intent(context, com.galvimex.andcanal.phone.VideoPlayActivity.class);
            } else {
                intent = new Intent(context, com.galvimex.andcanal.tablet.VideoPlayActivity.class);
            }
        }
        return intent;
    }

    /**
     * No device-type split and no extras; every device opens the single PreMatchActivity.
     */
    public static Intent getPreMatchIntent(Context context) {
        Intent intent = new Intent(context, PreMatchActivity.class);
        return intent;
    }

    /**
     * Non-tablets open the phone MulticamEventsActivity and tablets the tablet one. No extras are
     * set, unlike getMulticamConnexionActionIntent, which passes matchId.
     */
    public static Intent getMulticamEventsIntent(Context context) {

        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, MulticamEventsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andcanal.tablet.MulticamEventsActivity.class);
        }
    }

    /**
     * Stores the Match and the RibbonTab under the same Match and league keys that
     * getCompetitionLiveActionIntent uses, but not the separate matchId.
     */
    public static Intent getCountdownIntent(Context context, Match match, RibbonTab tab) {
        Intent intent = new Intent(context, CountDownActivity.class);
        intent.putExtra("Match", match);
        intent.putExtra("league", tab);
        return intent;
    }

    /**
     * The phone class here is PredictionsConnectionActivity and the tablet class is
     * PredictionsConnexionActivity. This is the reverse of the Connexion/Connection spelling used
     * by the notes and multicam builders.
     */
    public static Intent getPronosConnexionIntent(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            return new Intent(context, PredictionsConnectionActivity.class);
        } else {
            return new Intent(context, PredictionsConnexionActivity.class);
        }
    }

    /**
     * All non-tablet devices, phones and small tablets alike, open the smalltablets
     * TwitterActivity; tablets open the tablet one.
     */
    public static Intent getTwitterActionIntent(Context context) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, TwitterActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.TwitterActivity.class);
        }
        return intent;
    }

    /**
     * No device-type split: every device opens the smalltablets
     * MatchCenterRecordPlayerPhoneActivity, with no extras.
     */
    public static Intent getMatchCenterFicheJoueurActionIntent(Context context) {
        return new Intent(context, MatchCenterRecordPlayerPhoneActivity.class);
    }

    public static Intent getTwitterConnexionIntent(Context context) {
        return new Intent(context, TwitterConnexionActivity.class);
    }

    /**
     * Chooses the friend picker for the device type and passes the title, the already selected
     * members and a cache flag. The parameter getFriendsFromCache is stored under the key
     * get_from_cache, so search by key when tracing the receiver. The members list goes through
     * the Serializable putExtra overload.
     */
    public static Intent getPronosFriendPickerIntent(Context context, String title, ArrayList<SelectableGraphUser> selectedMembers, boolean
            getFriendsFromCache) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, PredictionsFriendPickerActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.PredictionsFriendPickerActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("get_from_cache", getFriendsFromCache);
        intent.putExtra("members", selectedMembers);
        return intent;
    }

    /**
     * Uses the same title and members keys as the friend picker, without the cache flag.
     */
    public static Intent getPronosLeagueMembersIntent(Context context, String title, ArrayList<SelectableGraphUser> members) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, PredictionsLeagueMembersListActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.PredictionsLeagueMembersListActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("members", members);
        return intent;
    }

    /**
     * The competition, ranking and calendar builders all use the phone-package class for
     * non-tablets. Each passes the RibbonTab under league, the same key used by the competition
     * live and countdown builders.
     */
    public static Intent getCompetitionIntent(Context context, RibbonTab tab) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, CompetitionActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.CompetitionActivity.class);
        }
        intent.putExtra("league", tab);
        return intent;
    }

    public static Intent getCompetitionRankingIntent(Context context, RibbonTab ribbon) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, CompetitionRankingActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.CompetitionRankingActivity.class);
        }
        intent.putExtra("league", ribbon);
        return intent;
    }

    public static Intent getCompetitionCalendarIntent(Context context, RibbonTab ribbon) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, CompetitionCalendarActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.CompetitionCalendarActivity.class);
        }
        intent.putExtra("league", ribbon);
        return intent;
    }

    /**
     * The destination is a match center: non-tablets open the smalltablets MatchCenterActivity and
     * tablets the tablet one.
     */
    public static Intent getCompetitionStatsIntent(Context context, int ribbonId, long matchId) {
        Intent intent;
        boolean isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        if (!isTablet) {
            intent = new Intent(context, MatchCenterActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andcanal.tablet.MatchCenterActivity.class);
        }
        // The ribbon id is an int under EXTRA_RIBBON_ID and the match id a long under matchId. The
        // receiver must read them with getIntExtra and getLongExtra respectively, because a getter
        // of the wrong type returns the default.
        intent.putExtra("EXTRA_RIBBON_ID", ribbonId);
        intent.putExtra("matchId", matchId);
        return intent;
    }

    /**
     * Opens MatchCenterDialogActivity on every device with only matchId. Unlike
     * getCompetitionStatsIntent, there is no device-type check and no ribbon id.
     */
    public static Intent getMatchCenterDialogIntent(Context context, long matchId) {
        Intent intent = new Intent(context, MatchCenterDialogActivity.class);
        intent.putExtra("matchId", matchId);
        return intent;
    }
}
