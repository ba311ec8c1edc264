/*
 * Lists the device's audio files from the media store and plays a chosen one in a player panel
 * under the list. createView builds the list and a hidden panel. onResume calls init, which either
 * asks for storage permission or starts a cursor loader; onLoadFinished turns the rows into
 * MusicItem objects for the adapter. playMusic restarts the single shared MediaPlayer at the
 * item's saved position, shows the panel and schedules progressRunnable. onFragmentDestroy stops
 * and releases the player and cancels that callback.
 */
package me.garlenex.ui.kiwi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.HintLayout;
import me.garlenex.ui.components.TextButton;
import me.garlenex.utils.Logger;

public class MusicListActivity extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Cursor> {

    private MusicAdapter adapter;
    MusicListDelegate delegate;
    LinearLayout playerLayout;
    private TextView titleView;
    TextView positionView;
    private TextView durationView;
    SeekBar seekBar;
    MediaPlayer mediaPlayer;
    MusicItem current;
    /**
     * The same instance is posted in playMusic and removed in onFragmentDestroy; removeCallbacks
     * matches by instance, so this field must not be replaced with a new runnable.
     */
    Runnable progressRunnable = new ProgressUpdater(this);
    /**
     * True only between a successful prepare() and the next reset(), so stop() is called only in a
     * state where MediaPlayer allows it.
     */
    boolean isPrepared = false;

    /**
     * Order matters: onLoadFinished reads these columns by index 0 to 3, so reordering here
     * mismatches title, artist, id and duration.
     */
    private static final String[] projection = {
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DURATION
    };

    public void setOnDelegate(MusicListDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String Tag() {
        return "MusicListActivity";
    }

    /**
     * Set in createView and used later by initPlayerViews, playMusic, init and onCreateLoader, so
     * createView must run before any of them; init also casts it to FragmentActivity.
     */
    Context context;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(LocaleController.getString(R.string.music));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBarItemClickListener(this));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A height of 0 with weight 1 makes the list take whatever height the wrap-content player
        // panel below leaves free.
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.weight = 1;
        layout.addView(recyclerView, params);

        initPlayerViews(layout);


        adapter = new MusicAdapter(this, context);
        HeaderAndFooterRecyclerViewAdapter headerAndFooterWrapper = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(headerAndFooterWrapper);

        // Added as a header of the wrapper, so the hint sits above the first song rather than
        // inside MusicAdapter's own items.
        HintLayout hintLayout = new HintLayout(context, LocaleController.getString(R.string.select_music));
        headerAndFooterWrapper.addHeaderView(hintLayout);

