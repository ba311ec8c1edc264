package me.garlenex.ui.fragments.nearby;

import me.garlenex.UserSession;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.ChatSelectActivity;
import me.garlenex.ui.components.MessageDialog;

/**
 * The "create a group here" tip of NearbyGroupsFragment: once confirmed it is not shown again to this user,
 * and the friend picker opens to start the new group.
 */
class CreateGroupTipCallback implements MessageDialog.OnConfirmListener {
    private final NearbyGroupsFragment fragment;

    CreateGroupTipCallback(NearbyGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        PrefsHelper.setBoolean("create_group_tip_new"
                + (UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0), true);
        if (fragment.getBaseActivity() != null) {
            ChatSelectActivity selectFragment = ChatSelectActivity.instance(true);
            selectFragment.setAddFriendType(ChatSelectActivity.AddFriendType.NEWCHAT);
            fragment.getBaseActivity().presentFragment(selectFragment);
        }
    }
}
