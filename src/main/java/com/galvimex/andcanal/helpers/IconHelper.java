package com.galvimex.andcanal.helpers;

import com.galvimex.andcanal.R;

/**
 * The predictions' IconHelper with the image paths fixed: club logos (per LOGO_SIZE), player
 * photos and competition logos on the same static host, plus the timeline icon of an action.
 */
public class IconHelper extends com.galvimex.andcanalpronos.helpers.IconHelper {

    private static final String CLUB_LOGO_PATH = "logos/teams/%d.png";
    private static final String CLUB_LOGO_SIZE_PATH = "logos/teams/%2$d%1$s.png";
    private static final String PLAYER_PHOTO_PATH = "logos/players/%d.png";
    private static final String COMPETITION_LOGO_PATH = "logos/competitions/%d.png";
    private static final String COMPETITION_MULTIPLEX_LOGO_PATH = "logos/competitions/%d_multiplex.png";

    private static final String ACTION_GOAL = "but";
    private static final String ACTION_YELLOW_CARD = "carton_jaune";
    private static final String ACTION_RED_CARD = "carton_rouge";
    private static final String ACTION_SUBSTITUTION = "remplacement";

    public static String getClubLogoUrl(long clubId) {
        return getClubLogoUrl(CLUB_LOGO_PATH, clubId);
    }

    public static String getClubLogoUrl(long clubId, LOGO_SIZE size) {
        return getClubLogoUrl(CLUB_LOGO_SIZE_PATH, clubId, size);
    }

    public static String getPlayerPhotoUrl(long playerId) {
        return getPlayerPhotoUrl(PLAYER_PHOTO_PATH, playerId);
    }

    public static String getCompitionLogo(long competitionId) {
        return getClubLogoUrl(COMPETITION_LOGO_PATH, competitionId);
    }

    public static String getCompitionMultiplexLogo(long competitionId) {
        return getClubLogoUrl(COMPETITION_MULTIPLEX_LOGO_PATH, competitionId);
    }

    /**
     * The timeline icon of an event's ev_type_action, compared ignoring case, or 0 when the action
     * has none.
     */
    public static int getIconFromAction(String action) {
        if (ACTION_GOAL.equalsIgnoreCase(action)) {
            return R.drawable.time_line_but_2;
        } else if (ACTION_YELLOW_CARD.equalsIgnoreCase(action)) {
            return R.drawable.time_line_carton_jaune;
        } else if (ACTION_RED_CARD.equalsIgnoreCase(action)) {
            return R.drawable.time_line_carton_rouge;
        } else if (ACTION_SUBSTITUTION.equalsIgnoreCase(action)) {
            return R.drawable.in_out;
        }
        return 0;
    }
}