        return layout;
    }

    /**
     * Needs the context field, which createView sets first; the panel starts GONE and playMusic
     * makes it visible.
     */
    private void initPlayerViews(LinearLayout layout) {
        playerLayout = new LinearLayout(context);
        playerLayout.setVisibility(View.GONE);
        playerLayout.setOrientation(LinearLayout.VERTICAL);
        playerLayout.setBackgroundColor(0xFF372E32);
        layout.addView(playerLayout, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        playerLayout.addView(titleView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                15,
                30,
                15,
                30)
        );

        LinearLayout timeLayout = new LinearLayout(context);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        playerLayout.addView(timeLayout, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        positionView = new TextView(context);
        positionView.setTextColor(0xFFE0DDDD);
        positionView.setTextSize(12);
        positionView.setText(formatTime(0));
        timeLayout.addView(positionView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                15,
                0,
                15,
                0)
        );

        seekBar = new SeekBar(context);
        seekBar.setProgress(0);
        // Placeholder range; playMusic replaces it with the track duration in milliseconds.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        timeLayout.addView(seekBar, params);

        durationView = new TextView(context);
        durationView.setTextColor(0xFFE0DDDD);
        durationView.setTextSize(12);
        durationView.setText(formatTime(0));
        timeLayout.addView(durationView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                15,
                0,
                15,
                0)
        );

        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(0xFF766F72);
        textView.setTypeface(Theme.regularTypeface);
        textView.setText(LocaleController.getString(R.string.music_text_hint));
        playerLayout.addView(textView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                0,
                10,
                0,
                10)
        );

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        playerLayout.addView(buttonLayout, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                46,
                0f,
                0f,
                0f,
                10f)
        );

        TextButton cancelButton = new TextButton(context, Theme.accentColor, 0x50FFFFFF);
        cancelButton.setText(LocaleController.getString(R.string.cancel));
        cancelButton.setTextColor(Theme.accentColor);
        cancelButton.setTextSize(16);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        LinearLayout.LayoutParams params1 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        buttonLayout.addView(cancelButton, params1);

        TextButton okButton = new TextButton(context, 0xFFFF237D, 0x50FF237D);
        okButton.setText(LocaleController.getString(R.string.ok));
        okButton.setTextSize(16);
        okButton.setTypeface(Theme.boldTypeface);
        okButton.setGravity(Gravity.CENTER);
        okButton.setOnClickListener(new OkClickListener(this));
        LinearLayout.LayoutParams params2 = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.weight = 1;
        buttonLayout.addView(okButton, params2);
    }

    /**
     * Only stores the item; playback starts on the next onResume, which passes current to
     * playMusic.
     */
    public void setCurrent(MusicItem current) {
        this.current = current;
    }

    /**
     * Reuses one MediaPlayer across tracks. reset() returns it to the idle state so setDataSource
     * is allowed again. isPrepared is cleared before the steps that can throw, so a failed load
     * leaves it false. prepare() is synchronous and blocks the calling thread. On any exception
     * the error is logged, yet the panel is still shown for the item.
     */
    private void playMusic(MusicItem item) {
        current = item;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            isPrepared = false;
            mediaPlayer.setDataSource(context, item.uri);
            mediaPlayer.prepare();
            isPrepared = true;
            mediaPlayer.seekTo(item.position);
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.e("MusicListActivity",e);
        }
        playerLayout.setVisibility(View.VISIBLE);

        titleView.setText(item.title);

        positionView.setText(formatTime(0));
        durationView.setText(formatTime(item.duration));
        // Seek bar units are milliseconds, e.g. a 215000 ms track gives max 215000, and the
        // duration label reads "03:35".
        seekBar.setMax(item.duration);
        seekBar.setProgress(item.position);
        seekBar.setSecondaryProgress(item.position);

        // First scheduled run of progressRunnable, 100 ms after playback starts.
        ApplicationLoader.handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Treats the int as epoch milliseconds through DateFormat.format(Object). Minutes are shown
     * modulo 60, so 3725000 ms (62 min 5 s) prints "02:05". A new formatter is built per call.
     */
    private String formatTime(int milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // a duration, not a wall-clock time: keep the local zone offset out
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(milliseconds);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // stop() only after a successful prepare; release() then frees the native player either
        // way.
        if (mediaPlayer != null) {
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Cancels any pending progress tick so it does not run after the fragment is destroyed.
        ApplicationLoader.handler.removeCallbacks(progressRunnable);
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so granting permission and coming back starts the loader; a stored
        // current item is replayed from its saved position.
        init();
        if (current != null) {
            playMusic(current);
        }
    }

    public void init() {
        // On API 23 and up without read permission, it only requests it (request code 100) and
        // returns without loading; the list fills on a later init call once permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            ((FragmentActivity) context).getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // No selection or arguments, so every row in external audio is returned, sorted by display
        // name ascending.
        return new CursorLoader(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        List<MusicItem> list = new ArrayList<>();
        try {
            // An empty or null cursor skips the loop and leaves list empty.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    MusicItem item = new MusicItem(this);
                    // Column counter walks the projection order: name, artist, id, duration.
                    int len = 0;
                    item.title = cursor.getString(len++);
                    item.artist = cursor.getString(len++);
                    long id = cursor.getLong(len++);
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // Builds the per-track content URI by appending the row id, e.g. id 42 gives
                    // EXTERNAL_CONTENT_URI followed by "/42"; playMusic passes it to
                    // setDataSource.
                    uri = uri.buildUpon().appendPath(Long.toString(id)).build();
                    item.uri = uri;
                    // Media store duration is in milliseconds; it is narrowed to int for the seek
                    // bar and formatTime.
                    item.duration = (int) cursor.getLong(len++);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.e("MusicListActivity", e);
        } finally {
            // Below API 14 the cursor is closed here; on newer versions the loader framework owns
            // the cursor and closes it.
            if (Integer.parseInt(Build.VERSION.SDK) < 14 && cursor != null) {
                cursor.close();
            }
            // The adapter is updated only with a non-empty list, so an empty result keeps the
            // previous entries; rows read before an exception are still shown.
            if (list != null && list.size() > 0) {
                adapter.setList(list);
                Logger.d("MusicListActivity", "count :" + list.size());
            }
        }
    }

    /**
     * Items copy their values out of the cursor in onLoadFinished, so there is no cursor reference
     * to drop here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
}
