/*
 * Shows StatItem rows that compare two teams: a title plus one value per team, all from
 * StatsHelper with the scenarioId given at construction. The item's focus field picks which team's
 * value, if any, is highlighted. Rows alternate shading, the last row has no bottom divider, and
 * none can be tapped.
 */
package com.galvimex.andcanal.adapters;

import android.graphics.Color;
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

public class StatTwoTeamsItemAdapter extends ArrayListAdapter<StatItem> {

    private int scenarioId;

	public StatTwoTeamsItemAdapter(final ArrayList<StatItem> data, int scenarioId) {
		super(data);
		this.scenarioId = scenarioId;
	}

	/**
	 * Position 0 is left alone. Other items are treated as TimelineEvent and have is_new cleared
	 * before the list is rebound.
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
            holder.value1 = (TextView) convertView.findViewById(R.id.stat_value_1);
            holder.value2 = (TextView) convertView.findViewById(R.id.stat_value_2);
            holder.divider = convertView.findViewById(R.id.divider_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		((EvenRelativeLayout) convertView).setEven(position % 2 == 0);

		// StatsHelper is called with 0 for the title and with 1 and 2 for the first and second
		// team values.
		String title = StatsHelper.getItemTitle(item, 0, scenarioId);
		if(!TextUtils.isEmpty(title) && title.length() > 1) {
		    title = title.substring(0, 1).toUpperCase() + title.substring(1);
		}
        holder.title.setText(title);
        // Values are set even when empty; neither value view is ever hidden.
        holder.value1.setText(StatsHelper.getItemValue(item, 1, scenarioId));
        holder.value2.setText(StatsHelper.getItemValue(item, 2, scenarioId));

        if (position == getCount() - 1) {
        	holder.divider.setVisibility(View.INVISIBLE);
        } else {
        	holder.divider.setVisibility(View.VISIBLE);
        }

        // focus 1 shows the first value as black on white and focus 2 does the same for the
        // second. Any other focus, such as 0, leaves both values as plain white text. Each branch
        // resets both colours because rows are recycled.
        if (item.focus == 1) {
        	holder.value1.setBackgroundColor(Color.WHITE);
        	holder.value1.setTextColor(Color.BLACK);
        } else {
        	holder.value1.setBackgroundResource(0);
        	holder.value1.setTextColor(Color.WHITE);
        }

        if (item.focus == 2) {
        	holder.value2.setBackgroundColor(Color.WHITE);
        	holder.value2.setTextColor(Color.BLACK);
        } else {
        	holder.value2.setBackgroundResource(0);
        	holder.value2.setTextColor(Color.WHITE);
        }

        return convertView;
	}

	private class ViewHolder {
		TextView title;
        TextView value1,value2;
        View divider;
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
		return R.layout.item_stat_two_teams;
	}
}
