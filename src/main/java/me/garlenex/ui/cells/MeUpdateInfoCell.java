/*
 * Renders a selectable option row: a text label, a check icon at the trailing edge shown only
 * while selected, and a bottom divider. The cell keeps the selection flag itself. setChecked
 * updates both the flag and the icon, and getChecked reads the flag back. Callers set the text and
 * may hide the divider with setLinearVisibility.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class MeUpdateInfoCell extends LinearLayout {
  public MeUpdateInfoCell(Context context) {
    super(context);
    setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    this.setOrientation(VERTICAL);
    setBackgroundColor(0xffffffff);
    RelativeLayout rootView = new RelativeLayout(context);
    rootView.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    addView(rootView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    mNickName = new TextView(context);
    mNickName.setTextColor(Theme.textColorPrimary);
    mNickName.setTextSize(14);
    mNickName.setTypeface(Theme.typefaceRegular);
    mNickName.setLineSpacing(2.0f, 1.2f);
    mNickName.setGravity(Gravity.CENTER_VERTICAL);
    // The label has a fixed 50dp height, which sets the row height, and its text is vertically
    // centred within it.
    RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 50, 13, 0, 0, 0);
    lp.addRule(RelativeLayout.CENTER_VERTICAL);
    rootView.addView(
        mNickName,
        lp);

    mSelectView = new ImageView(context);
    mSelectView.setVisibility(View.GONE);
    mSelectView.setImageResource(R.mipmap.ic_me_select);
    RelativeLayout.LayoutParams selectParams =
        LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 13, 0);
    selectParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // ALIGN_PARENT_END exists only from API 17, so older devices fall back to the right edge and
    // do not mirror the icon for right-to-left layouts.
    if (Build.VERSION.SDK_INT >= 17) {
      selectParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    } else {
      selectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }
    rootView.addView(
        mSelectView,
        selectParams);

    mSmallcell = new DividerSmallCell(context);
    RelativeLayout.LayoutParams paramLin =
        LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1);
    paramLin.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    rootView.addView(mSmallcell, paramLin);
  }

  private TextView mNickName;
  private ImageView mSelectView;
  private DividerSmallCell mSmallcell;

  public void setLinearVisibility(int VisibilityType) {
    // Takes one of View.VISIBLE, View.INVISIBLE or View.GONE and applies it to the divider as
    // given.
    mSmallcell.setVisibility(VisibilityType);
  }

  public boolean getChecked() {
    // Returns the last value passed to setChecked, or false if setChecked was never called.
    return mCurrentCheck;
  }

  private boolean mCurrentCheck;

  public void setChecked(boolean flag) {
    mCurrentCheck = flag;
    if (mCurrentCheck) {
      // The check icon uses GONE when unselected, so it takes no space in the row.
      mSelectView.setVisibility(View.VISIBLE);
    } else {
      mSelectView.setVisibility(View.GONE);
    }
  }

  public void setText(String name) {
    mNickName.setText(name);
  }
}
