/*
 * Lets the user look up a room by its numeric ID and open it. An input box placed inside the
 * action bar mirrors its trimmed text into a SearchCell row below, which stays hidden while the
 * box is empty. Pressing the keyboard's done or next key, or tapping the row, calls searchRoom.
 * That method parses the ID and requests the room's details with a loading dialog shown, and on
 * success it presents RoomFragment for that room. The keyboard is raised 200 ms after the view is
 * built.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Room;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class RoomSearchActivity extends BaseFragment2 {

    private EditText       searchInput;
    private SearchCell     searchCell;
    /**
     * Runs on every edit: trimmed text that is empty hides the row, otherwise the row shows the
     * text, e.g. typing " 123 " shows 123.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inputText = searchInput.getText().toString().trim();
            if (inputText.isEmpty()) {
                searchCell.setVisibility(View.GONE);
            } else {
                searchCell.setSearchId(inputText);
                searchCell.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public String Tag() {
        return "RoomSearchActivity";
    }

    @Override
    protected View onCreateView(Context context) {
        searchInput = new EditText(context);
        AndroidUtilities.setCursorDrable(searchInput, R.drawable.editext_cursor);
        searchInput.setTextColor(0xff030303);
        // Asks for a numeric keyboard, matching the integer parse in searchRoom.
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.setTypeface(UiStyles.regularTypeface);
        searchInput.setHint(LocaleController.getString(R.string.search_room_tip));
        searchInput.setSingleLine();
        searchInput.setTextSize(16);
        searchInput.setHintTextColor(0xffb8b3b4);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only done and next start a search; returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    AndroidUtilities.hideKeyboard(searchInput);
                    searchRoom();
                    return true;
                }
                return false;
            }
        });
        focusSearchInput();
        // The field sits in the action bar rather than in the layout returned below: 240 by 30,
        // anchored bottom-left, 50 dp from the start and 12 dp above the bottom.
        FrameLayout.LayoutParams editParam = LayoutHelper.createFrame(240, 30,
                Gravity.LEFT | Gravity.BOTTOM);
        editParam.setMargins(AndroidUtilities.dp(50), 0, 0, AndroidUtilities.dp(12));
        actionBar.addView(searchInput, editParam);

        LinearLayout baseLayout = new LinearLayout(context);
        baseLayout.setGravity(Gravity.TOP);
        baseLayout.setOrientation(LinearLayout.VERTICAL);
        searchCell = new SearchCell(context);
        // Hidden until the text watcher sees non-empty text.
        searchCell.setVisibility(View.GONE);
        searchCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRoom();
            }
        });
        baseLayout.addView(searchCell, LayoutHelper.createLinear(-1, 66, 0, 8, 0, 0));
        return baseLayout;
    }

    private void focusSearchInput() {
        // Delayed 200 ms after creation so focus and the soft keyboard are requested once the view
        // is in place.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchInput != null) {
                    searchInput.requestFocus();
                    AndroidUtilities.showKeyboard(searchInput);
                }
            }
        }, 200);
    }

    /**
     * Tappable row showing a fixed search label followed by the typed ID in pink, with a search
     * icon at the start.
     */
    public class SearchCell extends RelativeLayout {

        private final TextView mNickName;

        public SearchCell(Context context) {
            super(context);
            setLayoutParams(LayoutHelper.createLinear(-1, 66));
            setBackgroundColor(0xffffffff);

            RelativeLayout baseLayout = new RelativeLayout(context);
            baseLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            RelativeLayout.LayoutParams baseParam = LayoutHelper.createRelative(-1, -2);
            addView(baseLayout, baseParam);

            ImageView searchAvatar = new ImageView(context);
            searchAvatar.setId(R.id.search_avatar);
            searchAvatar.setImageResource(R.mipmap.ic_search_user);
            RelativeLayout.LayoutParams ivAvatarParam = LayoutHelper.createRelative(56, 56, 15, 15, 10, 0);
            ivAvatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
            baseLayout.addView(searchAvatar, ivAvatarParam);

            LinearLayout containerTextLayout = new LinearLayout(context);
            containerTextLayout.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams linearParam = LayoutHelper.createRelative(-1, -1);
            // In right-to-left locales the text is placed to the left of the icon, otherwise to
            // its right, so the icon stays at the reading start.
            if (LocaleController.isRTL) {
                linearParam.addRule(RelativeLayout.LEFT_OF, searchAvatar.getId());
            } else {
                linearParam.addRule(RelativeLayout.RIGHT_OF, searchAvatar.getId());
            }
            baseLayout.addView(containerTextLayout, linearParam);

            NickNameView tvSearch = new NickNameView(context);
            tvSearch.setText(LocaleController.getString(R.string.search_room));
            containerTextLayout.addView(tvSearch, LayoutHelper.createLinear(-2, -2));

            mNickName = new NickNameView(context);
            mNickName.setTextColor(0xffff2c6a);
            containerTextLayout.addView(mNickName, LayoutHelper.createLinear(-2,
                    -2, 5, 0, 0, 0));
        }

        /**
         * Called by the text watcher with the trimmed input.
         */
        public void setSearchId(String searchId) {
            this.mNickName.setText(searchId);
        }
    }

    /**
     * The empty check uses the raw text while the parse uses the trimmed text, so input of only
     * spaces passes the check, then fails the parse and returns.
     */
    private void searchRoom() {
        String roomId = searchInput.getText().toString();
        if (!TextUtils.isEmpty(roomId)) {
            int searchId;
            try {
                // Any text that is not a valid int, including a number above 2147483647, ends the
                // search silently with no request and no message.
                searchId = Integer.valueOf(roomId.trim());
            } catch (Exception e) {
                return;
            }
            getLoadingDialog().show();
            ApplicationLoader.apiClient(classGuid).RoomDetail(searchId, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    // The loading dialog is closed first, before either branch runs.
                    dismissDialog();
                    if (result.isOk()) {
                        Room room = (Room) result.getData();
                        // Opens the room by the room_id returned from the server rather than by
                        // the typed number.
                        presentFragment(RoomFragment.instance(RoomSearchActivity.this, room.room_id, false), true, true);
                    } else {
                        // When handlerError does not handle the error number, a short toast says
                        // no room was found.
                        if (!handlerError(result.getErrno())) {
                            CustomToast.makeText(context, LocaleController.getString(R.string.room_no_search), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }
    }
}
