/*
 * Lists the notes the user has picked up, in a swipe-to-refresh RecyclerView, with paged loading
 * and deletion through the adapter's listener. setActivity must be called before init, because
 * getData and deleteNote use the host fragment's requestTag and loading dialog, and init sends the
 * first page request. Each page asks for limit (30) notes with pickUp set. Responses go to
 * PickNoteListCallback, which gets this view, while deletes go to PickNoteRemoveCallback. Both
 * load-more on scroll and swipe refresh read the shared isPush and mOffset fields.
 */
package me.garlenex.ui.note.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.api.query.ListNoteRequest;
import me.garlenex.api.request.NoteRequest;
import me.garlenex.models.Note;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.note.adapter.PickNoteAdapter;
import me.garlenex.ui.note.adapter.PickNoteListener;

public class PickNoteActivity extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public PickNoteActivity(Context context) {
        this(context, null);
    }

    public PickNoteActivity(Context p_context, AttributeSet p_attrs) {
        this(p_context, p_attrs, 0);
    }

    public PickNoteActivity(Context p_context, AttributeSet p_attrs, int p_defStyle) {
        super(p_context, p_attrs, p_defStyle);
        mContext = p_context;
        // The view sets its own layout params to fill its parent on both axes.
        setLayoutParams(LayoutHelper.createRelative(-1, -1));
    }

    Context mContext;
    SwipeRefreshLayout mRefreshLayout;
    LoadingView loadingView;
    PickNoteAdapter adapter;
    boolean isLoading = false;
    /**
     * onRefresh proceeds only while this is false and sets it true; the scroll listener loads more
     * only while it is true.
     */
    boolean isPush = false;
    /**
     * The offset for the next load-more request; onRefresh resets it to 0.
     */
    int mOffset = 0;
    int totalCount = 0;
    int limit = 30;
    BaseFragment2 mActivity;
    DefaultCell defaultCell;
    ActionSheetDialog dialog;
    List<Note> notes = new ArrayList<>();
    public void setActivity(BaseFragment2 activity) {
        this.mActivity = activity;
    }



    public void init() {
        defaultCell = new DefaultCell(mContext);
        defaultCell.setDefaultImage(R.mipmap.ic_note_empty);
        defaultCell.setDefaultText(LocaleController.getString(R.string.no_data));
        defaultCell.setVisibility(View.GONE);
        // The empty-state cell is added first and hidden, so it lies beneath the refresh layout in
        // drawing order.
        addView(defaultCell, LayoutHelper.createRelative(-2, -2, CENTER_IN_PARENT));

        mRefreshLayout = new SwipeRefreshLayout(mContext);
        mRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        mRefreshLayout.setOnRefreshListener(this);
        addView(mRefreshLayout, LayoutHelper.createRelative(-1, -1));

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        mRefreshLayout.addView(relativeLayout, LayoutHelper.createRelative(-1, -1));

        RecyclerView mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setBackgroundColor(0xfff7f7f7);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        relativeLayout.addView(mRecyclerView);
        adapter = new PickNoteAdapter(mContext);
        // listener is a field initialiser, and those run before any constructor body, so it is
        // already set when init runs.
        adapter.setListener(listener);
        mRecyclerView.setAdapter(adapter);

        loadingView = new LoadingView(mContext);
        LayoutParams loadParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The loading indicator is added last, so it is drawn above the list, centred in this
        // layout.
        addView(loadingView, loadParams);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(scrollListener);

        // With a freshly made adapter, this requests the first page at offset 0 as a refresh.
        if (adapter.getItemCount() == 0) {
            getData(0, true, limit);
        }
    }




    private PickNoteListener listener = new PickNoteListener() {


        @Override
        public void onDeleteNote(Note note) {
            deleteNote(note);
        }


    };

    final void deleteNote(final Note note) {
        NoteRequest request = new NoteRequest();
        request.setId(note.getId());
        mActivity.getLoadingDialog().show();
        // The note is handed to the callback so the response can be applied to that particular
        // note.
        ApplicationLoader.apiClient(mActivity.requestTag).RemoveNote(request, new PickNoteRemoveCallback(this, note));
    }

    final void getData(int offset, final boolean isRefresh, int limit) {
        final ListNoteRequest request = new ListNoteRequest();
        request.setOffset(offset);
        request.setLimit(limit);
        request.setPickUp(true);
        // loadingView is null until init runs, so getData called earlier skips the indicator.
        if (loadingView != null)
            loadingView.show();
        // The callback gets this request's isRefresh, limit and offset, so the response can be
        // matched to the request that asked for it.
        ApplicationLoader.apiClient(mActivity.requestTag).ListNote(request, new PickNoteListCallback(this, isRefresh, limit, offset));
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more checks happen only when scrolling stops, and not while a pull-to-refresh
            // is running.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRefreshLayout.isRefreshing()) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This fires when the last item is in view. Example: 10 visible children starting
                // at position 25, with 35 items, gives 35 >= 35, so the next page is requested at
                // mOffset.
                if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= layoutManager.getItemCount() && isPush) {
                    getData(mOffset, false, limit);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        if (!isPush) {
            // A refresh always starts again from offset 0 and passes isRefresh as true.
            mOffset = 0;
            isPush = true;
            getData(mOffset, true, limit);
        }
    }
}
