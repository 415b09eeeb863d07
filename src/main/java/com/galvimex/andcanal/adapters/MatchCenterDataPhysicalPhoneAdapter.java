/*
 * Phone variant of the physical data adapter: it keeps all of its binding and changes only the row
 * layout returned by getLayoutId.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterPlayerDataPhysical;

import java.util.ArrayList;

public class MatchCenterDataPhysicalPhoneAdapter extends MatchCenterDataPhysicalAdapter {

	public MatchCenterDataPhysicalPhoneAdapter(Context context, ArrayList<MatchCenterPlayerDataPhysical> data) {
		super(context, data);	
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_donnees_physiques_phone;
	}
}
