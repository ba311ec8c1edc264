/*
 * Builds one entry of a menu list: a 36dp round icon, a title, an unread badge and a trailing
 * arrow, with an inset divider below. A flexible spacer between the title and the badge pushes the
 * badge and arrow to the far end. Callers set the icon and title, update the badge through
 * setUnReadCount, and can drop the divider with hideLine.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.utils.AndroidUtilities;

public class MeItemCell extends LinearLayout {

  private final TextView text;
  private final TextView messageCount;
  private final CircleImageView imgPhoto;

  public MeItemCell(Context context) {
    super(context);
    this.setOrientation(VERTICAL);
    this.setBackgroundColor(0xffffffff);
    LinearLayout navLayout = new LinearLayout(context);
    navLayout.setOrientation(HORIZONTAL);
    navLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    addView(navLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    imgPhoto = new CircleImageView(context);
    navLayout.addView(
        imgPhoto,
        LayoutHelper.createLinear(36, 36, Gravity.CENTER_VERTICAL, 20, 0, 15, 0));

    text = new TextView(context);
    text.setTypeface(Theme.typefaceRegular);
    text.setTextColor(Theme.textColorPrimary);
    text.setTextSize(16);
    text.setText(LocaleController.getString(R.string.my_moments));
    navLayout.addView(text,
        LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

    View view = new View(context);
    // This zero-width view with weight 1 takes all the spare width, and its 56dp height sets the
    // row height.
    navLayout.addView(view, LayoutHelper.createLinear(0, 56, 1.0F, Gravity.CENTER_VERTICAL));
    messageCount = new TextView(context);
    messageCount.setVisibility(View.GONE);
    messageCount.setBackgroundResource(R.drawable.bg_im_newmsg);
    messageCount.setTextSize(12);
    // This later call wins, so the badge starts INVISIBLE and keeps its place in the row until
    // setUnReadCount is first called.
    messageCount.setVisibility(View.INVISIBLE);
    messageCount.setTextColor(0xffffffff);
    messageCount.setTypeface(Theme.typefaceBold);
    messageCount.setGravity(Gravity.CENTER);
    messageCount.setMinWidth(AndroidUtilities.dp(24));
    messageCount.setMinHeight(AndroidUtilities.dp(24));
    navLayout.addView(messageCount,
        LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

    TextView rightText = new TextView(context);
    rightText.setTextSize(12);
    if (LocaleController.isRTL) {
      LayoutHelper.setBounds(rightText, 0, 0, R.mipmap.ic_jiantou_rtl, 0);
    } else {
      LayoutHelper.setBounds(rightText, 0, 0, R.mipmap.ic_jiantou, 0);
    }
    rightText.setCompoundDrawablePadding(AndroidUtilities.dp(2));
    rightText.setTextColor(0xffff237d);
    rightText.setTypeface(Theme.typefaceBold);
    rightText.setGravity(Gravity.CENTER);
    navLayout.addView(rightText,
        LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0,
            20, 0));

    LinearLayout divide = new LinearLayout(context);
    // The 71dp left padding on the wrapper insets the divider from the row's left edge.
    LayoutHelper.setPadding(divide, AndroidUtilities.dp(71), 0, 0, 0);
    addView(divide,
        LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    mSmallcell = new DividerSmallCell(context);
    divide.addView(mSmallcell);
  }

  public void setImageRes(int id) {
    imgPhoto.setImageResource(id);
  }

  public void setTitle(String model) {
    text.setText(model);
  }

  public void hideLine() {
    // Hides the divider with GONE; no method here shows it again.
    mSmallcell.setVisibility(View.GONE);
  }

  /**
   * Declared after the constructor but assigned inside it, so it is set before any public method
   * can run.
   */
  private DividerSmallCell mSmallcell;

  public void setUnReadCount(int count) {
    // Positive counts show the number, e.g. 3 becomes "3". Zero or negative counts remove the
    // badge with GONE, so the row stops reserving its space.
    if (count > 0) {
      messageCount.setVisibility(View.VISIBLE);
      messageCount.setText("" + count);
    } else {
      messageCount.setVisibility(View.GONE);
    }
  }
}
