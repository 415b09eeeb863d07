/*
 * Lets a list request items by worker type and parameters, with a key for saved item state.
 */
package com.galvimex.andcanal.abstracts;

import android.os.Bundle;

import com.galvimex.andcanal.data.DataService.WORKER_TYPE;

public interface ListViewLoader {

	public final static String	SAVE_STATE_ITEMS	= "SaveStateItems";

	public void loadItems(WORKER_TYPE worker_type, Bundle bundle);
}
