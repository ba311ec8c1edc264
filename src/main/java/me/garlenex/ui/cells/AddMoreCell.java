/*
 * Builds a bordered tile with an image stacked above a caption, the pair centered as one column;
 * it starts with the ic_note_photo image and the take_moment string, and setImg and setText
 * replace them.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.SquareRelativeLayout;

public class AddMoreCell extends SquareRelativeLayout {
    private final TextView titleView;
    private ImageView selfView;
    private Context context;

    /**
     * Replaces the caption as given, with no empty-string check, so an empty value blanks it.
     */
    public void setText(String text) {
        titleView.setText(text);
    }

    public void setImg(int resId) {
        selfView.setImageResource(resId);
    }

    public AddMoreCell(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bg_white_gray_border);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // CENTER_IN_PARENT centers the whole column in the tile, while CENTER_HORIZONTAL on the
        // column centers the image and caption against each other.
        LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT);
        addView(container, params);

        selfView = new ImageView(context);
        selfView.setId(R.id.photo_moment);
        selfView.setImageResource(R.mipmap.ic_note_photo);
        LinearLayout.LayoutParams selfParams = LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(selfView,selfParams);

        titleView = new TextView(context);
        titleView.setText(LocaleController.getString(R.string.take_moment));
        titleView.setTextSize(12);
        titleView.setTextColor(Theme.subtitleColor);
        titleView.setTypeface(Theme.typeface);
        LinearLayout.LayoutParams titleParams = LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(titleView, titleParams);
    }
}
