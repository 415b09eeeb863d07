/*
 * Callback that receives the clicked list position together with its typed data item.
 */
package com.galvimex.andcanal.abstracts;

public interface OnListItemClickedListener<K>
{
    public void onItemClicked(int position, K data);
}
