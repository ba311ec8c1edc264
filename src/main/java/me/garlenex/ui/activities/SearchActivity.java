/*
 * A search screen that puts a single-line text field into the action bar and lists matches in a
 * RecyclerView below it. Each text change, and each Done or Next action from the keyboard, runs a
 * local search over stored chat messages. The results go into one shared list: a "search more"
 * entry first, then a section title and the matching messages if there are any. The adapter calls
 * back through a listener either to run a remote user search, which refills that same list with
 * users, or to open a user's profile. setArgs has to be called before onCreateView, because the
 * adapter only receives those arguments when the view is built.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.SearchMore;
import me.garlenex.models.SearchMsg;
import me.garlenex.models.User;
import me.garlenex.ui.adapters.SearchAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatMessageStore;
import me.garlenex.utils.AndroidUtilities;

public class SearchActivity extends BaseFragment2 {
    private EditText searchInput;
    private SearchAdapter adapter;

    private ChatMessage chatSession;

    /**
     * Shared by both searches and cleared before each refill, so the list mixes SearchMore, String
     * title, SearchMsg and User objects depending on which search ran last.
     */
    private final List<Object> results = new ArrayList<>();

    private DefaultCell emptyCell;
    private boolean selectMode = false;
    private boolean allowMultiple = false;
    private List<User> selectedUsers = new ArrayList<>();

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        // Clearing the field hides the empty cell and clears the adapter; the following doSearch
        // call then does nothing because the trimmed key is empty. Whitespace-only text is not
        // cleared here and is also skipped by doSearch, so the previous results stay on screen.
        @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (searchInput.getText().toString().isEmpty()) {
                emptyCell.setVisibility(View.GONE);
                adapter.clearList();
            }
            doSearch();
        }

        @Override public void afterTextChanged(Editable editable) {

        }
    };

    @Override public String Tag() {
        return "SearchActivity";
    }

    @Override public boolean onFragmentCreate() {
        super.onFragmentCreate();

        return true;
    }

    /**
     * Stores the selectedUsers reference as given, without copying it; the values only reach the
     * adapter in onCreateView.
     */
    public void setArgs(boolean selectMode, boolean allowMultiple, List<User> selectedUsers, ChatMessage chatSession) {
        this.selectMode = selectMode;
        this.chatSession = chatSession;
        this.allowMultiple = allowMultiple;
        this.selectedUsers = selectedUsers;
    }

    /**
     * Posts to the main handler with a 200 ms delay, so focus and the soft keyboard are applied
     * after the current layout pass rather than immediately.
     */
    private void focusSearchInput() {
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
     * The search field is attached to the action bar rather than to the returned view, so it sits
     * in the bar while the list fills the body.
     */
    @Override public View onCreateView(Context context) {
        searchInput = new EditText(context);
        AndroidUtilities.setCursorDrable(searchInput, R.drawable.editext_cursor);
        searchInput.setTextColor(0xFF030303);
        searchInput.setTypeface(UiStyles.regularTypeface);
        searchInput.setHint(LocaleController.getString(R.string.search_tip));
        searchInput.setSingleLine();
        searchInput.setTextSize(16);
        searchInput.setHintTextColor(0xFFB8B3B4);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean pressed = false;
                // Done or Next hides the keyboard and reruns the search; returning true consumes
                // those actions, while any other action returns false and keeps default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    AndroidUtilities.hideKeyboard(searchInput);
                    doSearch();
                    pressed = true;
                }

                return pressed;
            }
        });
        focusSearchInput();

        // The field is 240 by 30, anchored bottom-left and offset 50dp from the left and 12dp from
        // the bottom of the action bar.
        FrameLayout.LayoutParams lp = LayoutHelper.createFrame(240, 30, Gravity.BOTTOM | Gravity.LEFT);
        lp.setMargins(AndroidUtilities.dp(50), 0, 0, AndroidUtilities.dp(12));
        actionBar.addView(searchInput, lp);

        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);

        // 空数据
        emptyCell = new DefaultCell(context);
        emptyCell.setVisibility(View.GONE);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_people));
        view.addView(emptyCell, LayoutHelper.createLinear(-1, -2));

        // Content view
        RelativeLayout relatLayout = new RelativeLayout(context);
        relatLayout.setBackgroundColor(Color.WHITE);
        relatLayout.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));
        view.addView(relatLayout);

        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        relatLayout.addView(listView);

        // The adapter gets this fragment both as its owner and again through setArgs, together
        // with the selection arguments.
        adapter = new SearchAdapter(context, this);
        adapter.setArgs(selectMode, allowMultiple, selectedUsers, chatSession, this);
        adapter.setOnSearchListenr(new SearchAdapter.SearchListener() {
            @Override public void onSearchUser(String text) {
                searchUser(text);
            }

            // On Search user click.
            @Override public void onSearchUserClick(User u) {
                AndroidUtilities.hideKeyboard(searchInput);
                // Without a vertical layout the click only hides the keyboard and no profile
                // opens.
                if (getVerticalLayout() != null) {
                    getVerticalLayout().setProfileData(u.getUid(), u.getAvatar());
                    getVerticalLayout().showProfile();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    // Search local chats for the entered key.
    private void doSearch() {
        String key = searchInput.getText().toString().trim();
        if (!"".equals(key)) {
            // Lower-case pinyin of the key.
            String tag = "";
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(key);
            for (int i = 0; i < tokens.size(); i++) {
                HanziToPinyin.Token token = tokens.get(i);
                tag += token.target.toLowerCase();
            }

            results.clear();

            // Search chat message.
            List<SearchMsg> chats = ChatMessageStore.getSearchMsgList(key);
            // Show search more.
            results.add(new SearchMore(key));
            // A null message list is replaced by an empty one so addAll can run; the title is
            // added only when at least one message matched. For example, three matches give
            // [SearchMore, title, m1, m2, m3], five entries.
            if (chats != null) {
                if (chats.size() > 0) {
                    results.add(LocaleController.getString(R.string.chats));
                }
            } else {
                chats = new ArrayList<>();
            }
            results.addAll(chats);
            adapter.setList(results);

            if (results.size() == 0) {
                emptyCell.setVisibility(View.VISIBLE);
            } else {
                emptyCell.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs a remote user search through the client tagged with requestTag. On success the local
     * results are dropped and replaced by the returned users, and an empty user list shows the
     * empty cell.
     */
    private void searchUser(String key) {
        ApiClient client = ApplicationLoader.apiClient(requestTag);

        client.SearchUser(key, new ApiClient.ResponseCallback() {
            @Override public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    // Unchecked cast that relies on a successful SearchUser response carrying a
                    // List of User as its data.
                    List<User> users = (List<User>) result.getData();
                    results.clear();
                    results.addAll(users);
                    adapter.setList(results);

                    if (results.size() == 0) {
                        emptyCell.setVisibility(View.VISIBLE);
                    } else {
                        emptyCell.setVisibility(View.GONE);
                    }
                } else {
                    // Failures go to handlerError with the error number, and the current list is
                    // left unchanged.
                    if (!handlerError(result.getErrno())) {
                    }
                }
            }
        });
    }
}
