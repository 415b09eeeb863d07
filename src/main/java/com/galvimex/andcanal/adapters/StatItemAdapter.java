/*
 * Shows StatItem rows, each with a title and an optional value. Both come from StatsHelper, using
 * the item together with the id and scenarioId given at construction. Rows alternate through the
 * layout's even flag, the last row hides its bottom divider, and no row can be tapped.
 */
package com.galvimex.andcanal.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.StatItem;
import com.galvimex.andcanal.bo.TimelineEvent;
import com.galvimex.andcanal.helpers.StatsHelper;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class StatItemAdapter extends ArrayListAdapter<StatItem> {

    private int id;
    private int scenarioId;

	public StatItemAdapter(final ArrayList<StatItem> data, int id, int scenarioId) {
		super(data);
		this.id = id;
		this.scenarioId = scenarioId;
	}

	/**
	 * Position 0 is skipped. For any other position, the item is treated as a TimelineEvent and
	 * its is_new flag is cleared before all rows are rebound.
	 */
	public void setCheckedItem(int position) {
		if (position > 0) {
			TimelineEvent te = (TimelineEvent) (Object) getItem(position);
			te.is_new = false;
		}

		notifyDataSetChanged();
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, StatItem item) {
		final ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.playerName);
            holder.value = (TextView) convertView.findViewById(R.id.stat_value);
            holder.divider = convertView.findViewById(R.id.divider_bottom);
            holder.dividerRight = convertView.findViewById(R.id.divider2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		((EvenRelativeLayout) convertView).setEven(position % 2 == 0);

		String title = StatsHelper.getItemTitle(item, id, scenarioId);
		// Only the first letter is upper-cased, so "passes" becomes "Passes"; a one-letter title
		// is left as it is.
		if(!TextUtils.isEmpty(title) && title.length() > 1) {
		    title = title.substring(0, 1).toUpperCase() + title.substring(1);
		}
        holder.title.setText(title);
        String value = StatsHelper.getItemValue(item, id, scenarioId);
        // An empty value hides both the value and its right divider so the title stands alone. The
        // else branch restores them on recycled rows.
        if (TextUtils.isEmpty(value)) {
        	holder.value.setVisibility(View.GONE);
        	holder.dividerRight.setVisibility(View.GONE);
        } else {
        	holder.value.setText(value);
        	holder.value.setVisibility(View.VISIBLE);
        	holder.dividerRight.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the row height while dropping the divider under the last row.
        if (position == getCount() - 1) {
        	holder.divider.setVisibility(View.INVISIBLE);
        } else {
        	holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
	}

	private class ViewHolder {
		TextView title;
        TextView value;
        View divider, dividerRight;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public int getLayoutId() {
		return R.layout.item_stat;
	}
}
