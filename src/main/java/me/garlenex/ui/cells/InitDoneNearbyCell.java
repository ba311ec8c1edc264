/*
 * Builds a fixed-height list row for a nearby user. The row shows an avatar with an online marker,
 * a name line, a detail line of age, distance and relationship, and a follow button at the
 * trailing edge. The constructor lays out every child once and mirrors the horizontal rules when
 * LocaleController.isRTL is set. Callers then fill the row through setName, setDirect, setAvatar
 * and setOnline. The follow button starts in its active style and setOnFollowClickListener wires
 * it up; following switches it to a passive state, and no method here switches it back, so a
 * reused row keeps that state.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class InitDoneNearbyCell extends RelativeLayout {

  private AvatarView avatarView;

  private TextView directView, tvName;

  private LinearLayout followLayout;
  private TextView followView;

  public InitDoneNearbyCell(Context context) {
    super(context);
    setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 76));

    avatarView = new AvatarView(context);
    avatarView.setId(R.id.init_avatar);
    RelativeLayout.LayoutParams params =
        LayoutHelper.createRelative(56, 56, RelativeLayout.CENTER_VERTICAL, 0, 0, 0, 15);
    addView(avatarView, params);

    LinearLayout centerLayout = new LinearLayout(context);
    centerLayout.setOrientation(LinearLayout.VERTICAL);
    params =
        LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 10, 0,
            100, 0);
    // The text column is placed beside the avatar by the avatar's id: to its left in right-to-left
    // layouts and to its right otherwise.
    if (LocaleController.isRTL) {
      params.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
    } else {
      params.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
    }
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(centerLayout, params);

    tvName = new TextView(context);
    tvName.setTextSize(16);
    tvName.setTextColor(0xff242427);
    tvName.setTypeface(Theme.typefaceRegular);
    tvName.setEllipsize(TextUtils.TruncateAt.END);
    tvName.setSingleLine();
    centerLayout.addView(tvName, LayoutHelper.createLinear(-1, LayoutParams.WRAP_CONTENT));
    directView = new TextView(context);
    directView.setTextSize(14);
    directView.setTextColor(Theme.accentColor);
    directView.setTypeface(Theme.typefaceRegular);
    directView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
    centerLayout.addView(directView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));

    followLayout = new LinearLayout(context);
    followLayout.setBackgroundResource(R.drawable.bg_initdone_follow);
    followLayout.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
    followLayout.setGravity(Gravity.CENTER);
    params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 30);
    // In right-to-left layouts the button sits at the parent's left edge with a 15dp gap,
    // otherwise at the right edge, so it always stays at the trailing side.
    if (LocaleController.isRTL) {
      params.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    } else {
      params.setMargins(0, 0, AndroidUtilities.dp(15), 0);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
    params.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(followLayout, params);
    followView = new TextView(context);
    followView.setTextSize(14);
    followView.setTextColor(0xffff237d);
    followView.setText(LocaleController.getString(R.string.like));
    followView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
    followView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_moment_add, 0, 0, 0);
    followLayout.addView(followView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    DividerSmallCell divide = new DividerSmallCell(context);
    params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    // The 81dp left inset is set without checking isRTL, so the divider is inset from the left in
    // both directions.
    params.setMargins(AndroidUtilities.dp(81), 0, 0, 0);
    addView(divide, params);
  }

  /**
   * Turns the button into a passive label: it stops taking clicks, loses its background and icon,
   * and shows the accent-coloured already-liked text. View.setOnClickListener makes a view
   * clickable again, so call this after setOnFollowClickListener, not before.
   */
  public void following() {
    followLayout.setClickable(false);
    followLayout.setBackgroundResource(0);
    followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    followView.setText(LocaleController.getString(R.string.already_like));
    followView.setTextColor(Theme.accentColor);
  }

  public void setOnFollowClickListener(View.OnClickListener onClick) {
    // The caller's listener is wrapped together with this cell in a FollowClickListener instead of
    // being attached directly.
    followLayout.setOnClickListener(new FollowClickListener(this, onClick));
  }

  private String getDistance(double distance) {
    // Negative distances are shown as the km-away string filled with "0.0"; zero and above go
    // through TimeUtils.distance.
    return distance >= 0.0 ? TimeUtils.distance(distance) : LocaleController.getString(
        R.string.km_away, "0.0");
  }

  /**
   * 用戶數據
   * 
   * @param gender int
   * @param age int
   * @param distance double
   * @param relationship int
   */
  public void setDirect(int gender, int age, double distance, int relationship) {// directView
    // Genders 1, 2 and 3 each pick an icon; any other value leaves whatever icon the view already
    // had, which carries over when rows are reused.
    if (gender == 1) {
      LayoutHelper.setBounds(directView, R.mipmap.ic_shake_male, 0, 0, 0);
    } else if (gender == 2) {
      LayoutHelper.setBounds(directView, R.mipmap.ic_shake_female, 0, 0, 0);
    } else if (gender == 3) {
      LayoutHelper.setBounds(directView, R.mipmap.ic_shake_other, 0, 0, 0);
    }
    String single = "";
    if (relationship == 1) {
      single = ", " + LocaleController.getString(R.string.relationship_single);
    }
    // For age 25, distance 1.5 and relationship 1, the text is "25, " then the formatted distance,
    // then ", " and the single label; any other relationship value drops the last part.
    directView.setText(age + ", " + getDistance(distance) + single);
  }

  /**
   * set數據
   * 
   * @param name String
   */
  public void setName(String name) {// tvName
    // Null or empty names are skipped, so the previous name stays visible instead of being
    // cleared.
    if (!TextUtils.isEmpty(name)) {
      tvName.setText(name);
    }
  }

  /**
   * 載入avatar
   * 
   * @param img String
   */
  public void setAvatar(String img) {// avatarView
    avatarView.setImageResource(img);
  }

  /**
   * 在線與否
   * 
   * @param timestamp int
   */
  public void setOnline(int timestamp) {// avatarView
    long now = System.currentTimeMillis() / 1000;
    // The timestamp is compared in seconds with now; a user counts as online only when it is
    // positive and less than 300 seconds old. With now 10000, timestamp 9800 gives 200, which is
    // online, while 9700 gives exactly 300, which is not.
    boolean isOnline = timestamp > 0 && (now - timestamp) < 5 * 60;
    if (isOnline) {
      avatarView.setOnline(true);
    } else {
      avatarView.setOnline(false);
    }
  }
}
