/*
 * Models one match and fills it in one of four ways: from a JSON object, from a long positional
 * argument list, from an Event, or from a Parcel. Display helpers then interpret three raw values:
 * the match_statut text (live, finished, not started or upcoming), the match_temps_joue
 * played-time text (a minute count), and match_official_date (seconds since the epoch, turned into
 * score or date text). writeToParcel and the Parcel constructor must list the fields in the same
 * order and with the same types. The spinner label is computed once and cached in match_spinner.
 */
package com.galvimex.andcanal.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.R;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Match implements Parcelable {
    public static final String DIFF = "diff";
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
    /**
     * Compared with match_clip_provider, ignoring case, by isCanalProvider.
     */
    public static final String CANAL = "canal";
    /**
     * The four status constants are matched against match_statut by isLive, isRunning, isFinished,
     * isNotStarted and isBeforeMatch.
     */
    private static final String EN_COURS = "en cours";
    private static final String PAS_COMMENCE = "pas commence";
    private static final String MATCH_ID = "match_id";
    private static final String EPISODE_ID = "episode_id";
    private static final String FK_CAMS_ID = "fk_cams_id";
    private static final String MATCH_STAT_PLUS_ID = "match_stat_plus_id";
    private static final String SYMAH_ID = "symah_id";
    private static final String AMISCO_ID = "amisco_id";
    private static final String MATCH_NOTE_VISIBLE = "match_note_visible";
    private static final String MATCH_NOTE_VISIBLE_DATE = "match_note_visible_date";
    private static final String MATCH_VISIBLE = "match_visible";
    private static final String MATCH_VISIBLE_DATE = "match_visible_date";
    private static final String MATCH_ARCHIVE = "match_archive";
    private static final String MATCH_FOURNISSEUR = "match_fournisseur";
    private static final String MATCH_IS_MULTIPLEX = "match_is_multiplex";
    private static final String DATELIEU = "datelieu";
    private static final String DATE = "date";
    private static final String MATCH_DATE = "match_date";
    private static final String MATCH_OFFICIAL_DATE = "match_official_date";
    private static final String MATCH_HEURE = "match_heure";
    private static final String E1NAME = "e1name";
    private static final String E2NAME = "e2name";
    private static final String E1SHORTNAME = "e1shortname";
    private static final String E2SHORTNAME = "e2shortname";
    private static final String MATCH_JOURNE = "match_journe";
    private static final String MATCH_MENU = "match_menu";
    private static final String MATCH_ARBITRE_1 = "match_arbitre_1";
    private static final String MATCH_ARBITRE_2 = "match_arbitre_2";
    private static final String MATCH_ARBITRE_3 = "match_arbitre_3";
    private static final String MATCH_ARBITRE_4 = "match_arbitre_4";
    private static final String MATCH_PROGRAMMATION = "match_programmation";
    private static final String MATCH_NOTE = "match_note";
    private static final String MATCH_NOTE_USER = "match_note_user";
    private static final String FK_EQUIPE_ID1 = "fk_equipe_id1";
    private static final String FK_EQUIPE_ID2 = "fk_equipe_id2";
    private static final String FK_COMP_ID = "fk_comp_id";
    private static final String MATCH_GROUP = "match_group";
    private static final String ACCESS = "access";
    private static final String MATCH_STADE_ID = "match_stade_id";
    private static final String MATCH_STADE_NAME = "match_stade_name";
    private static final String MATCH_MI_TEMPS = "match_mi_temps";
    private static final String MATCH_ETAT_NOTE = "match_etat_note";
    private static final String MATCH_DIFFUSEUR = "match_diffuseur";
    private static final String MATCH_TYPE = "match_type";
    private static final String MATCH_STATUT = "match_statut";
    private static final String MATCH_TEMPS_JOUE = "match_temps_joue";
    private static final String MATCH_T1_FULLNAME = "match_t1_fullname";
    private static final String MATCH_T1_SHORTNAME = "match_t1_shortname";
    private static final String MATCH_T2_FULLNAME = "match_t2_fullname";
    private static final String MATCH_T2_SHORTNAME = "match_t2_shortname";
    private static final String MATCH_SF1 = "match_sf1";
    private static final String MATCH_SF2 = "match_sf2";
    private static final String MATCH_SM1 = "match_sm1";
    private static final String MATCH_SM2 = "match_sm2";
    private static final String MATCH_AFFICHEMENEZ = "match_affichemenez";
    private static final String MATCH_MAPPING = "match_mapping";
    private static final String MATCH_CLIP_PROVIDER = "match_clip_provider";
    private static final String A_VENIR = "a venir";
    private static final String TERMINE = "termine";
    /**
     * Uses the hour-and-minute pattern that getScore applies to matches that have not started.
     * Both formatters are static, so every instance shares them, and they use the device's default
     * locale and time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Gives full weekday and month names in the default locale; only getLeftDate uses it.
     */
    private static SimpleDateFormat dateFormatLeft = new SimpleDateFormat("EEEE dd MMMM yyyy");

    /**
     * These nine fields are final, so every constructor must assign each of them, as the
     * Event-based constructor does even though it sets little else.
     */
    public final String match_t1_fullname;
    public final String match_t2_fullname;
    public final long match_id;
    public final long fk_equipe_id1;
    public final long fk_equipe_id2;
    public final int match_sf1;
    public final int match_sf2;
    public final String match_t1_shortname;
    public final String match_t2_shortname;
    public String match_diffuseur;
    public long episode_id;
    public int match_visible;
    public int match_archive;
    public int match_fournisseur;
    public String match_menu;
    public long match_visible_date;
    public long match_stat_plus_id;
    public int match_note_visible;
    public String match_note_visible_date;
    public long fk_cams_id;
    public boolean match_is_multiplex;
    public String datelieu;
    public String match_date;
    public String match_heure;
    public String e1name;
    public String e2name;
    public String e1shortname;
    public String e2shortname;
    public String match_journe;
    public String match_arbitre_1;
    public String match_arbitre_2;
    public String match_arbitre_3;
    public String match_arbitre_4;
    public String match_programmation;
    public String match_note;
    public String match_group;
    public long fk_comp_id;
    public long match_stade_id;
    public String match_stade_name;
    public String match_statut;
    public String match_temps_joue;
    public String match_type;
    public int match_mi_temps;
    public String match_clip_provider;
    public int match_etat_note;
    public int access;
    public String match_note_user;
    /**
     * -1 means the user has given no rating. No constructor fills this from JSON; it is set by
     * callers and restored from a Parcel together with ma_note_is_validated.
     */
    public int ma_note = -1;
    public boolean ma_note_is_validated = false;
    public int match_sm1;
    public int match_sm2;
    @Deprecated
    public long amisco_id;
    public long symah_id;
    /**
     * Read from the "date" key; displayDate only checks whether it is non-empty.
     */
    public String dateString;
    /**
     * Cache for getSpinnerText. It is not written to the Parcel, so an unparceled copy builds the
     * label again on its first call.
     */
    public String match_spinner;
    public String diff;
    public String match_mapping;
    public int match_affichemenez;
    /**
     * Holds seconds, not milliseconds: getDate and getLeftDate multiply it by 1000 before
     * formatting.
     */
    public long match_official_date;

    /**
     * Reads each field from its JSON key. match_visible_date uses org.json optLong, which yields 0
     * for a missing key. diff and match_clip_provider use optString, which yields an empty string
     * rather than null. ma_note, ma_note_is_validated and match_spinner keep their field defaults.
     */
    public Match(JSONObject json) {
        match_t1_fullname = DataUtil.manageString(json, MATCH_T1_FULLNAME);
        match_visible_date = json.optLong(MATCH_VISIBLE_DATE);
        match_date = DataUtil.manageString(json, MATCH_DATE);
        fk_equipe_id2 = DataUtil.manageLong(json, FK_EQUIPE_ID2);
        fk_equipe_id1 = DataUtil.manageLong(json, FK_EQUIPE_ID1);
        match_affichemenez = DataUtil.manageInt(json, MATCH_AFFICHEMENEZ);
        match_sm2 = DataUtil.manageInt(json, MATCH_SM2);
        match_sm1 = DataUtil.manageInt(json, MATCH_SM1);
        // The JSON carries this flag as an integer, and any positive value becomes true: 1 gives
        // true, while 0 or a negative value gives false.
        int is_multiplex = DataUtil.manageInt(json, MATCH_IS_MULTIPLEX, 0);
        match_is_multiplex = is_multiplex > 0;
        match_menu = DataUtil.manageString(json, MATCH_MENU);
        symah_id = DataUtil.manageLong(json, SYMAH_ID);
        match_t1_shortname = DataUtil.manageString(json, MATCH_T1_SHORTNAME);
        match_note_user = DataUtil.manageString(json, MATCH_NOTE_USER);
        match_journe = DataUtil.manageString(json, MATCH_JOURNE);
        episode_id = DataUtil.manageLong(json, EPISODE_ID);
        match_id = DataUtil.manageLong(json, MATCH_ID);
        match_official_date = DataUtil.manageLong(json, MATCH_OFFICIAL_DATE);
        e1shortname = DataUtil.manageString(json, E1SHORTNAME);
        match_statut = DataUtil.manageString(json, MATCH_STATUT);
        match_heure = DataUtil.manageString(json, MATCH_HEURE);
        match_t2_shortname = DataUtil.manageString(json, MATCH_T2_SHORTNAME);
        match_diffuseur = DataUtil.manageString(json, MATCH_DIFFUSEUR);
        match_temps_joue = DataUtil.manageString(json, MATCH_TEMPS_JOUE);
        match_note = DataUtil.manageString(json, MATCH_NOTE);
        match_stade_id = DataUtil.manageLong(json, MATCH_STADE_ID);
        amisco_id = DataUtil.manageLong(json, AMISCO_ID);
        match_arbitre_1 = DataUtil.manageString(json, MATCH_ARBITRE_1);
        match_arbitre_2 = DataUtil.manageString(json, MATCH_ARBITRE_2);
        match_arbitre_3 = DataUtil.manageString(json, MATCH_ARBITRE_3);
        match_arbitre_4 = DataUtil.manageString(json, MATCH_ARBITRE_4);
        fk_comp_id = DataUtil.manageLong(json, FK_COMP_ID);
        match_visible = DataUtil.manageInt(json, MATCH_VISIBLE);
        match_programmation = DataUtil.manageString(json, MATCH_PROGRAMMATION);
        match_etat_note = DataUtil.manageInt(json, MATCH_ETAT_NOTE);
        match_mapping = DataUtil.manageString(json, MATCH_MAPPING);
        match_stade_name = DataUtil.manageString(json, MATCH_STADE_NAME);
        match_sf1 = DataUtil.manageInt(json, MATCH_SF1);
        e2name = DataUtil.manageString(json, E2NAME);
        match_sf2 = DataUtil.manageInt(json, MATCH_SF2);
        match_t2_fullname = DataUtil.manageString(json, MATCH_T2_FULLNAME);
        datelieu = DataUtil.manageString(json, DATELIEU);
        match_archive = DataUtil.manageInt(json, MATCH_ARCHIVE);
        match_note_visible_date = DataUtil.manageString(json, MATCH_NOTE_VISIBLE_DATE);
        match_stat_plus_id = DataUtil.manageLong(json, MATCH_STAT_PLUS_ID);
        match_type = DataUtil.manageString(json, MATCH_TYPE);
        match_group = DataUtil.manageString(json, MATCH_GROUP);
        access = DataUtil.manageInt(json, ACCESS, 0);
        e2shortname = DataUtil.manageString(json, E2SHORTNAME);
        match_note_visible = DataUtil.manageInt(json, MATCH_NOTE_VISIBLE);
        match_fournisseur = DataUtil.manageInt(json, MATCH_FOURNISSEUR);
        fk_cams_id = DataUtil.manageLong(json, FK_CAMS_ID);
        match_mi_temps = DataUtil.manageInt(json, MATCH_MI_TEMPS);
        e1name = DataUtil.manageString(json, E1NAME);
        dateString = DataUtil.manageString(json, DATE);
        // Because optString never yields null here, isCanalProvider gets an empty string, not
        // null, when the provider key is absent.
        diff = json.optString(DIFF);
        match_clip_provider = json.optString(MATCH_CLIP_PROVIDER);
    }

    /**
     * Positional constructor. Fields missing from the argument list keep Java defaults:
     * match_official_date and access stay 0, e1name and dateString stay null. Several arguments
     * are renamed on the way in: score_team_1 and score_team_2 go to match_sf1 and match_sf2,
     * match_t2_name to match_t2_fullname, match_episode_id to episode_id, and de_datelieu to
     * datelieu.
     */
    public Match(String match_t1_fullname, String match_date, String match_arbitre_1, String match_arbitre_2, String match_arbitre_3,
                 long fk_comp_id, String match_arbitre_4, long fk_equipe_id2, long fk_equipe_id1, int match_sm2, int match_sm1,
                 int match_etat_note, String match_stade_name, String match_note_user, int score_team_1, int score_team_2,
                 String match_t2_name, long match_episode_id, long match_id, String match_statut, String match_heure,
                 String match_temps_joue, String match_clip_provider, long match_stade_id, String match_note, int match_mi_temps,
                 String match_t1_shortname, String match_t2_shortname, String de_datelieu,
                 String match_menu, long symah_id, long amisco_id) {
        this.match_t1_fullname = match_t1_fullname;
        this.match_date = match_date;
        this.match_arbitre_1 = match_arbitre_1;
        this.match_arbitre_2 = match_arbitre_2;
        this.match_arbitre_3 = match_arbitre_3;
        this.fk_comp_id = fk_comp_id;
        this.match_arbitre_4 = match_arbitre_4;
        this.fk_equipe_id2 = fk_equipe_id2;
        this.fk_equipe_id1 = fk_equipe_id1;
        this.match_sm2 = match_sm2;
        this.match_sm1 = match_sm1;
        this.match_etat_note = match_etat_note;
        this.match_stade_name = match_stade_name;
        this.match_note_user = match_note_user;
        this.match_sf1 = score_team_1;
        this.match_sf2 = score_team_2;
        this.match_t2_fullname = match_t2_name;
        this.episode_id = match_episode_id;
        this.match_id = match_id;
        this.match_statut = match_statut;
        this.match_heure = match_heure;
        this.match_temps_joue = match_temps_joue;
        this.match_clip_provider = match_clip_provider;
        this.match_stade_id = match_stade_id;
        this.match_note = match_note;
        this.match_mi_temps = match_mi_temps;
        this.match_t1_shortname = match_t1_shortname;
        this.match_t2_shortname = match_t2_shortname;
        this.datelieu = de_datelieu;
        this.match_menu = match_menu;
        // These three fields are set explicitly even though the assigned values equal the
        // defaults.
        this.match_journe = null;
        this.match_is_multiplex = false;
        this.symah_id = symah_id;
        this.amisco_id = amisco_id;
        this.diff = null;
    }

    /**
     * Copies only the identity, team, score and date fields from the Event and forces access to 1.
     * match_statut and match_temps_joue stay null, so all the status checks return false, getScore
     * returns null and getTime returns -1.
     */
    public Match(Event ev) {
        this.match_t1_fullname = ev.match_t1_fullname;
        this.match_t2_fullname = ev.match_t2_fullname;
        this.match_t1_shortname = ev.match_t1_shortname;
        this.match_t2_shortname = ev.match_t2_shortname;
        this.match_diffuseur = ev.match_diffuseur;
        this.match_id = ev.match_id;
        this.match_sf1 = ev.match_sf1;
        this.match_sf2 = ev.match_sf2;
        this.fk_equipe_id1 = ev.fk_equipe_id1;
        this.fk_equipe_id2 = ev.fk_equipe_id2;
        this.access = 1;
        this.match_official_date = ev.match_official_date;
        this.match_visible_date = ev.match_visible_date;
    }


    /**
     * Must read in exactly the order and with the same types that writeToParcel uses. Booleans
     * travel as a single byte, where 1 means true. A new field has to be added at the same
     * position on both sides.
     */
    public Match(Parcel in) {
        match_t1_fullname = in.readString();
        match_visible_date = in.readLong();
        match_date = in.readString();
        fk_equipe_id2 = in.readLong();
        fk_equipe_id1 = in.readLong();
        match_affichemenez = in.readInt();
        match_sm2 = in.readInt();
        match_sm1 = in.readInt();
        // Only a byte equal to 1 is read as true, which matches the 1/0 byte written by
        // writeToParcel.
        match_is_multiplex = in.readByte() == 1;
        match_menu = in.readString();
        symah_id = in.readLong();
        match_t1_shortname = in.readString();
        match_note_user = in.readString();
        match_journe = in.readString();
        episode_id = in.readLong();
        match_id = in.readLong();
        match_official_date = in.readLong();
        e1shortname = in.readString();
        match_statut = in.readString();
        match_heure = in.readString();
        match_t2_shortname = in.readString();
        match_diffuseur = in.readString();
        match_temps_joue = in.readString();
        match_note = in.readString();
        match_stade_id = in.readLong();
        amisco_id = in.readLong();
        match_arbitre_1 = in.readString();
        match_arbitre_2 = in.readString();
        match_arbitre_3 = in.readString();
        match_arbitre_4 = in.readString();
        fk_comp_id = in.readLong();
        match_visible = in.readInt();
        match_programmation = in.readString();
        match_etat_note = in.readInt();
        match_mapping = in.readString();
        match_stade_name = in.readString();
        match_sf1 = in.readInt();
        e2name = in.readString();
        match_sf2 = in.readInt();
        match_t2_fullname = in.readString();
        datelieu = in.readString();
        match_archive = in.readInt();
        match_note_visible_date = in.readString();
        match_stat_plus_id = in.readLong();
        match_type = in.readString();
        match_group = in.readString();
        access = in.readInt();
        e2shortname = in.readString();
        match_note_visible = in.readInt();
        match_fournisseur = in.readInt();
        fk_cams_id = in.readLong();
        match_mi_temps = in.readInt();
        e1name = in.readString();
        dateString = in.readString();
        ma_note = in.readInt();
        ma_note_is_validated = in.readByte() == 1;
        diff = in.readString();
        match_clip_provider = in.readString();
    }

    /**
     * A null or empty provider gives false. Otherwise the provider is compared with CANAL ignoring
     * case, so both "CANAL" and "canal" give true.
     */
    public boolean isCanalProvider() {
        return !TextUtils.isEmpty(match_clip_provider) ? match_clip_provider.equalsIgnoreCase(CANAL) : false;
    }

    /**
     * Defined as the negation of isCanalProvider, so a null or empty provider also gives true
     * here.
     */
    public boolean isDeltatreProvider() {
        return !isCanalProvider();
    }

    /**
     * True only when match_statut equals EN_COURS ignoring case; a null or empty status gives
     * false.
     */
    public boolean isLive() {
        return !TextUtils.isEmpty(match_statut) && match_statut.equalsIgnoreCase(EN_COURS);
    }

    public boolean isFinished() {
        return !TextUtils.isEmpty(match_statut) && match_statut.equalsIgnoreCase(TERMINE);
    }

    public boolean isNotStarted() {
        return !TextUtils.isEmpty(match_statut) && match_statut.equalsIgnoreCase(PAS_COMMENCE);
    }

    /**
     * A live or finished match gives the score as "sf1 - sf2", for example 2 and 1 become "2 - 1".
     * A match that has not started gives its kick-off time formatted with dateFormat. Any other
     * status, including "a venir", null or empty, gives null.
     */
    public String getScore() {
        return !isLive() && !isFinished() ? isNotStarted() ? getDate(dateFormat) : null : match_sf1 + " - " + match_sf2;
    }

    /**
     * The result depends only on dateString; match_official_date, which the formatting methods
     * use, plays no part.
     */
    public boolean displayDate() {
        return !TextUtils.isEmpty(dateString);
    }

    /**
     * Multiplies the seconds value by 1000 and passes the boxed Long to DateFormat.format(Object),
     * which reads a Number as milliseconds; for example, 90 becomes 90000 ms. The caller supplies
     * the pattern.
     */
    public String getDate(SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(match_official_date * 1000);
    }

    /**
     * Uses the same seconds-to-milliseconds conversion as getDate, with the shared full-date
     * formatter.
     */
    public String getLeftDate() {
        return dateFormatLeft.format(match_official_date * 1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(match_t1_fullname);
        dest.writeLong(match_visible_date);
        dest.writeString(match_date);
        dest.writeLong(fk_equipe_id2);
        dest.writeLong(fk_equipe_id1);
        dest.writeInt(match_affichemenez);
        dest.writeInt(match_sm2);
        dest.writeInt(match_sm1);
        // Writes the boolean as a single byte, 1 or 0, because the Parcel constructor reads it
        // back with readByte.
        dest.writeByte((byte) (match_is_multiplex ? 1 : 0));
        dest.writeString(match_menu);
        dest.writeLong(symah_id);
        dest.writeString(match_t1_shortname);
        dest.writeString(match_note_user);
        dest.writeString(match_journe);
        dest.writeLong(episode_id);
        dest.writeLong(match_id);
        dest.writeLong(match_official_date);
        dest.writeString(e1shortname);
        dest.writeString(match_statut);
        dest.writeString(match_heure);
        dest.writeString(match_t2_shortname);
        dest.writeString(match_diffuseur);
        dest.writeString(match_temps_joue);
        dest.writeString(match_note);
        dest.writeLong(match_stade_id);
        dest.writeLong(amisco_id);
        dest.writeString(match_arbitre_1);
        dest.writeString(match_arbitre_2);
        dest.writeString(match_arbitre_3);
        dest.writeString(match_arbitre_4);
        dest.writeLong(fk_comp_id);
        dest.writeInt(match_visible);
        dest.writeString(match_programmation);
        dest.writeInt(match_etat_note);
        dest.writeString(match_mapping);
        dest.writeString(match_stade_name);
        dest.writeInt(match_sf1);
        dest.writeString(e2name);
        dest.writeInt(match_sf2);
        dest.writeString(match_t2_fullname);
        dest.writeString(datelieu);
        dest.writeInt(match_archive);
        dest.writeString(match_note_visible_date);
        dest.writeLong(match_stat_plus_id);
        dest.writeString(match_type);
        dest.writeString(match_group);
        dest.writeInt(access);
        dest.writeString(e2shortname);
        dest.writeInt(match_note_visible);
        dest.writeInt(match_fournisseur);
        dest.writeLong(fk_cams_id);
        dest.writeInt(match_mi_temps);
        dest.writeString(e1name);
        dest.writeString(dateString);
        dest.writeInt(ma_note);
        // Sent so that a rating the user has already entered survives being passed between
        // components.
        dest.writeByte((byte) (ma_note_is_validated ? 1 : 0));
        dest.writeString(diff);
        dest.writeString(match_clip_provider);
    }

    /**
     * Turns the played-time text into a whole minute, or returns -1 when the text is null or
     * empty. A text with any part that is not a number throws NumberFormatException from parseInt.
     */
    public int getTime() {
        int res = -1;
        if (!TextUtils.isEmpty(match_temps_joue)) {
            // The colon is checked first. For "45:30" only the part before the colon counts,
            // giving 45, and the seconds are dropped.
            if (match_temps_joue.contains(":")) {
                final String[] split = match_temps_joue.split(":");
                res = Integer.parseInt(split[0]);
            } else if (match_temps_joue.contains("+")) {
                // The plus sign is a regex metacharacter, so it must be escaped to split on a
                // literal "+".
                final String[] split = match_temps_joue.split("\\+");
                // Added time is summed into the result, so "90+3" gives 93.
                res = 0;
                for (String v : split) {
                    res += Integer.parseInt(v);
                }
            } else {
                // A plain number such as "67" is parsed as it stands.
                res = Integer.parseInt(match_temps_joue);
            }
        }
        return res;

    }

    /**
     * Works like getTime, except that added time is ignored: "90+3" gives 90, "45:30" gives 45,
     * and a null or empty text gives -1.
     */
    public int getTimeWithoutExtra() {
        int res = -1;
        if (!TextUtils.isEmpty(match_temps_joue)) {
            if (match_temps_joue.contains(":")) {
                final String[] split = match_temps_joue.split(":");
                res = Integer.parseInt(split[0]);
            } else if (match_temps_joue.contains("+")) {
                final String[] split = match_temps_joue.split("\\+");
                res = Integer.parseInt(split[0]);
            } else {
                res = Integer.parseInt(match_temps_joue);
            }
        }
        return res;
    }

    /**
     * True for "a venir" in any letter case. For "pas commence" it uses equals rather than
     * equalsIgnoreCase, so that status must match its case exactly. A null or empty status gives
     * false.
     */
    public boolean isBeforeMatch() {
        return !TextUtils.isEmpty(match_statut) && (match_statut.equalsIgnoreCase(A_VENIR) || match_statut.equals(PAS_COMMENCE));
    }

    /**
     * Applies the same test as isLive: EN_COURS, ignoring case.
     */
    public boolean isRunning() {
        return !TextUtils.isEmpty(match_statut) && match_statut.equalsIgnoreCase(EN_COURS);
    }

    /**
     * Builds the label lazily, only while the cache is null or empty. After that, each call
     * returns the cached text and ignores the context passed in. If either team id is missing, the
     * label is the generic "all matches" string resource; otherwise the format resource is filled
     * with both full team names.
     */
    public String getSpinnerText(Context context) {
        if (TextUtils.isEmpty(match_spinner)) {
            if (!isSpinnerAllMatch()) {
                match_spinner = context.getString(R.string.match_spinner_format, match_t1_fullname, match_t2_fullname);
            } else {
                match_spinner = context.getString(R.string.match_spinner_all_match);
            }
        }
        return match_spinner;
    }

    public boolean isSpinnerAllMatch() {
        // A team id below 1 counts as absent. For example, fk_equipe_id1 = 0 with fk_equipe_id2 =
        // 12 gives true, which selects the all-matches spinner label.
        return fk_equipe_id2 < 1 || fk_equipe_id1 < 1;
    }
}
