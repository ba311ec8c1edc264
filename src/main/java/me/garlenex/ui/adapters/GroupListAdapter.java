/*
 * Shows each GroupItem in a GroupCell by passing its name, icon, member count, distance and intro.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.view.View;

import me.garlenex.models.GroupItem;
import me.garlenex.ui.cells.GroupCell;

/**
 * The nearby groups, one GroupCell each; a click gives the GroupItem to the OnItemClickListener.
 */
public class GroupListAdapter extends CellAdapter {

    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View setViewCell(int viewType) {
        return new GroupCell(context);
    }

    @Override
    public void setData(Object data, View view, int position) {
        GroupItem item = (GroupItem) data;
        GroupCell cell = (GroupCell) view;
        // Every row object must be a GroupItem. The last argument is always false here.
        cell.setData(item.getName(), item.getIcon(), item.getMemberCount(), item.getDistance(), item.getIntro(), false);
    }
}
