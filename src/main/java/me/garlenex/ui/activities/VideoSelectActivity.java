/*
 * Lets the user pick a video from the device's external media store, shown in a three-column grid.
 * The isShow argument is read in onFragmentCreate and passed to the adapter in createView. Each
 * onResume calls init, which replaces the list and starts loader 0 on the host FragmentActivity.
 * onCreateLoader queries the PROJECTION columns, newest id first. onLoadFinished turns each row
 * into a VideoEntity, keeps only existing non-empty files with a known extension, and gives the
 * list to the adapter. onFragmentDestroy destroys the same loader 0.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.adapters.VideoListAdapter;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.im.model.VideoEntity;
import me.garlenex.utils.Logger;

public class VideoSelectActivity extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;

    private DefaultCell emptyView;

    private LoadingView loadingView;

    /**
     * init creates a new list, and onLoadFinished clears and refills it from the cursor.
     */
    private List<VideoEntity> videos;

    private VideoListAdapter adapter;

    /**
     * onLoadFinished reads every column by name with getColumnIndexOrThrow, so dropping one here
     * makes that read throw and ends the row loop in the catch block.
     */
    private static final String[] PROJECTION = new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID };

    OnVideoItemClickListener itemClickListener;

    /**
     * Defaults to true and is replaced by the isShow argument before createView passes it to the
     * adapter.
     */
    private boolean showTake = true;

    public void setOnVideoItemClick(OnVideoItemClickListener listener) {
        itemClickListener = listener;
    }

    public static VideoSelectActivity instance(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", show);
        return new VideoSelectActivity(bundle);
    }

    @Override
    public String Tag() {
        return "VideoSelectActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        // Read before the super call, so the value is set by the time the view is built.
        showTake = arguments.getBoolean("isShow");
        return super.onFragmentCreate();
    }

    public VideoSelectActivity(Bundle arg) {
        super(arg);
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString(R.string.select_video));
        actionBar.setActionBarMenuOnItemClick(new VideoMenuListener(this));

        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(LayoutHelper.createFrame(-1, -1f));

        loadingView = new LoadingView(context);
        container.addView(loadingView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        emptyView = new DefaultCell(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));
        container.addView(emptyView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        RecyclerView recyclerView = new RecyclerView(context);
        // GridLayoutManager extends LinearLayoutManager, so this declared type fits; the grid has
        // 3 columns and scrolls vertically.
        android.support.v7.widget.LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new VideoItemDecoration(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        container.addView(recyclerView);

        adapter = new VideoListAdapter(context);
        adapter.setListener(adapterListener);
        adapter.setShowTake(showTake);
        recyclerView.setAdapter(adapter);
        // The indicator stays visible until onLoadFinished cancels it.
        loadingView.show();
        return container;
    }

    /**
     * Needs the context stored by createView to be a FragmentActivity. Loader id 0 must match the
     * one used in onFragmentDestroy. initLoader reuses an existing loader with the same id rather
     * than starting a second one.
     */
    public void init() {
        videos = new ArrayList<>();
        ((FragmentActivity) context).getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        ((FragmentActivity) context).getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null selection takes every video row, and the _ID DESC order puts the highest ids
        // first.
        return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Video.Media._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadingView.cancel();
        try {
            videos.clear();
            // A null, closed or empty cursor skips the loop, so the list stays empty.
            if (data != null && !data.isClosed() && data.getCount() > 0 && data.moveToFirst()) {
                while (!data.isAfterLast()) {
                    int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String path = "";
                    int path_index = data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    if (path_index != -1) {
                        path = data.getString(path_index);
                    }
                    int duration = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long realSize = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    VideoEntity video = new VideoEntity();
                    video.ID = id;
                    video.filePath = path;
                    video.duration = duration;
                    video.size = (int) realSize;
                    if(!TextUtils.isEmpty(path)){
                        File file = new File(path);
                       // A row is kept only if its file exists, is non-empty and its path ends in
                       // .3gp, .mp4 or .avi. For example, a deleted file, a zero-byte file or a
                       // path ending in .mkv is dropped. The match is case-sensitive, so .MP4 is
                       // dropped too.
                       if(file.exists() && file.length() > 0 && (file.getPath().endsWith(".3gp") || file.getPath().endsWith(".mp4") || file.getPath().endsWith(".avi"))) videos.add(video);
                    }
                    // Without this step, isAfterLast never becomes true and the loop does not end.
                    data.moveToNext();
                }
            }
        } catch (Exception e) {
            // Rows added before the failure stay in the list, and the finally block still delivers
            // them.
            Logger.e("VideoSelectActivity", e);
        } finally {
            // Any non-null list goes to the adapter, even an empty one. The empty view is made
            // visible only when the list is null.
            if (videos != null) {
                adapter.setList(videos);
                Logger.d("VideoSelectActivity", "count :" + videos.size());
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            // Build.VERSION.SDK is the API level as a string. Below API 14 the cursor is closed
            // here; from 14 on, the loader keeps managing it.
            if (Integer.parseInt(Build.VERSION.SDK) < 14 && data != null) data.close();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Set up at construction, so the listener exists when createView passes it to the adapter.
     */
    private VideoListAdapter.VideoListListener adapterListener = new VideoAdapterClickListener(this);
}
