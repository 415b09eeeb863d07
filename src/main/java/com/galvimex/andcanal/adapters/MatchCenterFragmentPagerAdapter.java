/*
 * Supplies the match-center pager with one fragment and one tab title per page, mapping each pager
 * position to a MENU_MATCH_CENTER_PHONE constant. If a menu list has been given, position p picks
 * the constant whose ordinal is stored at index p of that list; otherwise p is used as the ordinal
 * directly. getItem and getPageTitle use the same mapping, so each page and its title stay paired.
 * setData must be called before any page appears, because getCount reports zero until then.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.fragments.MatchCenterActionPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterAttitudeOffensivePhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterDataPhysicalPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterDistributionPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterHiglightsPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterPanelPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAveragePhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterReportMatchPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterTopPlayersPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterVolumeSetPhoneFragment;
import com.galvimex.andcanal.smalltablets.MatchCenterActivity.MENU_MATCH_CENTER_PHONE;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

public class MatchCenterFragmentPagerAdapter extends NetcoFragmentPagerAdapter {
    /**
     * Stays false until setData runs, which keeps the pager empty until the menu is known.
     */
    private boolean mInitialized = false;
    /**
     * Ordinals of MENU_MATCH_CENTER_PHONE constants in display order; null or empty means the
     * first ten constants are shown in ordinal order.
     */
    private ArrayList<Integer> mMenuItems;
    private Context mContext;

    public MatchCenterFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }
    
    /**
     * Replaces the page list and notifies the pager so it queries getCount, getItem and
     * getPageTitle again; passing null or an empty list still marks the adapter initialized and
     * switches to the default ordinal order.
     */
    public void setData(ArrayList<Integer> menuItems) {
        mMenuItems = menuItems;
        mInitialized = true;
        notifyDataSetChanged();
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        
    }

    @Override
    public Fragment getItem(int pos) {
        MENU_MATCH_CENTER_PHONE item = null;
        
        // Example: with menu items [3, 0], position 0 maps to values()[3] and position 1 to
        // values()[0]; a stored value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        if (mMenuItems != null && mMenuItems.size() != 0) {
            item = MENU_MATCH_CENTER_PHONE.values()[mMenuItems.get(pos)];
        } else {
            item = MENU_MATCH_CENTER_PHONE.values()[pos];
        }
        
        NetcoDataFragment fragment = null;
        // A new fragment instance is created on each call; a constant with no case here leaves
        // fragment null, and that null is what gets returned.
        switch (item) {
            case TABLEAU_DE_BORD:
                fragment = new MatchCenterPanelPhoneFragment();
                break;
            case FEUILLE_DE_MATCH:
                fragment = new MatchCenterReportMatchPhoneFragment();
                break;
            case VOLUME_DE_JEU:
                fragment = new MatchCenterVolumeSetPhoneFragment();
                break;
            case POSITIONS_MOYENNES:
                fragment = new MatchCenterPositionsAveragePhoneFragment();
                break;
            case FAITS_MARQUANTS:
                fragment = new MatchCenterHiglightsPhoneFragment();
                break;
            case DONNEES_PHYSIQUES:
                fragment = new MatchCenterDataPhysicalPhoneFragment();
                break;
            case ATTITUDE_OFFENSIVE:
                fragment = new MatchCenterAttitudeOffensivePhoneFragment();
                break;
            case DISTRIBUTION:
                fragment = new MatchCenterDistributionPhoneFragment();
                break;
            case FIL_ACTION:
                fragment = new MatchCenterActionPhoneFragment();
                break;
            case TOP_PLAYERS:
                fragment = new MatchCenterTopPlayersPhoneFragment();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MENU_MATCH_CENTER_PHONE item = null;

        // Uses the same position-to-constant mapping as getItem, so each tab title matches the
        // fragment shown at that position.
        if (mMenuItems != null && mMenuItems.size() != 0) {
            item = MENU_MATCH_CENTER_PHONE.values()[mMenuItems.get(position)];
        } else {
            item = MENU_MATCH_CENTER_PHONE.values()[position];
        }

        CharSequence ret = null;
        // Each title is read from string resources through the Context stored at construction; any
        // constant without a case falls back to the base adapter's title.
        switch (item) {
            case FEUILLE_DE_MATCH:
                ret = mContext.getString(R.string.match_center_menu_feuille_de_match);
                break;
            case ATTITUDE_OFFENSIVE:
                ret = mContext.getString(R.string.match_center_menu_attitude_offensive);
                break;
            case DISTRIBUTION:
                ret = mContext.getString(R.string.match_center_menu_distribution);
                break;
            case DONNEES_PHYSIQUES:
                ret = mContext.getString(R.string.match_center_menu_donn_es_physiques);
                break;
            case FIL_ACTION:
                ret = mContext.getString(R.string.match_center_menu_fil_action_phone);
                break;
            case FAITS_MARQUANTS:
                ret = mContext.getString(R.string.match_center_faits_marquants);
                break;
            case POSITIONS_MOYENNES:
                ret = mContext.getString(R.string.match_center_menu_positions_moyennes);
                break;
            case TABLEAU_DE_BORD:
                ret = mContext.getString(R.string.match_center_menu_tableau_de_bord);
                break;
            case VOLUME_DE_JEU:
                ret = mContext.getString(R.string.match_center_menu_volume_de_jeu);
                break;
            case TOP_PLAYERS:
                ret = mContext.getString(R.string.match_center_menu_top_joueurs);
                break;
            default:
                ret = super.getPageTitle(position);
        }

        return ret;
    }

    @Override
    public int getCount() {
        int size = 0;

        // Example: before setData the count is 0; after setData(null) or an empty list it is 10;
        // after setData with three ordinals it is 3. In the default case getItem indexes values()
        // by raw position, so 10 must not exceed the number of enum constants.
        if (mInitialized) {
            int nb = 10;
            if (mMenuItems != null && mMenuItems.size() != 0) {
                nb = mMenuItems.size();
            }
            size = nb;
        }

        return size;
    }

}
