/*
 * Shows a shared item as a card. The card has a 100dp square picture, a title and up to two lines
 * of description at the top, and a small type label at the bottom. Data comes in either as four
 * strings or as a ShareMessage, and both paths go through setImg, setTitle, setDesc and setType.
 * The content type chooses a fallback picture when no image address is given, and the type string
 * chooses the label text. The same keys, "URL", "PROFILE", "GROUPINTRO", "ARTICLELIST" and
 * "ARTICLEDETAIL", drive both.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.ShareMessage;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class MomentTypeCell extends LinearLayout {

  private final ImageView pic;
  private final TextView title, desc, type;

  public MomentTypeCell(Context context) {
    super(context);
    setBackgroundColor(0xfff7f7f7);
    LinearLayout rootView = new LinearLayout(context);
    rootView.setOrientation(LinearLayout.HORIZONTAL);
    rootView.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
    addView(rootView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    LinearLayout avatarLayout = new LinearLayout(context);
    rootView.addView(avatarLayout, LayoutHelper.createLinear(100, 100));
    pic = new ImageView(context);
    pic.setImageResource(R.mipmap.ic_default_avatar);
    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
    avatarLayout.addView(pic, LayoutHelper.createLinear(-1, -1));

    RelativeLayout rightLayout = new RelativeLayout(context);
    rightLayout.setPadding(
        AndroidUtilities.dp(10),
        AndroidUtilities.dp(10),
        AndroidUtilities.dp(5),
        AndroidUtilities.dp(10));
    rootView.addView(rightLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 100));
    LinearLayout centerLayout = new LinearLayout(context);
    centerLayout.setOrientation(LinearLayout.VERTICAL);
    rightLayout.addView(centerLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_TOP));

    title = new TextView(context);
    title.setSingleLine();
    title.setTextColor(0xff242427);
    title.setTextSize(14);
    title.setEllipsize(TextUtils.TruncateAt.END);
    centerLayout.addView(title, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    desc = new TextView(context);
    desc.setMaxLines(2);
    desc.setTextSize(14);
    desc.setTextColor(0xff494951);
    desc.setEllipsize(TextUtils.TruncateAt.END);
    centerLayout.addView(desc, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F,
        5.0F, 0.0F, 0.0F));

    LinearLayout descLayout = new LinearLayout(context);
    // The right column is 100dp tall like the picture, with the text block pinned to its top and
    // this label row pinned to its bottom, so the label stays at the card's foot whatever the
    // description length.
    rightLayout.addView(descLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

    type = new TextView(context);
    type.setTextSize(12);
    type.setTextColor(0xffb8b3b4);
    descLayout.addView(type, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
  }

  public void setArgs(String img, String titleStr, String descStr, String typeStr) {
    // The type string is used twice: once as the content type for choosing the fallback picture
    // and once for the label.
    setImg(img, typeStr);
    setTitle(titleStr);
    setDesc(descStr);
    setType(typeStr);
  }

  public void setArgs(ShareMessage m) {
    // A null message is ignored and leaves the previous contents in place.
    if (m != null) {
      setImg(m.getAvatar(), m.getContentType());
      setTitle(m.getName());
      setDesc(m.getSubDesc());
      setType(m.getType());
    }
  }

  public void setImg(String img, String contentType) {
    // Loads the given address with the default avatar as placeholder; for an empty address with a
    // known content type, the block below then starts a second load of a fixed resource into the
    // same view.
    ApplicationLoader.imageLoader.load(img).dontAnimate().placeholder(R.mipmap.ic_default_avatar).into(pic);

    // For example, an empty address with "GROUPINTRO" loads the group icon, and both article kinds
    // load the circle icon; an unknown content type or a non-empty address keeps only the first
    // load.
    if (!TextUtils.isEmpty(contentType) && TextUtils.isEmpty(img)) {
      if ("URL".equals(contentType)) {
        ApplicationLoader.imageLoader.load(R.mipmap.ic_default_avatar).into(pic);
      } else if ("PROFILE".equals(contentType)) {
        ApplicationLoader.imageLoader.load(R.mipmap.ic_default_avatar).into(pic);
      } else if ("GROUPINTRO".equals(contentType)) {
        ApplicationLoader.imageLoader.load(R.mipmap.ic_my_group).into(pic);
      } else if ("ARTICLELIST".equals(contentType)) {
        ApplicationLoader.imageLoader.load(R.mipmap.ic_circle).into(pic);
      } else if ("ARTICLEDETAIL".equals(contentType)) {
        ApplicationLoader.imageLoader.load(R.mipmap.ic_circle).into(pic);
      }
    }
  }

  public void setTitle(String titleStr) {
    // Empty titles hide the view with GONE, so the description moves up into the title's place.
    if (!TextUtils.isEmpty(titleStr)) {
      title.setVisibility(View.VISIBLE);
      title.setText(titleStr);
    } else {
      title.setVisibility(View.GONE);
    }
  }

  public void setDesc(String descStr) {
    // Empty descriptions are removed with GONE rather than shown blank.
    if (!TextUtils.isEmpty(descStr)) {
      desc.setVisibility(View.VISIBLE);
      desc.setText(descStr);
    } else {
      desc.setVisibility(View.GONE);
    }
  }

  public void setType(String typeStr) {
    if (!TextUtils.isEmpty(typeStr)) {
      // "URL" clears the label, and the other four keys show a localized name followed by " >". An
      // empty or unknown string leaves the label as it was, so old text carries over on reused
      // cells.
      if ("URL".equals(typeStr)) {
        type.setText("");
      } else if ("PROFILE".equals(typeStr)) {
        type.setText(LocaleController.getString(R.string.profile) + " >");
      } else if ("GROUPINTRO".equals(typeStr)) {
        type.setText(LocaleController.getString(R.string.group) + " >");
      } else if ("ARTICLELIST".equals(typeStr)) {
        type.setText(LocaleController.getString(R.string.topic) + " >");
      } else if ("ARTICLEDETAIL".equals(typeStr)) {
        type.setText(LocaleController.getString(R.string.topic_information) + " >");
      }
    }
  }

  public void setType(int type) {
    // The numeric codes map as 1 topic, 2 topic information, 4 profile and 5 group; 3 and any
    // other value leave the label unchanged.
    if (type == 1) {
      this.type.setText(LocaleController.getString(R.string.topic) + " >");
    } else if (type == 2) {
      this.type.setText(LocaleController.getString(R.string.topic_information) + " >");
    } else if (type == 3) {

    } else if (type == 4) {
      this.type.setText(LocaleController.getString(R.string.profile) + " >");
    } else if (type == 5) {
      this.type.setText(LocaleController.getString(R.string.group) + " >");
    }
  }
}
