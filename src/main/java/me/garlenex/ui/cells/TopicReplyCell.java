/*
 * Renders one reply in a topic thread. A header row holds an avatar, a name and date column, and
 * an icon at the trailing edge. Below it, an optional quoted block shows the earlier message as
 * text or image, followed by the reply body, also shown as text or image. Callers fill the cell
 * through setters. setContent and setImage switch the body between commentText and imageView.
 * setOldText and hideOldLayouy toggle the quoted block. Both image setters prefer a local file
 * found by id through ExpressionManager and fall back to the URL, decoding as GIF when the URL
 * ends in ".gif".
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class TopicReplyCell extends RelativeLayout {

    private AvatarView avatarView;
    private NickNameView name;
    private TextView date;
    private LinearLayout oldLayout;
    private TextView oldText;
    private TextView commentText;
    private ImageView imageView, oldImageView;

    public TopicReplyCell(Context context) {
        super(context);

        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(R.color.divider));
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutHelper.setMargins(lineLayoutParams, AndroidUtilities.dp(57), 0, 0, 0);
        // A one-pixel divider is added before the content, along the top edge, with a 57dp margin
        // set through LayoutHelper.
        addView(line, lineLayoutParams);

        LinearLayout root = new LinearLayout(context);
        root.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
        // The list selector background is on root, so the press highlight covers the padded
        // content and not the divider.
        root.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, LayoutHelper.createRelative(MATCH_PARENT, WRAP_CONTENT));

        RelativeLayout header = new RelativeLayout(context);
        root.addView(header, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        avatarView = new AvatarView(context);
        // The id is required because the name and date column is positioned LEFT_OF or RIGHT_OF
        // the avatar by this id.
        avatarView.setId(R.id.topic_reply_comment);
        RelativeLayout.LayoutParams ivAvatarParams = LayoutHelper.createRelative(32, 32);
        LayoutHelper.setMargins(ivAvatarParams, 0, 0, AndroidUtilities.dp(10), 0);
        header.addView(avatarView, ivAvatarParams);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT);
        // The column sits to the left of the avatar under RTL and to the right otherwise.
        if (LocaleController.isRTL) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        }
        header.addView(layout, layoutParams);

        name = new NickNameView(context);
        name.setGravity(Gravity.BOTTOM);
        name.setTextSize(14.0f);
        name.setColor(0xffBD4074);
        layout.addView(name, LayoutHelper.createLinear(WRAP_CONTENT, 16));

        date = new TextView(context);
        date.setGravity(Gravity.TOP);
        date.setTextSize(12.0f);
        date.setTextColor(0xffB8B3B4);
        date.setTypeface(UiStyles.regularTypeface);
        layout.addView(date, LayoutHelper.createLinear(WRAP_CONTENT, 16));

        ImageView ivHeart = new ImageView(context);
        ivHeart.setImageResource(R.mipmap.ic_topic_details_comment);
        ivHeart.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lParams = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT);
        // The icon is pinned to whichever edge is trailing for the current layout direction.
        lParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(ivHeart, lParams);

        oldLayout = new LinearLayout(context);
        oldLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutHelper.setPadding(oldLayout, AndroidUtilities.dp(10), AndroidUtilities.dp(6), AndroidUtilities.dp(15), AndroidUtilities.dp(6));
        oldLayout.setBackgroundResource(R.drawable.bg_topic_comment);
        // The quoted block starts hidden, and only setOldText makes it visible.
        oldLayout.setVisibility(GONE);
        // The quoted block uses the same LayoutHelper offsets as the body container below, so the
        // two line up.
        root.addView(oldLayout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 42, 10, 0, 0));

        oldText = new TextView(context);
        oldText.setTextSize(14);
        oldText.setTypeface(UiStyles.regularTypeface);
        oldText.setLineSpacing(2, 1.2f);
        oldLayout.addView(oldText, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 10, 0));

        oldImageView = new ImageView(context);
        oldImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        oldImageView.setVisibility(GONE);
        oldLayout.addView(oldImageView, LayoutHelper.createLinear(80, 80));

        RelativeLayout contentRelativeLayout = new RelativeLayout(context);
        root.addView(contentRelativeLayout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 42, 10, 0, 0));

        commentText = new TextView(context);
        commentText.setTextSize(16.0f);
        commentText.setTextColor(0xff494951);
        commentText.setTypeface(UiStyles.regularTypeface);
        commentText.setLineSpacing(2, 1.1f);
        contentRelativeLayout.addView(commentText, LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT));

        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentRelativeLayout.addView(imageView, LayoutHelper.createRelative(80, 80));

    }

    public void setOldText(String oldMessage) {
        // This shows the quoted block and hides any quoted image, switching it to text mode.
        // oldText itself is never hidden, so a later setOldImage shows the image under this text.
        if (oldLayout.getVisibility() == GONE) oldLayout.setVisibility(VISIBLE);
        oldImageView.setVisibility(GONE);
        // The message is parsed as HTML first, then emoji are replaced in the resulting spans.
        // Emoji sizing uses commentText's font metrics.
        oldText.setText(EmojiManager.getInstance().replaceEmoji(Html.fromHtml(oldMessage), commentText.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
    }

    public void hideOldLayouy() {
        if (oldLayout.getVisibility() == VISIBLE) oldLayout.setVisibility(GONE);
    }

    public void setAvatarResource(String url, int default_res) {
        // Only url is passed on to avatarView.
        avatarView.setImageResource(url);
    }

    public void setAvatarClick(final OnClickListener listener) {
        // This replaces any listener set earlier by setAvatarClickListener, which does the same
        // thing. Whichever is called last wins.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * This is the inverse of setImage: it hides the image and shows the text, so a body previously
     * set as an image is cleared.
     */
    public void setContent(String message) {
        imageView.setVisibility(GONE);
        commentText.setVisibility(VISIBLE);
        // Unlike setOldText, the string is not parsed as HTML, so any markup shows as literal
        // text.
        commentText.setText(EmojiManager.getInstance().replaceEmoji(message, commentText.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
    }

    public void setOldImage(String id, String url) {
        // An empty id or URL returns with no change, so a quoted image from an earlier call stays
        // as it was.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) return;
        oldImageView.setVisibility(View.VISIBLE);
        // The local path is derived from id. If that file exists it is loaded instead of the URL.
        File file = new File(ExpressionManager.getItemLocalPath(id));
        // endsWith is case-sensitive, so a URL ending in ".GIF" takes the static-image branch.
        if (url.endsWith(".gif")) {
            if (file.exists()) {
                ApplicationLoader.glideManager.load(file).asGif().into(oldImageView);
            } else {
                ApplicationLoader.glideManager.load(url).asGif().into(oldImageView);
            }
        } else {
            if (file.exists()) {
                ApplicationLoader.glideManager.load(file).into(oldImageView);
            } else {
                ApplicationLoader.glideManager.load(url).into(oldImageView);
            }
        }
    }

    public void setImage(String id, String url) {
        // An empty id or URL returns early, so the text body stays visible and the image stays
        // hidden.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) return;
        commentText.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        File file = new File(ExpressionManager.getItemLocalPath(id));
        if (url.endsWith(".gif")) {
            if (file.exists()) {
                // The placeholder shows while the image loads.
                ApplicationLoader.glideManager.load(file).asGif().placeholder(R.mipmap.ic_moment_default).into(imageView);
            } else {
                ApplicationLoader.glideManager.load(url).asGif().placeholder(R.mipmap.ic_moment_default).into(imageView);
            }
        } else {
            if (file.exists()) {
                ApplicationLoader.glideManager.load(file).placeholder(R.mipmap.ic_moment_default).into(imageView);
            } else {
                ApplicationLoader.glideManager.load(url).placeholder(R.mipmap.ic_moment_default).into(imageView);
            }
        }
    }

    public void setAvatarClickListener(final OnClickListener listener) {
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setName(String nikeName) {
        name.setText(nikeName);
    }

    public void setDateTime(String datetime) {
        date.setText(datetime);
    }

    public void setOldLayoutClick(final OnClickListener listener) {
        // Click handling is on the whole quoted block, which includes both oldText and
        // oldImageView.
        oldLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
