/*
 * Fills statistics and match-center views from data driven by a scenario id. setLayout picks a
 * layout builder from the playlist's scenario id. Each builder fills the shared title, description
 * and time fields through setCommonLayout, may inflate a header with club logos and player photos,
 * and attaches a StatItemAdapter or StatTwoTeamsItemAdapter to the list. Separate helpers choose
 * which StatItem field gives a title or value for a scenario, localize known stat titles, and
 * spread a match item's events over seven fixed rows. A player or team id of -1 means absent
 * throughout.
 */
package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.StatItemAdapter;
import com.galvimex.andcanal.adapters.StatTwoTeamsItemAdapter;
import com.galvimex.andcanal.bo.MatchCenterMatchEvent;
import com.galvimex.andcanal.bo.MatchCenterMatchItem;
import com.galvimex.andcanal.bo.StatItem;
import com.galvimex.andcanal.bo.StatPlaylist;
import com.galvimex.andcanal.image.CanalAsyncImageView;

import java.util.Iterator;

public class StatsHelper {
    
    private static final String BRACKET_OPEN        = " (";
    private static final String BRACKET_CLOSE       = ")";
    /**
     * Event type codes compared with MatchCenterMatchEvent.t in setPlayerEvents; events with any
     * other code are skipped.
     */
    public static final int     CODE_BUT            = 5;
    public static final int     CODE_BUT_CSC        = 7;
    public static final int     CODE_CARTON_JAUNE   = 17;
    public static final int     CODE_CARTON_ROUGE   = 18;
    public static final int     CODE_ENTREE         = 21;
    public static final int     CODE_SORTIE         = 22;

    /**
     * Raw titles matched exactly, and case-sensitively, in getMatchCenterItemText and replaced
     * there by localized resources.
     */
    private final static String PASSES_RÉUSSIES     = "Passes Réussies";
    private final static String PASSES_COURTES      = "Passes courtes";
    private final static String PASSES_LONGUES      = "Passes longues";
    private final static String PASSES_MOYENNES     = "Passes moyennes";
    private final static String METRES_EN_SPRINT    = "mètres en sprint";


    /**
     * Only scenarios 18 and 19 read item.name; every other scenario, listed or default, reads
     * item.nom, and idequipe does not affect the result.
     */
    public static String getItemTitle(StatItem item, int idequipe, int scenario) {
        String title;
        switch (scenario) {
            case 2:
            case 4:
            case 9:
            case 10:
            case 22:
            case 23:
            case 24:
                title = item.nom;
                break;
            case 18:
            case 19:
                title = item.name;
                break;
            default:
                title = item.nom;
                break;
        }
        return title;
    }

