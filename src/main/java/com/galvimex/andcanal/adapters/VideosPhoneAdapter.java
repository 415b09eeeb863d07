/*
 * Binds a list of Video items to rows of the item_video_phone layout. doGetView caches each row's
 * child views in a ViewHolder stored as the row's tag, then fills in the image, the upper-cased
 * title, an optional description and a new-item badge from the Video. The is_new flag controls
 * both the badge and how many description lines show. setOldItem clears that flag and triggers a
 * redraw, so the row switches to the old style.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Video;
import com.galvimex.asyncimageview.AsyncImageViewWithLoader;

import java.util.ArrayList;

public class VideosPhoneAdapter extends ArrayListAdapter<Video> {

    /**
     * Fallback line limits for the description of new and old items; the constructor replaces both
     * with integer resources.
     */
    private int maxLinesDescNew = 2;
    private int maxLinesDescOld = 3;

    /**
     * A single transparent drawable, set as the default drawable of every row's image view.
     */
    private Drawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

    public VideosPhoneAdapter(Context context, ArrayList<Video> data) {
        super(data);
        maxLinesDescNew = context.getResources().getInteger(R.integer.timeline_desc_max_lines_new);
        maxLinesDescOld = context.getResources().getInteger(R.integer.timeline_desc_max_lines_old);
    }

    /**
     * Changes the Video at position in place, so the change survives view recycling.
     * notifyDataSetChanged then rebinds the rows, which hides the badge and applies
     * maxLinesDescOld.
     */
    public void setOldItem(int position) {
        final Video tl = (Video) getItem(position);
        tl.is_new = false;
        notifyDataSetChanged();
    }

    @Override
    public View doGetView(int position, View convertView, ViewGroup parent, Video item) {

        ViewHolder vh = null;
        // A null tag means this row view has not been bound before. Its children are looked up
        // once and cached here, and later reuse reads them back from the tag.
        if (convertView.getTag() == null) {
            vh = new ViewHolder();
            vh.image = (AsyncImageViewWithLoader) convertView.findViewById(R.id.image);
            vh.image.setDefaultImageDrawable(transparentDrawable);
            vh.isNew = (ImageView) convertView.findViewById(R.id.is_new);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.image.setUrl(item.v_image);
        vh.title.setText(item.v_titre.toUpperCase());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the description with
        // GONE, which also frees its space in the row.
        if (!TextUtils.isEmpty(item.v_s_titre)) {
            vh.desc.setVisibility(View.VISIBLE);
            vh.desc.setText(item.v_s_titre);
        } else {
            vh.desc.setVisibility(View.GONE);
        }
        if (item.is_new) {
            vh.desc.setMaxLines(maxLinesDescNew);
        } else {
            vh.desc.setMaxLines(maxLinesDescOld);
        }
        vh.isNew.setVisibility(item.is_new ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        AsyncImageViewWithLoader image;
        ImageView isNew;
        TextView title;
        TextView desc;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_phone;
    }
}
