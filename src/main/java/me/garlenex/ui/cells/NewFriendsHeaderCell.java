/*
 * Builds the header above a friend list: a gray spacer, a search bar holding a digits-only text
 * field and a search icon, tappable "invite friends" and "mobile contacts" rows with arrows, and a
 * closing section label. Callers attach handlers for the icon, the keyboard action key, the
 * field's text changes and the two rows, and each handler is wrapped in a helper that also
 * receives this cell. getSearchText reads and clears the field in one step. Layout mirrors for RTL
 * through LocaleController.isRTL, and end alignment uses ALIGN_PARENT_END on API 17 and above.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.SectionView;
import me.garlenex.utils.AndroidUtilities;

public class NewFriendsHeaderCell extends LinearLayout {

    /**
     * Search icon at the end of the search bar; package-private, so helpers in this package can
     * reach it.
     */
    ImageView mSearchView;
    /**
     * Search input field; package-private like the icon, and cleared by getSearchText.
     */
    EditText mSearchEdit;
    private RelativeLayout mInviteLayout;
    private RelativeLayout mContactLayout;

    /**
     * The listener is wrapped in an Editor that also holds this cell, and it replaces any earlier
     * action listener.
     */
    public void setEdtSearchOnEditorActionListener(TextView.OnEditorActionListener l) {
        mSearchEdit.setOnEditorActionListener(new Editor( this, l ));
    }

    public void hideEditKeyboard() {
        AndroidUtilities.hideKeyboard(mSearchEdit);
    }

    public NewFriendsHeaderCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);
        //顶部线和顶部搜索
        View v = new View(context);
        // Children are stacked vertically in order: spacer, search bar, spacer, invite row,
        // divider, contacts row, section label.
        v.setBackgroundColor(0xfff7f7f7);
        addView(v, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 8));
        RelativeLayout mSearchLayout = new RelativeLayout(context);
        mSearchLayout.setPadding(AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13), 0);
        mSearchLayout.setBackgroundColor(0xffffffff);
        mSearchLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mSearchLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 56));
        mSearchView = new ImageView(context);
        mSearchView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mSearchView.setImageResource(R.mipmap.nav_search_gray);
        // The id is needed because the edit field's LEFT_OF or RIGHT_OF rule refers to the icon by
        // it.
        mSearchView.setId(R.id.new_friends_search);
        // The margin of 13 on the left keeps a gap between the icon and the text field.
        RelativeLayout.LayoutParams mSearchViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 13, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= 17) {
            mSearchViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            mSearchViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mSearchViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mSearchLayout.addView(mSearchView, mSearchViewParams);
        mSearchEdit = new EditText(context);
        AndroidUtilities.setCursorDrable(mSearchEdit, R.drawable.editext_cursor);
        mSearchEdit.setBackgroundColor(0x00000000);
        mSearchEdit.setHint(LocaleController.getString(R.string.search_hint));
        mSearchEdit.setHintTextColor(Theme.secondaryTextColor);
        mSearchEdit.setTextColor(0xFF242427);
        mSearchEdit.setSingleLine();
        // TYPE_CLASS_NUMBER brings up the numeric keyboard, so the search takes numbers rather
        // than free text.
        mSearchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSearchEdit.setTextSize(16);
        mSearchEdit.setTypeface(Theme.typeface);
        // The watcher is built with this cell and attached before the field goes into the layout,
        // so every edit reaches it.
        SearchTextWatcher watch = new SearchTextWatcher( this );
        mSearchEdit.addTextChangedListener(watch);
        RelativeLayout.LayoutParams mSearchEditParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The field fills the space on the icon's inner side: left of it in LTR, right of it in
        // RTL.
        if (LocaleController.isRTL) {
            mSearchEditParams.addRule(RelativeLayout.RIGHT_OF, mSearchView.getId());
        } else {
            mSearchEditParams.addRule(RelativeLayout.LEFT_OF, mSearchView.getId());
        }
        mSearchLayout.addView(mSearchEdit, mSearchEditParams);

        View lineFullCell = new View(context);
        lineFullCell.setBackgroundColor(0xfff7f7f7);
        addView(lineFullCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 8));
        //邀请好友
        mInviteLayout = new RelativeLayout(context);
        mInviteLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        LayoutHelper.setPadding(mInviteLayout, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(19), 0);
        // The invite row is 68 tall and uses a selector background, so it shows press feedback
        // when a listener is set.
        addView(mInviteLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 68));

        TextView mInviteTextView = new TextView(context);
        mInviteTextView.setTypeface(Theme.typeface);
        mInviteTextView.setGravity(Gravity.CENTER_VERTICAL);
        mInviteTextView.setText(LocaleController.getString(R.string.invite_friends));
        mInviteTextView.setTextSize(16);
        mInviteTextView.setTextColor(0xFF242427);
        if (LocaleController.isRTL) {
            mInviteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_newfriends_invite, 0);
        } else {
            mInviteTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_newfriends_invite, 0, 0, 0);
        }
        mInviteTextView.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        RelativeLayout.LayoutParams mInviteTextViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mInviteTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mInviteLayout.addView(mInviteTextView, mInviteTextViewParams);

        ImageView mInviteView = new ImageView(context);
        if (LocaleController.isRTL) {
            mInviteView.setImageResource(R.mipmap.ic_jiantou_rtl);
        } else {
            mInviteView.setImageResource(R.mipmap.ic_jiantou);
        }
        RelativeLayout.LayoutParams mInviteViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= 17) {
            mInviteViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            mInviteViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mInviteViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mInviteLayout.addView(mInviteView, mInviteViewParams);

        View lineCell = new View(context);
        lineCell.setBackgroundColor(0xfff7f7f7);
        RelativeLayout.LayoutParams lineCellParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1);
        if (LocaleController.isRTL) {
            // The divider is inset 79 from the start side, and the inset moves to the right margin
            // in RTL.
            lineCellParams.setMargins(0, 0, AndroidUtilities.dp((float) 79), 0);
        } else {
            lineCellParams.setMargins(AndroidUtilities.dp((float) 79), 0, 0, 0);
        }
        lineCellParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(lineCell, lineCellParams);
        //联系人
        RelativeLayout.LayoutParams mInviteRightViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= 17) {
            mInviteRightViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            mInviteRightViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mInviteRightViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        View lineContactCell = new View(context);
        lineContactCell.setVisibility(GONE);
        lineContactCell.setBackgroundColor(0xfff7f7f7);
        RelativeLayout.LayoutParams lineContactCellParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1);
        lineContactCellParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(lineContactCell, lineContactCellParams);

        mContactLayout = new RelativeLayout(context);
        mContactLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        LayoutHelper.setPadding(mContactLayout, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(19), 0);
        addView(mContactLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 68));
        TextView mContactTextView = new TextView(context);
        mContactTextView.setTypeface(Theme.typeface);
        mContactTextView.setGravity(Gravity.CENTER_VERTICAL);
        mContactTextView.setText(LocaleController.getString(R.string.mobile_contacts));
        mContactTextView.setTextSize(16);
        mContactTextView.setTextColor(0xFF242427);
        if (LocaleController.isRTL) {
            mContactTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_newfriends_contact, 0);
        } else {
            mContactTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_newfriends_contact, 0, 0, 0);
        }
        mContactTextView.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        RelativeLayout.LayoutParams mContactTextViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContactTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContactLayout.addView(mContactTextView, mContactTextViewParams);

        ImageView mContactView = new ImageView(context);
        if (LocaleController.isRTL) {
            mContactView.setImageResource(R.mipmap.ic_jiantou_rtl);
        } else {
            mContactView.setImageResource(R.mipmap.ic_jiantou);
        }
        RelativeLayout.LayoutParams mContactViewParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= 17) {
            mContactViewParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            mContactViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mContactViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContactLayout.addView(mContactView, mInviteRightViewParams);

        // The section label is appended last, under the contacts row, with default layout params.
        addView(new SectionView(context, LocaleController.getString(R.string.recommend)));
    }

    /**
     * The icon's click is wrapped in a SearchClick together with this cell; getSearchText can then
     * take the query.
     */
    public void setSearchClickListener(OnClickListener l) {
        mSearchView.setOnClickListener( new SearchClick( this, l ) );
    }

    /**
     * Trims the text, empties the field, then returns the trimmed text. For example, "  12345 "
     * returns "12345" and leaves the field blank, so a second call returns an empty string.
     */
    public String getSearchText() {
        String q = mSearchEdit.getText().toString().trim();
        mSearchEdit.setText("");
        return q;
    }

    /**
     * Handler for the whole contacts row, wrapped together with this cell in a ContactClick.
     */
    public void setContactClickListener(OnClickListener l) {
        mContactLayout.setOnClickListener( new ContactClick( this, l ));
    }

    /**
     * Handler for the whole invite row, wrapped together with this cell in an InviteClick.
     */
    public void setInviteClickListener(OnClickListener l) {
        mInviteLayout.setOnClickListener( new InviteClick( this, l ) );
    }
}
