/*
 * Builds the profile header: a clickable row with a 64dp avatar, a bold name over an id line, and
 * a trailing edit-profile label with an arrow. The name and id lines start as resource strings
 * until setName and setChatId replace them. The row and the avatar are separate click targets, and
 * each is wired through its own wrapper listener.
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
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;

public class MeHeadView extends LinearLayout {

  private TextView nameView, idView;
  private LinearLayout layout;
  private AvatarView avatarView;

  public MeHeadView(Context context) {
    super(context);
    this.setOrientation(VERTICAL);
    setBackgroundColor(0xffffffff);
    layout = new LinearLayout(context);
    layout.setOrientation(HORIZONTAL);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    addView(layout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    avatarView = new AvatarView(context);
    // The 64dp avatar gets 30dp above and below, which sets the row height because the other
    // children wrap their content.
    layout.addView(avatarView, LayoutHelper.createLinear(64, 64, 15.0F, 30.0F, 15.0F, 30.0F));

    LinearLayout center = new LinearLayout(context);
    center.setOrientation(LinearLayout.VERTICAL);
    // Weight 1 lets the text column take the leftover width, which pushes the edit label to the
    // far end of the row.
    layout.addView(center, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, 1.0F, Gravity.CENTER_VERTICAL));

    nameView = new TextView(context);
    nameView.setTypeface(Theme.typefaceBold);
    nameView.setTextColor(Theme.textColorPrimary);
    nameView.setTextSize(18);
    nameView.setText(LocaleController.getString(R.string.app_name));
    nameView.setTypeface(Theme.typefaceBold);
    center.addView(nameView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));

    idView = new TextView(context);
    idView.setTextSize(14);
    idView.setText(LocaleController.getString(R.string.garlenex_id));
    idView.setTypeface(Theme.typefaceRegular);
    idView.setTextColor(Theme.textColorSecondary);
    center.addView(idView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, 0.0F, 5.0F, 0.0F, 0.0F));

    TextView rightView = new TextView(context);
    rightView.setGravity(Gravity.CENTER_VERTICAL);
    rightView.setText(LocaleController.getString(R.string.edit_profile));
    rightView.setTextColor(Theme.accentColor);
    rightView.setTextSize(12);
    rightView.setTypeface(Theme.typefaceRegular);
    rightView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
    // In right-to-left layouts the arrow goes on the label's left with the mirrored icon;
    // otherwise it goes on the right.
    if (LocaleController.isRTL) {
      rightView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_jiantou_rtl, 0, 0, 0);
    } else {
      rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_jiantou, 0);
    }
    layout.addView(rightView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, 20.0F, 0.0F, 20.0F, 0.0F));
  }

  public void setName(String name) {
    nameView.setText(name);
  }

  public void setChatId(String chatId) {
    // Produces the localized id label, a colon and a space, then the id, e.g. "<label>: 12345"; a
    // null id is appended as the text "null".
    idView.setText(LocaleController.getString(R.string.garlenex_id) + ": " + chatId);
  }

  public void setAvatar(String img, int unread) {
    // The unread count is handed to the avatar together with the image.
    avatarView.setImageResource(img, unread);
  }

  public void onLayoutClickListener(View.OnClickListener onClick) {
    layout.setOnClickListener(new LayoutClickListener(this, onClick));
  }

  public void onAvatarClickListener(View.OnClickListener onClick) {
    // The avatar sits inside the clickable row, so once it has its own listener, taps on it go to
    // that listener instead of the row's.
    avatarView.setOnClickListener(new AvatarClickListener(this, onClick));
  }
}
