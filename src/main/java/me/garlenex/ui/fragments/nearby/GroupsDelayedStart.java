package me.garlenex.ui.fragments.nearby;

/**
 * Runs a moment after NearbyGroupsFragment's view is made: asks for the groups and offers to create one.
 */
class GroupsDelayedStart implements Runnable {
    private final NearbyGroupsFragment fragment;

    GroupsDelayedStart(NearbyGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Holds the fragment strongly; while this task waits in a queue, the fragment cannot be
        // collected.
        fragment.requestGroupsAndOfferCreate();
    }
}
