/*
 * Draws a 50dp group row with a 32dp avatar, a nickname beside it and a 1px divider along the
 * bottom, mirrored for right-to-left locales. A white outer background sits under an inner layout
 * that carries the list selector, and all children live in that inner layout. setData fills the
 * avatar and name in one call, and setVisDiv toggles the divider.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;

public class ListGroupItemCell extends RelativeLayout {

  private final AvatarView mAvatarView;// 顯示圖片
  private final NickNameView mName;// 顯示暱稱
  private final DividerSmallCell view;

  public ListGroupItemCell(Context context) {
    super(context);
    setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 50));
    setBackgroundColor(0xffffffff);
    RelativeLayout layout = new RelativeLayout(context);
    layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    addView(layout);
    mAvatarView = new AvatarView(context);
    mAvatarView.setId(R.id.group_avatarview);

    RelativeLayout.LayoutParams imagePrams =
        LayoutHelper.createRelative(32, 32, 10, 0, 0, 0);
    imagePrams.addRule(RelativeLayout.CENTER_VERTICAL);
    imagePrams
        .addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
    layout.addView(mAvatarView, imagePrams);

    mName = new NickNameView(context);

    RelativeLayout.LayoutParams nickParams =
        LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6, 0, 0, 0);
    if (LocaleController.isRTL) {
      nickParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
    } else {
      nickParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
    }
    nickParams.addRule(RelativeLayout.CENTER_VERTICAL);
    layout.addView(mName, nickParams);

    view = new DividerSmallCell(context);
    RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1);
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layout.addView(view, lp);
  }

  public void setData(String img, String name) {
    setAvatar(img);
    setName(name);
  }

  public void setAvatar(String img) {
    mAvatarView.setImageResource(img);
  }

  public void setName(String name) {
    // Null or empty names become an empty string, so a reused row never keeps the previous group's
    // name.
    if (TextUtils.isEmpty(name)) {
      name = "";
    }
    mName.setText(name);
  }

  public void setVisDiv(boolean flag) {
    // Only switches between VISIBLE and INVISIBLE, so the 1px row keeps its space either way; if
    // the divider were GONE, neither branch would match and nothing would change.
    if (flag && view.getVisibility() == view.INVISIBLE) {
      view.setVisibility(view.VISIBLE);
    } else if (!flag && view.getVisibility() == view.VISIBLE) {
      view.setVisibility(view.INVISIBLE);
    }
  }

}
