/*
 * A 66-unit header row that offers picking local music. It shows an add icon followed by a bold
 * white label, both vertically centered and indented from the leading edge. The list selector
 * drawable gives pressed feedback. The row sets no click handling of its own, so any tap action
 * must be attached by whoever holds it.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class MusicHeadCell  extends LinearLayout {
    public MusicHeadCell(Context context) {
        super(context);
        setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        // The -1 width means match parent, so the row spans its container at a fixed height of 66.
        setLayoutParams(LayoutHelper.createLinear(-1, 66));
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A 15-unit leading margin indents the icon and label group from the row edge.
        addView(linearLayout,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,15f,0,0,0));
        ImageView imageView=new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_add_local_music);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        TextView textView=new TextView(context);
        textView.setTypeface(Theme.boldTypeface);
        textView.setText(LocaleController.getString(R.string.select_local_music));
        // The label is white, and the row sets only a selector background, so the label is
        // readable only over a darker backdrop behind the row.
        textView.setTextColor(0xffffffff);
        textView.setTextSize(16);
        // A 10-unit margin separates the label from the icon.
        linearLayout.addView(textView,LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,10,0,0,0));
    }
}
