package me.garlenex.ui.base;

import android.os.Bundle;

/**
 * A BaseFragment2 under the name some screens use, with its request tag as clientTag.
 */
public class ActionBarFragment extends BaseFragment2 {

    protected int clientTag;

    public ActionBarFragment() {
        super();
        clientTag = requestTag;
    }

    public ActionBarFragment(Bundle args) {
        super(args);
        clientTag = requestTag;
    }
}