    /**
     * Resets all seven rows to GONE and their own-goal markers to INVISIBLE, then walks m.mEvents,
     * writing each recognised event into the current row and moving to the next row. With a null
     * or empty event list it returns with everything hidden.
     */
    public static void setPlayerEvents(MatchCenterMatchItem m, RelativeLayout rel1, RelativeLayout rel2, RelativeLayout rel3,
            RelativeLayout rel4, RelativeLayout rel5, RelativeLayout rel6, RelativeLayout rel7, TextView item1, TextView csc1,
            TextView item2, TextView csc2, TextView item3, TextView csc3, TextView item4, TextView csc4, TextView item5,
            TextView csc5, TextView item6, TextView csc6, TextView item7, TextView csc7){

        rel1.setVisibility(View.GONE);
        rel2.setVisibility(View.GONE);
        rel3.setVisibility(View.GONE);
        rel4.setVisibility(View.GONE);
        rel5.setVisibility(View.GONE);
        rel6.setVisibility(View.GONE);
        rel7.setVisibility(View.GONE);

        csc1.setVisibility(View.INVISIBLE);
        csc2.setVisibility(View.INVISIBLE);
        csc3.setVisibility(View.INVISIBLE);
        csc4.setVisibility(View.INVISIBLE);
        csc5.setVisibility(View.INVISIBLE);
        csc6.setVisibility(View.INVISIBLE);
        csc7.setVisibility(View.INVISIBLE);

        if (m.mEvents == null || m.mEvents.size() == 0) {
            return;
        }
        RelativeLayout relative = rel1;
        TextView item = item1;
        TextView csc = csc1;
        Iterator iterator = m.mEvents.iterator();
        // Always one more than the number of rows filled so far; it selects the row that the next
        // recognised event is written into.
        int nbRows = 1;
        while (iterator.hasNext()) {
            MatchCenterMatchEvent me = (MatchCenterMatchEvent) iterator.next();
            // Each row starts without its own-goal marker, and only code 7 turns the marker on.
            csc.setVisibility(View.INVISIBLE);
            // An own goal (7) uses the same goal icon as a normal goal and also shows the row's
            // own-goal marker.
            if(me.t==CODE_BUT_CSC) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feuille_match_but, 0, 0);
                csc.setVisibility(View.VISIBLE);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            } else if(me.t==CODE_BUT) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feuille_match_but, 0, 0);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            } else if(me.t==CODE_CARTON_JAUNE) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feuille_match_yellow_card, 0, 0);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            } else if(me.t==CODE_CARTON_ROUGE) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feuille_match_red_card, 0, 0);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            } else if(me.t==CODE_ENTREE) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.match_center_in, 0, 0);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            } else if(me.t==CODE_SORTIE) {
                item.setText(me.m);
                item.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.match_center_out, 0, 0);
                relative.setVisibility(View.VISIBLE);
                nbRows++;
            }
            // Only recognised codes increment nbRows, so an unknown event leaves the current row
            // in place. For example, events with codes 5, 3 and 17 put the goal in row 1 and the
            // yellow card in row 2.
            if(nbRows==1){
                relative = rel1;
                item = item1;
                csc = csc1;
            }else if(nbRows==2){
                relative = rel2;
                item = item2;
                csc = csc2;
            }else if(nbRows==3){
                relative = rel3;
                item = item3;
                csc = csc3;
            }else if(nbRows==4){
                relative = rel4;
                item = item4;
                csc = csc4;
            }else if(nbRows==5){
                relative = rel5;
                item = item5;
                csc = csc5;
            }else if(nbRows==6){
                relative = rel6;
                item = item6;
                csc = csc6;
            }else if(nbRows==7){
                relative = rel7;
                item = item7;
                csc = csc7;
            }else if(nbRows>7){
                return;
            }
        }
    }

    /**
     * Replaces a known French title with its localized string and appends the value in brackets
     * when the value is not empty. For example, "Passes courtes" with "12" becomes the jeu_court
     * string followed by " (12)". Unknown titles are kept as they are.
     */
    public static String getMatchCenterItemText(String title, String value, Context context) {
        if(!TextUtils.isEmpty(title)) {
            if (title.equals(PASSES_RÉUSSIES)) {
                title = context.getString(R.string.match_center_stat_passes_reussies);
            } else if (title.equals(PASSES_COURTES)) {
                title = context.getString(R.string.match_center_stat_jeu_court);
            } else if (title.equals(PASSES_LONGUES)) {
                title = context.getString(R.string.match_center_stat_jeu_long);
            } else if (title.equals(PASSES_MOYENNES)) {
                title = context.getString(R.string.match_center_stat_jeu_moyen);
            } else if (title.equals(METRES_EN_SPRINT)) {
                title = context.getString(R.string.match_center_stat_metres_en_sprint);
            }
        }
        if(!TextUtils.isEmpty(value)) {
            title += BRACKET_OPEN + value + BRACKET_CLOSE;
        }
        return title;
    }


    /**
     * Scenarios 17 and 19 always read value1; otherwise an idequipe of 1 selects value1 and any
     * other id selects value2.
     */
    public static String getItemValue(StatItem item, int idequipe, int scenario) {
        String value;
        switch (scenario) {
            case 17:
            case 19:
                value = item.value1;
                break;
            default:
                value = idequipe == 1 ? item.value1 : item.value2;
                break;
        }
        return value;
    }

    /**
     * Routes the scenario id to a builder. Single player or team scenarios get the one-sided
     * header, comparison scenarios get the two-sided header (after the wider frame on tablets),
     * and scenario 19 gets no header. Unlisted ids build nothing, but the view is still made
     * visible.
     */
    public static void setLayout(Context context, String desc, String time, StatPlaylist playlist, View view, boolean isTablet) {
        switch (playlist.scenarioID) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 13:
            case 15:
            case 17:
            case 20:
            case 21:
                setLayoutScenarioPlayerOrTeam(context, desc, time, view, playlist);
                break;
            case 2:
            case 4:
            case 8:
            case 10:
                if (isTablet) {
                    setLargeLayout(context, view);
                }
                setLayoutScenarioCompareTeamsOrPlayers(context, desc, time, view, playlist);
                break;
            case 6:
            case 12:
            case 14:
            case 16:
            case 24:
                if (isTablet) {
                    setLargeLayout(context, view);
                }
                setLayoutScenarioCompareTeamsOrPlayers(context, desc, time, view, playlist);
                break;
            case 9:
            case 11:
            case 18:
            case 22:
            case 23:
            case 25:
            case 26:
                setLayoutScenarioPlayerOrTeam(context, desc, time, view, playlist);
                break;
            case 19:
                setLayoutScenarioNoHeader(desc, time, view, playlist);
                break;
            default:
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the header background and sets parentRelative to the stats_large_layout width with
     * wrap-content height; the view must contain both ids.
     */
    public static void setLargeLayout(Context context, View view) {
        view.findViewById(R.id.header).setBackgroundResource(R.drawable.header_dialog_520);
        LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.stats_large_layout),
                LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.parentRelative).setLayoutParams(params);
    }

    public static void setLayoutScenarioCompareTeamsOrPlayers(Context context, String desc, String time, View view, StatPlaylist playlist) {
        // Any player id other than -1 makes the header show player names instead of team names.
        boolean withPlayer = playlist.idJoueur1 != -1 || playlist.idJoueur2 != -1;
        View header = null;
        // The phone-specific header is used only when a player is shown and the is_phone boolean
        // resource is true.
        if (withPlayer && context.getResources().getBoolean(R.bool.is_phone)) {
            header = LayoutInflater.from(context).inflate(R.layout.item_stat_header_two_teams_phone, null, false);
        } else {
            header = LayoutInflater.from(context).inflate(R.layout.item_stat_header_two_teams, null, false);
        }
        final ListView list = (ListView) view.findViewById(R.id.list);

        CanalAsyncImageView image = ((CanalAsyncImageView)header.findViewById(R.id.image));
        CanalAsyncImageView image2 = ((CanalAsyncImageView)header.findViewById(R.id.image2));
        CanalAsyncImageView image_player_1 = ((CanalAsyncImageView)header.findViewById(R.id.image_player_1));
        CanalAsyncImageView image_player_2 = ((CanalAsyncImageView)header.findViewById(R.id.image_player_2));
        TextView teamName = ((TextView)header.findViewById(R.id.teamName));
        TextView teamName2 = ((TextView)header.findViewById(R.id.teamName2));

        setCommonLayout(desc, time, view, playlist);

        image.setUrl(IconHelper.getClubLogoUrl(playlist.idEquipe1));
        image2.setUrl(IconHelper.getClubLogoUrl(playlist.idEquipe2));

        // An absent player's photo view is removed with GONE rather than left empty.
        if (playlist.idJoueur1 != -1) {
            withPlayer = true;
            image_player_1.setUrl(IconHelper.getPlayerPhotoUrl(playlist.idJoueur1));
        } else {
            image_player_1.setVisibility(View.GONE);
        }
        if (playlist.idJoueur2 != -1) {
            withPlayer = true;
            image_player_2.setUrl(IconHelper.getPlayerPhotoUrl(playlist.idJoueur2));
        } else {
            image_player_2.setVisibility(View.GONE);
        }

        // When only one player id is set, both name fields still take nameJoueur1 and nameJoueur2
        // rather than the team names.
        if (withPlayer) {
            teamName.setText(playlist.nameJoueur1);
            teamName2.setText(playlist.nameJoueur2);
        } else {
            teamName.setText(playlist.nameEquipe1);
            teamName2.setText(playlist.nameEquipe2);
        }


        // The header is added before setAdapter, as ListView required on older platform versions,
        // and is passed as not selectable.
        list.addHeaderView(header, null, false);
        BaseAdapter adapter = new StatTwoTeamsItemAdapter(playlist.statItems, playlist.scenarioID);
        list.setAdapter(adapter);
    }

    /**
     * With both team ids at -1, the list gets no header and side 1. Otherwise a header is built
     * for team 2 when team 1 is -1, and for team 1 in every other case. When that side's player id
     * is set, the player photo and player name fill the second image and the name field; otherwise
     * that image is hidden and the team name is shown. The side number passed to StatItemAdapter
     * matches the header's side.
     */
    public static void setLayoutScenarioPlayerOrTeam(Context context, String desc, String time, View view, StatPlaylist playlist) {
        final ListView list = (ListView) view.findViewById(R.id.list);

        setCommonLayout(desc, time, view, playlist);

        BaseAdapter adapter;
        if (playlist.idEquipe1 == -1 && playlist.idEquipe2 == -1) {
            adapter = new StatItemAdapter(playlist.statItems, 1, playlist.scenarioID);
            list.setAdapter(adapter);
        } else {
            View header = LayoutInflater.from(context).inflate(R.layout.item_stat_header, null, false);

            CanalAsyncImageView image = ((CanalAsyncImageView)header.findViewById(R.id.image));
            CanalAsyncImageView image2 = ((CanalAsyncImageView)header.findViewById(R.id.image2));
            TextView teamName = ((TextView)header.findViewById(R.id.teamName));

            if (playlist.idEquipe1 == -1) {
                image.setUrl(IconHelper.getClubLogoUrl(playlist.idEquipe2));

                if (playlist.idJoueur2 != -1) {
                    image2.setUrl(IconHelper.getPlayerPhotoUrl(playlist.idJoueur2));
                    teamName.setText(playlist.nameJoueur2);
                } else {
                    image2.setVisibility(View.GONE);
                    teamName.setText(playlist.nameEquipe2);
                }


                list.addHeaderView(header, null, false);
                adapter = new StatItemAdapter(playlist.statItems, 2, playlist.scenarioID);
                list.setAdapter(adapter);
            } else {
                // This first name is always overwritten by one of the two branches below.
                teamName.setText(playlist.nameJoueur1);
                image.setUrl(IconHelper.getClubLogoUrl(playlist.idEquipe1));

                if (playlist.idJoueur1 != -1) {
                    image2.setUrl(IconHelper.getPlayerPhotoUrl(playlist.idJoueur1));
                    teamName.setText(playlist.nameJoueur1);
                } else {
                    image2.setVisibility(View.GONE);
                    teamName.setText(playlist.nameEquipe1);
                }


                list.addHeaderView(header, null, false);
                adapter = new StatItemAdapter(playlist.statItems, 1, playlist.scenarioID);
                list.setAdapter(adapter);
            }
        }

    }

    /**
     * Used for scenario 19: only the common fields and a StatItemAdapter for side 1, with no
     * header.
     */
    public static void setLayoutScenarioNoHeader(String desc, String time, View view, StatPlaylist playlist) {
        final ListView list = (ListView) view.findViewById(R.id.list);

        setCommonLayout(desc, time, view, playlist);

        BaseAdapter adapter;
        adapter = new StatItemAdapter(playlist.statItems, 1, playlist.scenarioID);
        list.setAdapter(adapter);
    }

    /**
     * Sets the title from playlist.nom and sets the time text in every case. An empty desc hides
     * the description_rel container when the layout has one, and otherwise hides the desc TextView
     * itself.
     */
    public static void setCommonLayout(String desc, String time, View view,StatPlaylist playlist) {

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(playlist.nom);
        if (TextUtils.isEmpty(desc)) {
            if(view.findViewById(R.id.description_rel)!=null){
                view.findViewById(R.id.description_rel).setVisibility(View.GONE);
            } else {
                TextView description = (TextView)view.findViewById(R.id.desc);
                description.setVisibility(View.GONE);
            }
        } else {
            TextView description = (TextView)view.findViewById(R.id.desc);
            description.setText(desc);
        }
        TextView time_ = (TextView) view.findViewById(R.id.time);
        time_.setText(time);
    }
}
