/*
 * Fills the moment list header with the users from a successful answer. Only the User items of a
 * list result are copied into a new list and passed to the header. Nothing changes on failure, on
 * a non-list result, or before the header exists.
 */
package me.garlenex.ui.fragments.nearby;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.User;

/**
 * Answer to NearbyMomentFragment's request for the people nearby who posted moments: they fill the header.
 */
class NearbyFriendsCallback implements RequestCallback {
    private final NearbyMomentFragment fragment;

    NearbyFriendsCallback(NearbyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(boolean successed, Object result) {
        if (successed && result instanceof List && fragment.userHeader != null) {
            ArrayList<User> users = new ArrayList<>();
            for (Object item : (List<?>) result) {
                if (item instanceof User) {
                    users.add((User) item);
                }
            }
            fragment.userHeader.setData(users);
        }
    }
}
