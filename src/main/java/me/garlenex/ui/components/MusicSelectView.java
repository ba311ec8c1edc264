/*
 * A full-screen music picker that fetches tagged music categories from the API, shows one list
 * page per category under a tab strip, and previews the chosen track through one shared
 * MediaPlayer. ready() posts getNetDataWork after a delay; a successful fetch fills musics and
 * mTitleList, then init() builds one MusicPageView per title and binds or refreshes the pager
 * adapter, which loads each category's items into its page. Tapping a row sets curr_music, clears
 * the selection on the other pages, enables the done button and starts playback after 500 ms. The
 * done button hands curr_music to listener.onBack, and the close button hands null. musics, views
 * and mTitleList are indexed by the same page position, so they must be filled before init runs.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.MomentMusic;
import me.garlenex.models.MusicItem;
import me.garlenex.models.Status;
import me.garlenex.ui.adapters.MusicListAdapter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.MusicHeadCell;
import me.garlenex.ui.components.SmartTabLayout.SmartTabLayout;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class MusicSelectView extends RelativeLayout {

    /**
     * Callbacks to the host: visibility changes, a tap on the local-music header row, and onBack
     * with the chosen item, or null when the picker is closed.
     */
    public interface MusicSelectListener {

        public void onVisibilityChanged(boolean visibility);

        public void onSelectLocalMusic();

        public void onBack(MusicItem item);

    }


    /**
     * May stay null; every caller checks it before use.
     */
    private MusicSelectListener listener;

    public void setListener(MusicSelectListener listener) {
        this.listener = listener;
    }

    private final Context mContext;
    private final BaseActivity activity;


    private final SmartTabLayout tabLayout;
    private final ViewPager viewPager;
    private final MusicView musicLayout;
    private MusicPagerAdapter adapter;

    /**
     * Tab title views in the order the tab factory created them; changeTitleStyle indexes them by
     * page, so init clears the list before the tabs are rebuilt.
     */
    private final List<TextView> textviews = new ArrayList<>();

    /**
     * One tag name per fetched category; its size sets how many pages init creates.
     */
    private List<String> mTitleList = new ArrayList<>();


    /**
     * Prebuilt pages, one per title; the pager adapter's count and items read straight from this
     * list.
     */
    private final List<MusicPageView> views = new ArrayList<>();

    /**
     * Confirm button; it stays unclickable and shows the "not ok" image until a row is selected.
     */
    private ImageView doneView;

    public MusicSelectView(Context context, BaseActivity activity) {
        super(context);
        mContext = context;
        this.activity = activity;

        setBackgroundColor(0xd8af3bf9);

        // Added first so it sits under everything; it only owns the preview player and has no
        // visible children.
        musicLayout = new MusicView(context);

        addView(musicLayout, LayoutHelper.createRelative(-1, -1));


        final RelativeLayout topLayout = new RelativeLayout(context);

        topLayout.setId(R.id.music_top);

        addView(topLayout, LayoutHelper.createRelative(-1, 72));

        final ImageView closeView = new ImageView(context);

        closeView.setImageResource(R.mipmap.ic_edit_close);
        closeView.setScaleType(ImageView.ScaleType.CENTER);

        // A touch listener instead of a click listener, so the press animation runs on down and
        // the gesture counts as a click only if the finger stays near the button.
        closeView.setOnTouchListener(new OnTouchListener() {

            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(closeView);
                    downX = event.getX();
                    downY = event.getY();
                    // isClick is reset on every press; a long move during the gesture can clear it
                    // before the finger lifts.
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(closeView);
                    // Closing stops the preview and drops the selection, so onBack(null) reports
                    // that nothing was chosen.
                    if (listener != null && isClick) {
                        musicLayout.pause();
                        if (curr_music != null) {
                            curr_music = null;
                        }
                        listener.onBack(null);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // The click is cancelled once the finger moves more than one button width or
                    // height away; with a 144 px wide button, moving 150 px sideways cancels it
                    // and moving 100 px keeps it.
                    isClick = !(Math.abs(downX - event.getX()) > closeView.getWidth())
                            && !(Math.abs(downY - event.getY()) > closeView.getHeight());

                }

                // Returning true consumes the gesture, so the move and up events keep arriving
                // here.
                return true;
            }
        });

        topLayout.addView(closeView, LayoutHelper.createRelative(48, 48, 15));


        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(22);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(UiStyles.boldTypeface);
        textView.setText(LocaleController.getString(R.string.music_slelect_tip));

        topLayout.addView(textView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 13));


        doneView = new ImageView(context);

        doneView.setImageResource(R.mipmap.ic_select_no_ok);
        doneView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 15, 0);

        // Mirrors the button to the left edge for right-to-left locales so it stays at the
        // trailing side.
        if (LocaleController.isRTL) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        params.addRule(RelativeLayout.CENTER_VERTICAL);

        doneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while a track is selected: it keeps the preview playing and passes the
                // selection back.
                if (listener != null && curr_music != null) {
                    musicLayout.resume();
                    listener.onBack(curr_music);
                }

            }
        });

        // View.setOnClickListener makes a view clickable, so this must come after it to start the
        // button disabled.
        doneView.setClickable(false);
        topLayout.addView(doneView, params);


        final View lineView = new View(context);

        lineView.setBackgroundColor(0x66e5e5e5);

        topLayout.addView(lineView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1, 12));

        final LinearLayout buttomLayout = new LinearLayout(context);
        buttomLayout.setId(R.id.music_buttom);

        buttomLayout.setBackgroundColor(0xFFB135FF);
        addView(buttomLayout, LayoutHelper.createRelative(-1, 50, 12));


        tabLayout = new SmartTabLayout(context);
        tabLayout.setDistributeEvenly(false);
        // Called for each page when tabLayout.setViewPager runs; it reads mTitleList by position,
        // so the titles must be set first, and it appends each title view to textviews in page
        // order.
        tabLayout.setCustomTabView(new SmartTabLayout.TabViewFactory() {
                                       @Override
                                       public View createTabView(ViewGroup viewGroup, int position, PagerAdapter adapter) {
                                           RelativeLayout view = new RelativeLayout(mContext);
                                           view.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
                                           view.setLayoutParams(LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                                           TextView textView = new TextView(mContext);
                                           // The first tab starts highlighted because init shows
                                           // page 0.
                                           if (position == 0) {
                                               textView.setTextColor(0xFFFFFFFF);
                                               textView.setTextSize(18);
                                           } else {
                                               textView.setTextColor(0x99ffffff);
                                               textView.setTextSize(14);
                                           }
                                           textView.setTypeface(UiStyles.regularTypeface);
                                           textView.setSingleLine();
                                           textView.setText(mTitleList.get(position));
                                           view.addView(textView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15));
                                           textviews.add(textView);
                                           return view;
                                       }
                                   }
        );
        tabLayout.setTextAllCaps(false);
        // Zero colors hide the dividers and the indicator, so the selected tab shows only through
        // its text style.
        tabLayout.setDividerColors(0);
        tabLayout.setSelectedIndicatorColors(0);


        buttomLayout.addView(tabLayout, LayoutHelper.createLinear(-1, -1));

        viewPager = new ViewPager(context);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Restyles the tab titles whenever the pager settles on a new page.
                changeTitleStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        RelativeLayout.LayoutParams vl1 = LayoutHelper.createRelative(-1, -1);

        // The pager fills the space between the top bar and the bottom bar; these rules work only
        // because both bars were given ids.
        vl1.addRule(RelativeLayout.BELOW, topLayout.getId());

        vl1.addRule(RelativeLayout.ABOVE, buttomLayout.getId());

        addView(viewPager, vl1);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // On GONE every page empties its list and the host hears false. VISIBLE and INVISIBLE both
        // report true. The pages refill from musics when the pager instantiates them again.
        if (visibility == View.GONE) {

            for (MusicPageView musicView : views) {
                musicView.clearData();
            }

            if (listener != null) listener.onVisibilityChanged(false);

        } else {
            if (listener != null) listener.onVisibilityChanged(true);
        }
    }

    public MusicItem getCurrMusic() {
        return curr_music;
    }

    /**
     * Stops the preview and drops the selection, but leaves the done button and the row highlights
     * as they are.
     */
    public void clearCurrMusic() {
        if (musicLayout != null) {
            musicLayout.pause();
        }
        if (curr_music != null) {
            curr_music = null;
        }
    }

    /**
     * Waits 350 ms on the main handler before fetching the category list.
     */
    public void ready() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNetDataWork();
            }
        }, 350);
    }

    /**
     * Rebuilds all pages for the current titles. The first call creates and binds the adapter.
     * Later calls use the adapter's notifyDataSetChanged, which forces every attached page to be
     * re-instantiated; they also clear textviews so the tab factory rebuilds the titles in order,
     * then jump back to page 0.
     */
    private void init() {

        views.clear();

        for (int i = 0; i < mTitleList.size(); i++) {
            MusicPageView musicPageView = new MusicPageView(mContext);
            views.add(musicPageView);
        }

        if (adapter != null) {
            textviews.clear();
            adapter.notifyDataSetChanged();
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        } else {
            adapter = new MusicPagerAdapter();
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
        }
    }


    /**
     * Stops and resets the static player shared by every MusicView.
     */
    public void destory() {
        if (musicLayout != null) {
            musicLayout.destory();
        }
    }


    /**
     * Clears the row selection on every page and keeps their items.
     */
    public void resetAllData() {
        for (MusicPageView musicPageView : views) {
            musicPageView.resetData();
        }
    }


    /**
     * Does nothing without an activity. A null or empty result leaves the existing pages
     * untouched; otherwise each category's tag name becomes a tab title before init. On error the
     * activity's handlerError gets the first chance, and the server message is shown only if it
     * returns false.
     */
    private void getNetDataWork() {
        if (activity == null) return;
        ApiClient client = ApplicationLoader.apiClient(activity.requestTag);

        client.getMusicList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {


                    musics = (List<MomentMusic>) result.getData();

                    if (musics == null || musics.size() < 1) return;

                    mTitleList.clear();

                    for (int i = 0; i < musics.size(); i++) {
                        mTitleList.add(musics.get(i).getTagname());
                    }

                    init();

                } else {
                    if (!activity.handlerError(result.getErrno())) {
                        activity.getAlertDialog().show(result.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Gesture flag for the close button; it is a field here because the anonymous touch listener
     * sets it across events.
     */
    private boolean isClick = true;


    /**
     * Example with three tabs and page 1: tab 1 turns white at size 18 and bold, while tabs 0 and
     * 2 turn translucent at size 14 and regular. It returns early when the page has no title view
     * yet, for example before the tabs are built.
     */
    private void changeTitleStyle(int page) {
        if (textviews == null || textviews.size() <= page) return;

        for (int i = 0; i < textviews.size(); i++) {
            TextView view = textviews.get(i);
            if (i == page) {
                view.setTextColor(0xFFFFFFFF);
                view.setTextSize(18);
                view.setTypeface(UiStyles.boldTypeface);
            } else {
                view.setTextColor(0x99ffffff);
                view.setTextSize(14);
                view.setTypeface(UiStyles.regularTypeface);
            }
        }
    }

    /**
     * Last selected item; it outlives clearCurrMusic, so onMusic(true) can restore curr_music from
     * it.
     */
    private MusicItem music;

    /**
     * setMusic marks the track to play, so it starts as soon as preparation finishes.
     */
    public void play(Status.StatusMusic music) {
        if (musicLayout != null) {
            musicLayout.setMusic(music);
        }
    }

    public void resume() {
        if (musicLayout != null) {
            musicLayout.resume();
        }
    }

    public void pause() {
        if (musicLayout != null) {
            musicLayout.pause();
        }
    }

    /**
     * Current selection; null means nothing is chosen. The done button and getCurrMusic read it.
     */
    private MusicItem curr_music;

    /**
     * One category page: a RecyclerView whose MusicListAdapter is wrapped by a SwipeLoadAdapter,
     * which holds the optional header row.
     */
    class MusicPageView extends LinearLayout {


        /**
         * Lets the anonymous row listener tell this page apart from the others in views.
         */
        private MusicPageView self = this;

        private final MusicListAdapter listAdapter;

        private SwipeLoadAdapter wrapperAdapter;


        public MusicPageView(Context context) {
            super(context);
            RecyclerView listView = new RecyclerView(context);
            listView.setHasFixedSize(true);
            listView.setLayoutManager(new LinearLayoutManager(mContext));
            listView.setItemAnimator(new DefaultItemAnimator());
            addView(listView, LayoutHelper.createLinear(-1, -1));
            listAdapter = new MusicListAdapter(context);
            listAdapter.setListener(new MusicListAdapter.MusicListListener() {
                @Override
                public void onClick(MusicItem item, int position, boolean isSame) {

                    musicLayout.pause();

                    if (isSame) {
                        listAdapter.setSelelct_position(-1);
                        doneView.setClickable(false);
                        doneView.setImageResource(R.mipmap.ic_select_no_ok);
                        curr_music = null;
                    } else {
                        listAdapter.setSelelct_position(position);
                        for (MusicPageView pageView : views) {
                            if (pageView != self) {
                                pageView.resetData();
                            }
                        }
                        curr_music = item;
                        music = curr_music;
                        doneView.setClickable(true);
                        doneView.setImageResource(R.mipmap.ic_select_ok);

                        // After 500 ms the item's filename is used as the playback URL; setMusic
                        // resets the player and prepares it asynchronously.
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Status.StatusMusic statusMusic = new Status.StatusMusic();
                                statusMusic.setUrl(item.getFilename());
                                musicLayout.setMusic(statusMusic);
                                musicLayout.resume();
                            }
                        }, 500);

                    }

                    // Passes a fresh copy of the current items back to setList so the rows redraw
                    // with the new selection state; resetData and the other helpers use the same
                    // pattern.
                    List<MusicItem> list = new ArrayList<>();
                    list.addAll(listAdapter.getList());
                    listAdapter.setList(list);

                }

                private boolean isBusy;

                @Override
                public void onMusic(boolean isPlay) {
                    if (musicLayout != null && !isBusy) {
                        isBusy = true;
                        if (isPlay) {
                            musicLayout.resume();
                            // Resuming makes the last selected item current again, even after
                            // clearCurrMusic has cleared it.
                            curr_music = music;
                            isBusy = false;
                        } else {
                            musicLayout.pause();
                            isBusy = false;
                        }
                    }

                }

                @Override
                public void onCollection(boolean isCollect, MusicItem item) {
                    // Forwards a favourite toggle to the server request below.
                    requestCollection(isCollect, item);
                }
            });

            wrapperAdapter = new SwipeLoadAdapter(listAdapter);

            listView.setAdapter(wrapperAdapter);
        }

        /**
         * Returns early when no categories are loaded. The first category is changed only when its
         * id is 0. Adding puts the item at the top of page 0 and at the front of that category's
         * items, creating the list if it is null. Removing drops it from page 0 and from the
         * model, and clears the favourite flag on the matching row of every other page. All pages
         * then redraw.
         */
        private void updateCollection(boolean isAdd, MusicItem musicItem) {
            if (musics == null || musics.size() < 1) return;

            if (musics.get(0).getId() == 0 && views != null && views.size() >= 1) {
                if (isAdd) {
                    views.get(0).addItem(musicItem);
                    if (musics.get(0).getItems() == null) {
                        List<MusicItem> list = new ArrayList<>();
                        list.add(musicItem);
                        musics.get(0).setItems(list);
                    } else {
                        musics.get(0).getItems().add(0, musicItem);
                    }
                } else {
                    views.get(0).removeItem(musicItem);

                    musics.get(0).getItems().remove(musicItem);

                    if (views.size() > 1) {
                        for (int i = 1; i < views.size(); i++) {
                            views.get(i).changeCollectionState(musicItem);
                        }
                    }
                }
            }

            if (views != null) {
                for (MusicPageView musicPageView : views) {
                    musicPageView.resetRefreshData();
                }
            }
        }


        /**
         * Shows the loading dialog and calls the add or cancel endpoint with the item id. The
         * dialog is dismissed on any response; on success the local lists are updated and a toast
         * is shown.
         */
        private void requestCollection(boolean isAdd, final MusicItem musicItem) {
            if (activity == null) return;
            activity.getLoadingDialog().show();
            if (isAdd) {
                ApplicationLoader.apiClient(activity.requestTag).CollectionMusic("", "", musicItem.getId(), new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        activity.dismissDialog();
                        if (result.isOk()) {
                            updateCollection(true, musicItem);
                            Toast.makeText(mContext, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!activity.handlerError(result.getErrno())) {
                                activity.getAlertDialog().show(result.getMessage());
                            }
                        }
                    }
                });
            } else {
                ApplicationLoader.apiClient(activity.requestTag).CancleCollectionMusic(musicItem.getId(), new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        activity.dismissDialog();
                        if (result.isOk()) {
                            updateCollection(false, musicItem);
                            Toast.makeText(mContext, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!activity.handlerError(result.getErrno())) {
                                activity.getAlertDialog().show(result.getMessage());
                            }
                        }
                    }
                });
            }
        }


        public void init(List<MusicItem> items, int position) {
            // The local-music header goes only on the first page, only when the config switch is
            // above zero, and only once, because pages are re-instantiated with their wrapper
            // kept.
            if (position == 0 && ApplicationLoader.getConfig("switch_local_music") > 0 && wrapperAdapter.getHeaderView() == null) {
                MusicHeadCell headLayout = new MusicHeadCell(mContext);
                headLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSelectLocalMusic();
                        }
                    }
                });
                wrapperAdapter.addHeaderView(headLayout);
            }
            listAdapter.setList(items);
        }

        public void addItem(MusicItem item) {
            // Changes the adapter's list in place and then redraws every row.
            listAdapter.getList().add(0, item);
            listAdapter.notifyDataSetChanged();
        }


        /**
         * Matches by id rather than object identity and removes only the first match, working on a
         * copy.
         */
        public void removeItem(MusicItem item) {
            List<MusicItem> list = new ArrayList<>();
            list.addAll(listAdapter.getList());
            Iterator<MusicItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                MusicItem musicItem = iterator.next();
                if (musicItem.getId() == item.getId()) {
                    iterator.remove();
                    break;
                }
            }
            listAdapter.setList(list);
        }

        /**
         * The copy is shallow, so setFavourite changes the same item object wherever else it is
         * referenced.
         */
        public void changeCollectionState(MusicItem item) {
            List<MusicItem> list = new ArrayList<>();
            list.addAll(listAdapter.getList());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == item.getId()) {
                    list.get(i).setFavourite(false);
                    break;
                }
            }
            listAdapter.setList(list);
        }


        public void resetData() {
            // Skips empty pages and pages with nothing selected.
            if (listAdapter.getItemCount() >= 1 && listAdapter.getSelelct_position() != -1) {
                List<MusicItem> list = new ArrayList<>();
                list.addAll(listAdapter.getList());
                listAdapter.setSelelct_position(-1);
                listAdapter.setList(list);
            }
        }

        /**
         * Redraws the rows without changing the selection.
         */
        public void resetRefreshData() {
            if (listAdapter.getItemCount() >= 1) {
                List<MusicItem> list = new ArrayList<>();
                list.addAll(listAdapter.getList());
                listAdapter.setList(list);
            }

        }

        /**
         * Empties the list; instantiateItem refills it from musics.
         */
        public void clearData() {
            if (listAdapter.getItemCount() >= 1) {
                listAdapter.clear();
            }
        }

    }

    /**
     * Categories from the last successful fetch, indexed by page position; updateCollection also
     * changes the first one.
     */
    private List<MomentMusic> musics;

    /**
     * The MediaPlayer is static, so every instance drives the same player. prepared and
     * playWhenPrepared belong to each instance, and the last setMusic call installs the prepared
     * listener that counts.
     */
    public static class MusicView extends FrameLayout {

        private static final MediaPlayer player;

        static {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false lets MediaPlayer go on to call its completion listener after
                    // an error.
                    return false;
                }
            });
        }

        public MusicView(Context context) {
            super(context);
        }

        private Status.StatusMusic statusMusic;

        private boolean prepared;
        private boolean playWhenPrepared;

        /**
         * Stops and resets the player, sets the new source with looping on, then prepares it
         * asynchronously. Playback starts on prepare only if playWhenPrepared is still true, so a
         * pause() during preparation stops the auto-start. Any exception is logged and prepared
         * stays false, so resume will not start the player.
         */
        public void setMusic(Status.StatusMusic statusMusic) {
            this.statusMusic = statusMusic;
            prepared = false;
            playWhenPrepared = true;


            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.setDataSource(statusMusic.getUrl());
                player.setLooping(true);

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        prepared = true;
                        if (playWhenPrepared) player.start();
                    }
                });
                player.prepareAsync();
            } catch (Exception e) {
                Logger.logErrorMessage("MusicLayout", "resume error");
                ApplicationLoader.ddError("music error");
            }
        }


        /**
         * If preparation has not finished yet, this only sets the flag that onPrepared checks.
         */
        public void resume() {
            playWhenPrepared = true;
            if (prepared) player.start();
        }

        public void pause() {
            // Clearing the flag keeps a preparation still in progress from starting playback.
            playWhenPrepared = false;
            if (player.isPlaying()) player.pause();
        }


        /**
         * Stop and reset return the shared player to its idle state, ready for a new data source.
         */
        public void destory() {
            pause();
            player.stop();
            player.reset();
            removeAllViews();
        }
    }

    private class MusicPagerAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls still to answer with POSITION_NONE after a data change.
         */
        private int pendingResets = 0;

        @Override
        public void notifyDataSetChanged() {
            // Example: with 4 pages, the next 4 getItemPosition calls return POSITION_NONE, so the
            // ViewPager destroys and re-instantiates the attached pages with the new data.
            pendingResets = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingResets > 0) {
                pendingResets--;
                return POSITION_NONE;
            }
            // The default PagerAdapter answer is POSITION_UNCHANGED, which keeps existing pages as
            // they are.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reloads the category's items every time a page is attached, which is how pages
            // emptied by clearData get their data back.
            MusicPageView pageView = views.get(position);
            pageView.init(musics.get(position).getItems(), position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page; it stays in views and is reused.
            container.removeView((ViewGroup) object);
        }
    }
}
