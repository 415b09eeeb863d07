/*
 * Pager adapter base that also reports a count of new items for each type.
 */
package com.galvimex.andcanal.abstracts;

import android.support.v4.view.PagerAdapter;

public abstract class PagerAdapterWithBullets extends PagerAdapter
{
    public abstract int getNewItemsNumber(int type);
}
