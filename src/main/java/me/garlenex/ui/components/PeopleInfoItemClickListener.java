package me.garlenex.ui.components;

import me.garlenex.models.User;
import me.garlenex.ui.adapters.PraiseAdapter;
import me.garlenex.ui.base.BaseFragment2;

/**
 * A person in the list of those who liked: the list slides away and the person's profile opens.
 */
class PeopleInfoItemClickListener implements PraiseAdapter.OnItemClickListener {

    private final PeopleInfoDialog dialog;
    private final BaseFragment2 fragment;

    PeopleInfoItemClickListener(PeopleInfoDialog dialog, BaseFragment2 fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void click(Object item) {
        if (!(item instanceof User)) {
            return;
        }
        User user = (User) item;
        dialog.hideing();
        if (fragment != null && fragment.getVerticalLayout() != null) {
            fragment.getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
        }
    }
}
