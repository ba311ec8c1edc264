/*
 * Builds one TextView per string in setTags and places them left to right, wrapping to a new row
 * when the next tag would not fit. In right-to-left locales the rows are mirrored. onMeasure and
 * onLayout use the same wrapping rule, so the measured height matches the rows that are laid out.
 * Each tag keeps its trimmed text as its view tag, which is how changeColor and resetColor find it
 * later. The style setters only affect tags created by later setTags calls.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;

/**
 * Tags laid out in rows that wrap, each tag a text on a background; selected tags use the pressed background.
 * A click on a tag gives its position in the list to the OnTagClickListener.
 */
public class CustomTagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    private OnTagClickListener onTagClickListener;
    private float textSize = 14;
    private int tagColor = 0xff242427;
    /**
     * Background resource ids; 0 means not set, and applyStyle then leaves the background alone or
     * does not use a pressed look.
     */
    private int defaultBackground;
    private int pressedBackground;
    private int border = AndroidUtilities.dp(8);
    private int paddingVer = AndroidUtilities.dp(6);

    public CustomTagView(Context context) {
        super(context);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTagColor(int color) {
        this.tagColor = color;
    }

    public void setDefaultBackgroundDrawable(int resId) {
        this.defaultBackground = resId;
    }

    public void setDefaultBackground_pressed(int resId) {
        this.pressedBackground = resId;
    }

    /**
     * Space between two tags, across and down.
     */
    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Padding above and below the text of a tag.
     */
    public void setPaddingVer(int padding) {
        this.paddingVer = padding;
    }

    public void setTags(List<String> tags, List<String> selectedTags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            String tag = tags.get(i);
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            // The trimmed text is used as the key for findTag, so tags that differ only by spaces
            // around them match.
            tagView.setTag(tag.trim());
            tagView.setTextSize(textSize);
            tagView.setSingleLine(true);
            tagView.setGravity(Gravity.CENTER);
            // Sideways padding is two thirds of paddingVer plus 6 dp, and top and bottom are half
            // of it, e.g. 18 px gives 12 px + 6 dp and 9 px.
            tagView.setPadding(paddingVer * 2 / 3 + AndroidUtilities.dp(6), paddingVer / 2, paddingVer * 2 / 3 + AndroidUtilities.dp(6), paddingVer / 2);
            boolean selected = false;
            if (selectedTags != null) {
                for (String selectedTag : selectedTags) {
                    // Selected tags are matched ignoring spaces around them; null entries are
                    // skipped.
                    if (selectedTag != null && selectedTag.trim().equals(tag.trim())) {
                        selected = true;
                        break;
                    }
                }
            }
            // Tags selected at creation get white text on the pressed background.
            applyStyle(tagView, selected, 0xffffffff);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Marks the tag as selected: pressed background and the given text colour.
     */
    public void changeColor(String tag, int textColor) {
        TextView view = findTag(tag);
        if (view != null) {
            applyStyle(view, true, textColor);
        }
    }

    public void resetColor(String tag) {
        TextView view = findTag(tag);
        if (view != null) {
            // Applies the unselected style, so the colour passed here is not used.
            applyStyle(view, false, 0);
        }
    }

    private TextView findTag(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A null tag never matches; when two tags have the same trimmed text, the first one
            // wins.
            if (tag != null && tag.trim().equals(child.getTag())) {
                return (TextView) child;
            }
        }
        return null;
    }

    private void applyStyle(TextView view, boolean selected, int selectedTextColor) {
        // Without a pressed background the tag looks unselected even when asked to be selected.
        if (selected && pressedBackground != 0) {
            view.setBackgroundResource(pressedBackground);
            view.setTextColor(selectedTextColor);
        } else {
            if (defaultBackground != 0) {
                view.setBackgroundResource(defaultBackground);
            }
            view.setTextColor(tagColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit everything fits on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A tag may be as wide as the whole row but no wider; its height is unlimited.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A tag wraps only when it is not the first in its row, so a tag wider than the row
            // still gets a row of its own.
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + border;
                rowHeight = 0;
            }
            x += w + border;
            // Tracks the widest row without its trailing gap, e.g. width 300, gap 10 and tags 120
            // wide give rows of 250 and 120, so 250.
            usedWidth = Math.max(usedWidth, x - border);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is kept; otherwise the view shrinks to its widest row plus padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + border;
                rowHeight = 0;
            }
            // In right-to-left locales the same x offset is measured from the right edge, so the
            // first tag of a row sits at the right.
            int left = LocaleController.isRTL ? r - l - getPaddingRight() - x - w : getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + border;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
