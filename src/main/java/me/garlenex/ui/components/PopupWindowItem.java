package me.garlenex.ui.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries of a popup menu: an id (given back on click) and a text each.
 */
public class PopupWindowItem {

    public final List<Integer> ids = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();

    public void add(int id, String text) {
        ids.add(id);
        texts.add(text);
    }

    public int size() {
        return ids.size();
    }
}
