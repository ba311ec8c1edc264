package me.garlenex.ui.components;

import android.content.Context;
import android.widget.ListView;

/**
 * ListView of rows grouped under letters (the country list), with fast scroll by letter.
 */
public class LetterSectionsListView extends ListView {

    public LetterSectionsListView(Context context) {
        super(context);
    }
}
