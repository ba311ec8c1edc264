/*
 * Lists the music found on the device, opens a trimming panel when a song is tapped, plays the
 * chosen range, and on confirm cuts, uploads and registers the clip. Control runs from onResume
 * through init, which checks permission and fills SongAdapter, to selectAudio, which starts
 * playAudio and sizes the MusicIntercept. Range edits update startTime and endTime, and
 * scheduleStop posts playRunnable to restart playback at the range start. The OK button runs
 * cutRunnable on a pool thread, which calls uploadMusic and then collectMusic; that finishes the
 * fragment and hands the local clip path and server id to DoneListener. The shared fields current,
 * startTime, endTime and player are read by the panel listeners and the runnables, so pending
 * playRunnable posts are removed on cancel and on destroy.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.HintLayout;
import me.garlenex.ui.components.MusicIntercept;
import me.garlenex.ui.components.TextButton;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.Logger;
import me.garlenex.utils.Mp3Utils;
import me.garlenex.utils.MusicQuery;

/**
 * Lists local music and lets the user trim and upload a clip
 */
public class MusicListActivity extends BaseFragment2 {
    private static final String TAG = "MusicListActivity";
    private Context context;
    private SongAdapter adapter;
    /**
     * Song being trimmed, set by a list tap or setCurrent; read by playRunnable, cutRunnable and
     * collectMusic (for its name). Its start is in milliseconds.
     */
    private AudioData current;
    //Audio playing
    private MediaPlayer player;
    //Audio trimming area
    private MusicIntercept intercept;
    private TextView nameView;
    /**
     * Range bounds in seconds: onStartChange multiplies the start by 1000 for seeking, and
     * scheduleStop multiplies the length by 1000 for its delay; endTime stays 0 until the
     * intercept reports a duration.
     */
    private int startTime;
    private int endTime;
    private DefaultCell emptyView;
    private TextView tipView;
    private RelativeLayout overlay;
    /**
     * Optional; null means success only closes the fragment.
     */
    private DoneListener doneListener;

