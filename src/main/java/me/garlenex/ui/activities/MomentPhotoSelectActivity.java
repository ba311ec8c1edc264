/*
 * Lists the device's photos and videos from MediaStore in a three-column grid and reports the
 * chosen file paths through PhotoSelectListener. onCreateView builds the action bar, a head strip
 * of chosen items and the grid, then calls loadMedia. loadMedia runs getPhotos and then loadVideos
 * on a background executor. Both append to the shared mediaList, and loadVideos always ends by
 * calling sortAndShowMedia, which sorts the list and hands it to the adapter on the UI thread. The
 * adapter holds the selection, while the head strip and the confirm icon follow it through the two
 * listeners. Call setMinPicSize before the view is created, because the background load reads it.
 */
package me.garlenex.ui.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.models.MomentMedia;
import me.garlenex.ui.adapters.MomentSelectAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.camera.CameraActivity;
import me.garlenex.ui.camera.ProcessFragment;
import me.garlenex.ui.cells.MediaSelectHeadView;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class MomentPhotoSelectActivity extends BaseFragment2 {

    private RecyclerView recyclerView;
    private MediaSelectHeadView headView;

    private LoadingView loadingView;

    /**
     * Receives every result; while it is null, confirm, single clicks and camera shots deliver
     * nothing.
     */
    private PhotoSelectListener selectListener;

    /**
     * Read at pick time by continueChoice; left at its default 0, every pick is refused, since 0
     * <= 0.
     */
    private int maxChoiceCount;

    /**
     * When positive, a photo is kept only if both decoded dimensions exceed it; 0 turns the size
     * check off.
     */
    private int minPicSize;

    private ActionBarMenu actionBarMenu;

    public void setOnSelectListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;

    }

    public void setMinPicSize(int minPicSize) {
        this.minPicSize = minPicSize;
    }

    @Override
    public String Tag() {
        return "MomentPhotoSelectActivity";
    }

    public void setMaxChoiceCount(int maxChoiceCount) {
        this.maxChoiceCount = maxChoiceCount;
    }

    @Override
    protected View onCreateView(Context context) {
        TextView titleView = new TextView(context);
        titleView.setTextColor(0xff494951);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setTextSize(17);
        titleView.setText(LocaleController.getString(R.string.post_moment));
        titleView.setGravity(Gravity.CENTER);
        actionBar.addView(titleView, LayoutHelper.createFrame(-2, 48, Gravity.BOTTOM | Gravity.CENTER));

        // Menu item id 1 is the confirm button, whose icon marks whether anything is chosen; its
        // 15dp padding moves to the left side in RTL layouts.
        actionBarMenu = actionBar.createMenu();
        if (LocaleController.isRTL) {
            actionBarMenu.addItemWithWidth(1, R.mipmap.ic_select_no_ok, -2, new Rect(AndroidUtilities.dp(15), 0, 0, 0));
        } else {
            actionBarMenu.addItemWithWidth(1, R.mipmap.ic_select_no_ok, -2, new Rect(0, 0, AndroidUtilities.dp(15), 0));
        }

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 closes the fragment; id 1 sends the paths of all chosen items, in the
                // adapter's choice order, and does nothing when none are chosen.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    List<MomentMedia> choiceList = mediaAdapter.getChoiceList();
                    if (selectListener != null && !choiceList.isEmpty()) {
                        selectListener.onSelectPic(toFilePaths(mediaAdapter.getChoiceList()));
                    }
                }
            }
        });

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(LayoutHelper.createFrame(-1, -1.0f));

        headView = new MediaSelectHeadView(context);

        // The head strip reports removals back here so the adapter stays the single owner of the
        // selection.
        headView.setOnDataChangeListener(new MediaSelectHeadView.OnDataChangeListener() {
            @Override
            public void onChange(MomentMedia media) {
                if (mediaAdapter != null) {
                    // cancelChoice returns how many items remain chosen; at zero the confirm icon
                    // goes back to its inactive state.
                    int choiceCount = mediaAdapter.cancelChoice(media);
                    if (choiceCount == 0) {
                        // change the icon
                        actionBarMenu.changeItemResource(1, R.mipmap.ic_select_no_ok);
                    }
                }
            }

            @Override
            public void onSourceChange(List<MomentMedia> data) {
                // Replaces the adapter's choices with the head strip's list so both hold the same
                // items.
                mediaAdapter.swapChoices(data);
            }
        });
        rootLayout.addView(headView);

        FrameLayout containLayout = new FrameLayout(context);
        rootLayout.addView(containLayout, LayoutHelper.createRelative(-1, -1));

        recyclerView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration());
        // Fixed size holds because adapter changes never resize the RecyclerView inside its
        // full-size frame.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        containLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1.0f));

        loadingView = new LoadingView(context);
        containLayout.addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        // The adapter must exist before loadMedia, because sortAndShowMedia later calls setList on
        // it.
        mediaAdapter = new MomentSelectAdapter(context);
        mediaAdapter.setListener(selectionListener);
        recyclerView.setAdapter(mediaAdapter);

        loadMedia();

        return rootLayout;
    }

    /**
     * Built when the fragment is constructed, so it is ready before onCreateView passes it to the
     * adapter.
     */
    private MomentSelectAdapter.MomentSelectListener selectionListener = new MomentSelectAdapter.MomentSelectListener() {
        @Override
        public void onSingleClick(MomentMedia media) {
            // A single click skips multi-choice: a video goes to onSelectVideo, anything else goes
            // as a one-element path list.
            if (selectListener != null) {
                if (media.type == MomentMedia.Type.VIDEO) {
                    selectListener.onSelectVideo(media.filePath);
                } else {
                    List<String> object = new ArrayList<>();
                    object.add(media.filePath);
                    selectListener.onSelectPic(object);
                }
            }
        }

        @Override
        public void onMuteClick(List<MomentMedia> choiceList) {
            // Called with the adapter's current choices; switches the confirm icon and mirrors the
            // list in the head strip.
            if (!choiceList.isEmpty()) {
                actionBarMenu.changeItemResource(1, R.mipmap.ic_select_ok);
            } else {
                actionBarMenu.changeItemResource(1, R.mipmap.ic_select_no_ok);

            }
            headView.setList(choiceList);
        }

        @Override
        public boolean continueChoice(int countChoice) {
            // Returning true blocks the new pick. With maxChoiceCount 9, a count of 9 shows the
            // limit toast and returns true, while a count of 8 returns false.
            if (maxChoiceCount <= countChoice) {
                Toast.makeText(getParentActivity(), LocaleController.getString(R.string.choice_pic_count, maxChoiceCount), Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }

        @Override
        public void takePhoto() {
            // Opens the camera with editing off; when a processed shot is done, photoSelected is
            // posted and its path is returned as a one-element list.
            CameraActivity activity = new CameraActivity();
            activity.setEditePic(false);
            activity.setOnProcessedDelegate(new ProcessFragment.OnDoneDelegate() {
                @Override
                public void onDoned(final String path, Point p) {
                    NotificationCenter.getInstance().postNotification(NotificationCenter.photoSelected, "PhotoSelectActivity", "CameraActivity");

                    if (selectListener != null) {
                        List<String> list = new ArrayList<>();
                        list.add(path);
                        selectListener.onSelectPic(list);
                    }

                }
            });
            // Selection listener results still go through the same selectListener, so callers
            // handle camera shots like picked photos.
            presentFragment(activity, false, true);
        }
    };

    /**
     * Keeps input order; an empty list yields a new empty list.
     */
    private List<String> toFilePaths(List<MomentMedia> list) {
        List<String> temp = new ArrayList<>();
        if (!list.isEmpty()) {
            for (MomentMedia media : list) {
                temp.add(media.filePath);
            }
        }
        return temp;
    }

    private MomentSelectAdapter mediaAdapter;
    /**
     * Filled on the background thread and then passed to the adapter on the UI thread, so no other
     * code should touch it during a load.
     */
    private List<MomentMedia> mediaList = new ArrayList<>();

    private void loadMedia() {
        // Clearing first keeps a repeated load from showing duplicate entries.
        if (!mediaList.isEmpty()) {
            mediaList.clear();
        }
        loadingView.show();
        // Photos are queried before videos on one background task; their mixed order is settled
        // later by the sort.
        ApplicationLoader.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getPhotos();
                loadVideos();
            }
        });
    }

    /**
     * Walks the image table newest first with an empty selection and builds PHOTO entries for
     * files that pass the filters below. It runs on the background thread and appends straight to
     * mediaList.
     */
    public void getPhotos() {
        String[] projectionPhotos = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};

        // getParentActivity is read on the background thread, so the fragment must still be
        // attached when the load runs.
        ContentResolver contentResolver = getParentActivity().getContentResolver();
        try {
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, "", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                // Rows with an empty DATA path are skipped without further work.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                long datetiem = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));

                if (!TextUtils.isEmpty(path)) {
                    Point point = null;

                    // Dimensions are decoded only when the size check is on, since reading each
                    // image's bounds costs I/O.
                    if (minPicSize > 0) {
                        point = ImageUtils.getBitmapPoint(path);
                    }

                    File file = new File(path);
                    // Skips missing or zero-length files, GIFs, and any path whose lowercase form
                    // contains "garlenex".
                    if (!file.exists() || file.length() <= 0 || path.toLowerCase().endsWith(".gif") || path.toLowerCase().contains("garlenex"))
                        continue;

                    MomentMedia media = new MomentMedia();
                    media.filePath = path;
                    media.type = MomentMedia.Type.PHOTO;
                    media.date = datetiem;


                    // With minPicSize 200, a 300x150 photo is dropped because 150 is not above
                    // 200, and 201x201 is kept. If the dimensions could not be read, the photo is
                    // kept without the check.
                    if (minPicSize > 0 && point != null) {
                        if (point.x > minPicSize && point.y > minPicSize) {
                            mediaList.add(media);
                        }

                        continue;
                    }

                    mediaList.add(media);

                }
            }
            cursor.close();
        } catch (Exception err) {
            Logger.e("MomentPhotoSelectActivity", err);
        }
    }


    /**
     * Walks the video table newest first, builds VIDEO entries with id, duration, size and date,
     * and adds the ones that pass the file filters.
     */
    private void loadVideos() {
        Cursor videoCursor = null;
        final String[] projectionVideo = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN};
        ContentResolver contentResolver = getParentActivity().getContentResolver();
        try {
            videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, "", null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
            if (videoCursor != null) {
                // An empty or closed cursor adds nothing, but the finally block still shows
                // whatever photos were found.
                if (!videoCursor.isClosed() && videoCursor.getCount() > 0) {
                    if (videoCursor.moveToFirst()) {
                        while (!videoCursor.isAfterLast()) {
                            int id = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(Media._ID));
                            int videoPathColumn = videoCursor.getColumnIndexOrThrow(Media.DATA);
                            String videoPath = "";
                            if (videoPathColumn != -1) {
                                videoPath = videoCursor.getString(videoPathColumn);
                            }
                            int duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(VideoColumns.DURATION));
                            // SIZE is narrowed to int, and the 20 MB limit below is checked
                            // against this narrowed value.
                            int size = (int) videoCursor.getLong(videoCursor.getColumnIndexOrThrow(VideoColumns.SIZE));
                            long dateTaken = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(VideoColumns.DATE_TAKEN));
                            MomentMedia vm = new MomentMedia();
                            vm.ID = id;
                            vm.filePath = videoPath;
                            vm.duration = duration;
                            vm.size = size;
                            vm.type = MomentMedia.Type.VIDEO;
                            vm.date = dateTaken;

                            if (!TextUtils.isEmpty(videoPath)) {
                                File file = new File(videoPath);

                                // only existing, non-empty 3gp/mp4/avi files up to 20 MB are listed
                                if (!file.exists() || file.length() <= 0
                                        || !(file.getPath().endsWith(".3gp") || file.getPath().endsWith(".mp4") || file.getPath().endsWith(".avi"))) {

                                } else if (vm.size > 20 * 1024 * 1024) {
                                } else {
                                    mediaList.add(vm);
                                }
                            }
                            videoCursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception err) {
            Logger.e("MomentPhotoSelectActivity", err);
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }

            // Running in finally means the loading view is hidden and the list shown even when a
            // query throws.
            sortAndShowMedia();
        }
    }

    private void sortAndShowMedia() {
        // Sorts by date in ascending order, so the oldest items come first even though both
        // queries returned newest first. Null entries sort to the front and equal dates compare as
        // 0.
        Collections.sort(mediaList, new Comparator<MomentMedia>() {
            @Override
            public int compare(MomentMedia a, MomentMedia b) {
                if (a == null && b == null) {
                    return 0;
                }
                if (a == null) {
                    return -1;
                }
                if (b == null) {
                    return 1;
                }
                if ((a.date - b.date) > 0) {
                    return 1;
                }
                if ((a.date - b.date) == 0) {
                    return 0;
                }
                return -1;
            }
        });

        // The views and the adapter may only be touched on the UI thread, and this method runs on
        // the background executor.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Black shows through the 1dp item gaps as grid lines.
                recyclerView.setBackgroundColor(0xff000000);
                loadingView.setVisibility(View.GONE);
                mediaAdapter.setList(mediaList);
            }
        });
    }


    /**
     * Multi-picks, single photo clicks and camera shots all arrive as path lists, and a single
     * video arrives as one path.
     */
    public interface PhotoSelectListener {
        void onSelectPic(List<String> path);

        void onSelectVideo(String path);
    }

    /**
     * Adds 1dp on every side of each cell, giving 2dp between neighbours and 1dp at the outer
     * edges.
     */
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int dp = AndroidUtilities.dp(1);
            outRect.set(dp, dp, dp, dp);
        }
    }

}
