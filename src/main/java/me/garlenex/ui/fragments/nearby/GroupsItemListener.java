/*
 * Opens the group chat for a tapped nearby group by turning the GroupItem's id into a GroupInfo
 * for ChatFragment.
 */
package me.garlenex.ui.fragments.nearby;

import me.garlenex.models.GroupItem;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.im.GroupInfo;

/**
 * A nearby group of NearbyGroupsFragment was tapped: its group chat opens.
 */
class GroupsItemListener implements CellAdapter.OnItemClickListener {
    private final NearbyGroupsFragment fragment;

    GroupsItemListener(NearbyGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void click(Object item) {
        // Other item types, and taps while the fragment has no activity, are ignored.
        if (item instanceof GroupItem && fragment.getBaseActivity() != null) {
            fragment.getBaseActivity().presentFragment(ChatFragment.instance(new GroupInfo(((GroupItem) item).getId())));
        }
    }
}