    @Override
    public boolean isSwipeBackEnabled() {
        // Returning false turns off swipe-back for this screen.
        return false;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    public void setOnDoneListener(DoneListener listener) {
        doneListener = listener;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View onCreateView(Context context) {
        // Kept for buildOverlay, init's music query and the adapter, so it must be set before
        // either of them runs.
        this.context = context;
        setActionBarTitle(LocaleController.getString(R.string.music));

        RelativeLayout rootView = new RelativeLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(linearLayout, LayoutHelper.createRelative(-1, -1));

        RecyclerView view = new RecyclerView(context);
        view.setBackgroundColor(0xffffffff);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setItemAnimator(new DefaultItemAnimator());
        // A zero height with weight 1 makes the list take all remaining vertical space in the
        // column.
        LinearLayout.LayoutParams lp_rv = LayoutHelper.createLinear(-1, 0);
        lp_rv.weight = 1;
        linearLayout.addView(view, lp_rv);
        // The overlay is added after the list column, so it stacks above the list and covers it
        // while visible.
        buildOverlay(rootView);
        adapter = new SongAdapter(context);
        // The list adapter is wrapped so the hint can be added as a header row above the songs.
        SwipeLoadAdapter loadAdapter = new SwipeLoadAdapter(adapter);
        view.setAdapter(loadAdapter);
        HintLayout hintLayout = new HintLayout(context, LocaleController.getString(R.string.select_music));
        loadAdapter.addHeaderView(hintLayout);
        emptyView = new DefaultCell(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));
        // Centered over the list; init shows it when the query returns null or nothing.
        rootView.addView(emptyView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
        return rootView;
    }

    /**
     * Create truncated area
     */
    private void buildOverlay(RelativeLayout parent) {
        // The full-screen layer stays hidden until selectAudio. Tapping outside the panel works
        // like Cancel: it drops the pending restart, stops and resets the player, hides the layer
        // and resets the slider.
        overlay = new RelativeLayout(context);
        overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationLoader.mainHandler.removeCallbacks(playRunnable);
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                overlay.setVisibility(View.GONE);
                if (intercept != null) intercept.resetPosition();
            }
        });
        parent.addView(overlay, LayoutHelper.createLinear(-1, -1));
        ///////////////////////////////////
        RelativeLayout panel = new RelativeLayout(context);
        // The empty handler consumes taps on the panel so they never reach the overlay, which
        // would close it.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
        panel.setBackgroundColor(0xffffffff);
        overlay.addView(panel, LayoutHelper.createRelative(-1, -2, RelativeLayout.ALIGN_PARENT_BOTTOM));
        ImageView bgbar = new ImageView(context);
        bgbar.setBackgroundResource(R.mipmap.ic_music_intercept_bg);
        panel.addView(bgbar, LayoutHelper.createRelative(-1, -2));
        LinearLayout interceptRoot = new LinearLayout(context);
        interceptRoot.setOrientation(LinearLayout.VERTICAL);
        panel.addView(interceptRoot, LayoutHelper.createLinear(-1, -2));
        nameView = new TextView(context);
        nameView.setTextColor(0xff242427);
        nameView.setTextSize(20);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        interceptRoot.addView(nameView, LayoutHelper.createLinear(-1, -2, 15, 25, 15, 8));
        tipView = new TextView(context);
        tipView.setTextColor(0xff8f8f94);
        tipView.setTextSize(12);
        tipView.setGravity(Gravity.CENTER);
        // Starts with a length of "0"; selectAudio fills in the real duration once the intercept
        // is sized.
        tipView.setText(LocaleController.getString(R.string.music_intercept_tip, "0"));
        interceptRoot.addView(tipView, LayoutHelper.createLinear(-1, -2, 0, 0, 0, 24));
        intercept = new MusicIntercept(context);
        intercept.setListener(new MusicIntercept.OnInterceptChangeListener() {
            @Override
            public void onTimeChange(int s, int e) {
                startTime = s;
                endTime = e;
                tipView.setText(LocaleController.getString(R.string.music_intercept_tip, (e - s)));
            }

            @Override
            public void onStartChange(int s, int e) {
                startTime = s;
                endTime = e;
                if (current != null) {
                    current.setStart(s * 1000);
                    playAudio(current);
                }
                scheduleStop();
            }
        });
        interceptRoot.addView(intercept, LayoutHelper.createLinear(-1, 42, 0, 0, 0, 20));
        /////////////////////////////////////////////
        RelativeLayout buttonPanel = new RelativeLayout(context);
        interceptRoot.addView(buttonPanel, LayoutHelper.createLinear(-1, 80));
        ImageView line = new ImageView(context);
        // The id lets Cancel sit LEFT_OF and OK sit RIGHT_OF this divider image.
        line.setId(R.id.music_line);
        line.setImageResource(R.mipmap.ic_music_select_line);
        buttonPanel.addView(line, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
        TextButton cancelBtn = new TextButton(context, 0xffb8b3b4, 0x50b8b3b4);
        cancelBtn.setText(LocaleController.getString(R.string.cancel));
        cancelBtn.setTextSize(18);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationLoader.mainHandler.removeCallbacks(playRunnable);
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                overlay.setVisibility(View.GONE);
                if (intercept != null) intercept.resetPosition();
            }
        });
        RelativeLayout.LayoutParams cancelBtnLP = LayoutHelper.createRelative(-1, -1);
        cancelBtnLP.addRule(RelativeLayout.LEFT_OF, line.getId());
        buttonPanel.addView(cancelBtn, cancelBtnLP);
        TextButton okBtn = new TextButton(context, 0xffff2c6a, 0x50ff237d);
        okBtn.setText(LocaleController.getString(R.string.ok));
        okBtn.setTextSize(18);
        okBtn.setTypeface(UiStyles.boldTypeface);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up through the cut, the upload and the collection; the
                // server responses dismiss it. Cutting runs on a pool thread so that MP3
                // processing stays off the main thread.
                getLoadingDialog().show();
                ApplicationLoader.mainHandler.removeCallbacks(playRunnable);
                ExecutorService pool = Executors.newCachedThreadPool();
                pool.execute(cutRunnable);
            }
        });
        RelativeLayout.LayoutParams okBtnLP = LayoutHelper.createRelative(-1, -1);
        okBtnLP.addRule(RelativeLayout.RIGHT_OF, line.getId());
        buttonPanel.addView(okBtn, okBtnLP);
    }

    /**
     * Posted once by scheduleStop; it restarts current from its stored start so playback returns
     * to the beginning of the range.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playAudio(current);
        }
    };
    //Audio trimming
    private Runnable cutRunnable = new Runnable() {
        @Override
        public void run() {
            // fenLiData yields a working file path, and initMP3Frame builds its frame list, where
            // null means the cut is abandoned through onCutFailed. CutingMp3 writes the startTime
            // to endTime seconds into the temp output file and returns the path that is uploaded;
            // any exception goes to onCutError.
            try {
                String tmp = Mp3Utils.fenLiData(current.getFileUrl());
                List<Integer> list = Mp3Utils.initMP3Frame(tmp);
                if (list == null) {
                    onCutFailed();
                    return;
                }
                String dest = Mp3Utils.CutingMp3(tmp, FileUtils.getOutputTempAudio().getAbsolutePath(), list, startTime, endTime);
                uploadMusic(dest);
            } catch (Exception e) {
                onCutError();
            }
        }
    };

    private void onCutFailed() {

    }

    private void onCutError() {

    }

    /**
     * On success the response data, as a string, becomes the music id passed with this same local
     * path to collectMusic, and the dialog stays open. On failure the dialog closes and the server
     * message is shown unless handlerError deals with the errno. Progress reports are ignored.
     */
    private void uploadMusic(final String filePath) {
        ApplicationLoader.apiClient(requestTag).UploadMusic(new File(filePath), new ApiClient.ProgressCallback() {
            @Override
            public void onProgress(int written, String hashCode) {

            }

            @Override
            public void onResponse(CcApiResult r) {
                if (r.isOk()) {
                    collectMusic(r.getData().toString(), filePath);
                } else {
                    dismissDialog();
                    if (!handlerError(r.getErrno()))
                        getAlertDialog().show(r.getMessage());
                }
            }
        });
    }

    /**
     * Adds the uploaded music to the collection on the server
     */
    private void collectMusic(final String musicId, final String filePath) {
        // Registers the uploaded id under the current song's name. On success the listener gets
        // the local trimmed path and the id before the fragment finishes; otherwise the server
        // message is shown unless handlerError handles the errno.
        ApplicationLoader.apiClient(requestTag).CollectionMusic(musicId, current.getName(), 0, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    if (doneListener != null) doneListener.onDone(filePath, musicId);
                    finishFragment();
                } else {
                    if (!handlerError(result.getErrno()))
                        getAlertDialog().show(result.getMessage());
                }
            }
        });
    }

    /**
     * A song set here is opened in the trimming panel by onResume as soon as the screen resumes.
     */
    public void setCurrent(AudioData current) {
        this.current = current;
    }

    private void pausePlayer() {
        // player is null until the first song is chosen, and pausing only applies while it is
        // playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void playAudio(final AudioData audio) {
        // Created lazily on the first selection and reused for every later song.
        if (player == null) player = new MediaPlayer();
        try {
            if (player.isPlaying()) {
                player.pause();
            }
            // reset returns a used player to the idle state, which setDataSource requires.
            player.reset();
            player.setDataSource(audio.getFileUrl());
            player.setLooping(true);
            // Seeks to the song's start in milliseconds before starting, so playback begins at the
            // range start rather than at 0.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.seekTo(audio.start);
                    player.start();
                }
            });
            player.prepare();
        } catch (Exception ex) {
            // A bad or missing file is only logged; the panel still opens without sound.
            Logger.e(TAG, ex);
        }
    }

    /**
     * Resets the range to 0..0 and starts playback before showing the panel. The post defers
     * setDuration until the intercept is laid out; the duration it returns becomes endTime, the
     * label text and the restart delay.
     */
    private void selectAudio(final AudioData audio) {
        current = audio;
        startTime = 0;
        endTime = 0;
        playAudio(audio);
        overlay.setVisibility(View.VISIBLE);
        intercept.post(new Runnable() {
            @Override
            public void run() {
                int duration = intercept.setDuration(audio.duration);
                endTime = duration;
                tipView.setText(LocaleController.getString(R.string.music_intercept_tip, duration));
                scheduleStop();
            }
        });
        nameView.setText(audio.name);
    }

    private void scheduleStop() {
        // The delay is the range length converted to milliseconds, for example start 5 and end 35
        // give 30000 ms. Removing first keeps at most one restart pending.
        int duration = endTime - startTime;
        ApplicationLoader.mainHandler.removeCallbacks(playRunnable);
        ApplicationLoader.mainHandler.postDelayed(playRunnable, duration * 1000);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The shared app-wide handler would otherwise run playRunnable after destroy; the player
        // is stopped and released along with it.
        ApplicationLoader.mainHandler.removeCallbacks(playRunnable);
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is queried again each time the screen comes back.
        init();
        // A song preset by setCurrent or chosen before a pause reopens the panel and replays from
        // its stored start.
        if (current != null) selectAudio(current);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses while the screen is in the background; onResume selects the song again.
        pausePlayer();
    }
    public void init() {
        // On Android M and later without read permission, it requests the permission and leaves
        // the list unchanged; otherwise it queries all music.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
        } else {
            List<AudioData> list = MusicQuery.getAllMusic(context);
            // On a null or empty result the adapter keeps whatever it showed before, and only the
            // empty-state view appears.
            if (list != null && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                adapter.setList(list);
                Logger.d(TAG, "count :" + list.size());
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    ////////////////////////////////////inner class////////////////////////
    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        private Context context;
        private List<AudioData> items;

        public SongAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Clears and then copies the caller's items, so later changes to that list do not reach
         * the adapter; null and empty both leave it empty and still refresh the view.
         */
        public void setList(List<AudioData> list) {
            items.clear();
            if (list != null && list.size() == 0) {
                notifyDataSetChanged();
            } else {
                if (list != null) items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout theInflatedView = new RelativeLayout(context);
            theInflatedView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(MusicListActivity.this.context));
            // Each row is 66 high and full width.
            theInflatedView.setLayoutParams(LayoutHelper.createLinear(-1, 66));
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            theInflatedView.addView(ll, LayoutHelper.createRelative(-1, -2, 15, 0, 30, 0, RelativeLayout.CENTER_VERTICAL));
            TextView titleView = new TextView(context);
            titleView.setTextSize(16);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(0xff494951);
            ll.addView(titleView, LayoutHelper.createLinear(-2, -2));
            TextView subtitleView = new TextView(context);
            subtitleView.setTextSize(12);
            subtitleView.setMaxLines(1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextColor(0xff8f9098);
            ll.addView(subtitleView, LayoutHelper.createRelative(-2, -2, 0, 10, 0, 0));
            ImageView selectIndicator = new ImageView(context);
            selectIndicator.setImageResource(R.mipmap.ic_jiantou);
            RelativeLayout.LayoutParams arrowRP = LayoutHelper.createRelative(-2, -2, 10, 0, 10, 0);
            // The arrow goes on the left for right-to-left locales and on the right otherwise.
            if (LocaleController.isRTL) {
                arrowRP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                arrowRP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            arrowRP.addRule(RelativeLayout.CENTER_VERTICAL);
            theInflatedView.addView(selectIndicator, arrowRP);
            DividerSmallCell bottomLine = new DividerSmallCell(MusicListActivity.this.context);
            RelativeLayout.LayoutParams lp_bl = LayoutHelper.createRelative(-1, 1);
            lp_bl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            theInflatedView.addView(bottomLine, lp_bl);
            return new SongViewHolder(theInflatedView, titleView, subtitleView);
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, final int position) {
            // The click handler captures this item and zeroes its start, so a song picked from the
            // list always plays from its beginning.
            final AudioData item = items.get(position);
            holder.onBindView(item, position);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setStart(0);
                    selectAudio(item);
                }
            });
        }

        class SongViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView titleView;
            private TextView subtitleView;

            public SongViewHolder(View itemView, TextView tv_title, TextView tv_subtitle) {
                super(itemView);
                rootView = itemView;
                titleView = tv_title;
                subtitleView = tv_subtitle;
            }

            /**
             * The title shows the name and the subtitle shows the singer.
             */
            public void onBindView(AudioData data, int position) {
                titleView.setText(data.getName());
                subtitleView.setText(data.getSinger());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One device song. fileurl is a local path given to MediaPlayer and Mp3Utils, duration is
     * passed to the intercept when sizing, and start is the playback offset in milliseconds.
     */
    public static class AudioData implements Serializable {
        private static final long serialVersionUID = -3567755604012212881L;
        String name;
        String title;
        String singer;
        String fileurl;
        int duration;
        int start;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getFileUrl() {
            return fileurl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileurl = fileUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    /**
     * Receives the trimmed file's local path and the server music id after the collection call
     * succeeds.
     */
    public interface DoneListener {
        void onDone(String file, String musicId);
    }
}
