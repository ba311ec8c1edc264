/*
 * An editing screen shows a captured photo (from a file path or an in-memory bitmap) or a recorded
 * video with a separate audio track, under a ProcessControlView that adds sticker, text and
 * drawing layers. A factory method puts the source in the arguments or a field, onFragmentCreate
 * reads it, createView builds the controls, and onBecomeFullyVisible starts display once. onSave
 * and onSend run mergeTask for photos or prepareVideoTask for video on a worker thread. The result
 * is posted back to the main handler, and savePicture or saveVideo decides whether it goes into a
 * gallery folder or is handed on. The handoff goes to a delegate, a chat background preview, or a
 * chat picker with a video message. The input files are deleted when the fragment is destroyed.
 */
package me.garlenex.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.ChatBackGroundShowActivity;
import me.garlenex.ui.activities.ChatSelectActivity;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.camera.view.ProcessControlView;
import me.garlenex.ui.components.photoview.PhotoView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

/**
 * Implements OnProcessListener so the control view's close, save, send and mute actions arrive
 * here.
 */
public class ProcessFragment extends BaseActivity implements ProcessControlView.OnProcessListener {
    /**
     * sending blocks repeated onSend calls while a task runs, and every send outcome path clears
     * it; savePicture and saveVideo are read only when a worker task reports back, to choose
     * between the gallery move and the handoff.
     */
    private boolean sending = false, savePicture = false, saveVideo = false;
    private ProcessControlView processControlView;
    /**
     * Set only by instanceBitmap; when non-null it takes priority over picturePath and is recycled
     * in deleteTempFiles.
     */
    private Bitmap sourceBitmap;
    private RelativeLayout rootLayout;
    private String picturePath;
    /**
     * tempVideoPath is the copy made by prepareVideoTask and is the file that is saved or sent,
     * while videoPath and audioPath point at the recorded inputs.
     */
    private String videoPath, audioPath, tempVideoPath;
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Written on worker threads and read later by the callbacks those threads post to the main
     * handler.
     */
    private File mergedPicture, thumbnailFile;
    private Point outputSize;
    private OnDoneDelegate onDoneDelegate;
    private ContactInfo chatArgs;
    /**
     * Deletes the previous copy first, so repeated save or send calls leave one copy. Copy errors
     * are only logged, and onVideoPrepared then decides by checking whether the file exists.
     */
    private final Runnable prepareVideoTask = new Runnable() {
        @Override
        public void run() {
            if (tempVideoPath != null && new File(tempVideoPath).exists()) new File(tempVideoPath).delete();
            try {
                File file = FileUtils.getOutputTempVideo();
                tempVideoPath = file.getAbsolutePath();
                FileUtils.copyFile(videoPath, tempVideoPath);
            } catch (Exception e) {
                Logger.e("ProcessActivity", e);
            }
            ApplicationLoader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onVideoPrepared();
                }
            });
        }
    }, thumbnailTask = new Runnable() {
        @Override
        public void run() {
            try {
                File sourceVideo = new File(tempVideoPath);
                thumbnailFile = FileUtils.getOutputTempPicture();
                FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
                int level = PrefsHelper.getInteger("camera_level");
                Bitmap temp = null;
                if (level == 2) {
                    temp = ImageUtils.getVideoThumb(sourceVideo.getAbsolutePath());
                } else if (level == 3) {
                    temp = ImageUtils.getVideoThumb(sourceVideo.getAbsolutePath());
                } else {
                    temp = ImageUtils.getVideoThumb(sourceVideo.getAbsolutePath());
                }
                if (temp != null) {
                    temp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    temp.recycle();
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendVideoMessage(thumbnailFile);
                        }
                    });
                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendVideoMessage(null);
                    }
                });
            }
        }
    }, mergeTask = new Runnable() {
        @Override
        public void run() {
            try {
                Bitmap stick = processControlView.getStickerBitmap();
                Bitmap text = processControlView.getTextBitmap();
                Bitmap draw = processControlView.getDrawBitmap();
                // Stays 0 for an in-memory bitmap, so only a picture loaded from a path is
                // rotated.
                int rotateInfo = 0;
                mergedPicture = FileUtils.getOutputTempPicture();
                FileOutputStream fileOutputStream = new FileOutputStream(mergedPicture);
                Bitmap source;
                if (sourceBitmap != null) {
                    source = sourceBitmap;
                } else {
                    // Loaded with 1080 by 1080 limits passed to ImageUtils, which keeps memory
                    // bounded for large camera files.
                    source = ImageUtils.getBitmap(picturePath, 1080, 1080);
                    rotateInfo = ImageUtils.getRotateInfo(picturePath);
                }
                if (source != null) {
                    // Rotating swaps the dimensions for 90 or 270 degrees; a 1080x810 source at 90
                    // becomes 810x1080, and the overlays are then fitted to that.
                    if (rotateInfo > 0){
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotateInfo);
                        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    }
                    // Every layer is stretched into the full destRect, so overlays are scaled to
                    // the source size whatever their own size; a 540x720 sticker layer on a
                    // 1080x1440 photo is drawn at double scale.
                    Bitmap merge = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    RectF destRect = new RectF(0, 0, merge.getWidth(), merge.getHeight());
                    Canvas canvas = new Canvas(merge);
                    canvas.drawBitmap(source, null, destRect, null);
                    // A bitmap loaded or rotated here is owned by this task and freed now; a
                    // caller-supplied sourceBitmap stays alive because the PhotoView still shows
                    // it.
                    if (sourceBitmap == null) source.recycle();
                    // Draw order sets stacking: stickers over the photo, text over stickers,
                    // drawing on top.
                    if (stick != null) {
                        canvas.drawBitmap(stick, null, destRect, null);
                        stick.recycle();
                    }
                    if (text != null) {
                        canvas.drawBitmap(text, null, destRect, null);
                        text.recycle();
                    }
                    if (draw != null) {
                        canvas.drawBitmap(draw, null, destRect, null);
                    }
                    Logger.d("ProcessActivity", "finish merge bitmap");
                    merge.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    merge.recycle();
                    // This size reaches the delegate through onPictureReady.
                    outputSize = new Point(merge.getWidth(), merge.getHeight());
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPictureMerged(mergedPicture, outputSize);
                        }
                    });
                } else {
                    throw new IllegalStateException();
                }
            } catch (Exception e) {
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPictureMerged(null, null);
                    }
                });
            }
        }
    };
    private Context context;

    /**
     * Private so callers must use the factory methods that fill the arguments.
     */
    private ProcessFragment(Bundle args) {
        super(args);
    }

    /**
     * The bitmap goes into a field, not the Bundle, so onFragmentCreate finds no path keys for
     * this variant.
     */
    public static ProcessFragment instanceBitmap(Bitmap bitmap) {
        Bundle args = new Bundle();
        ProcessFragment fragment = new ProcessFragment(args);
        fragment.sourceBitmap = bitmap;
        return fragment;
    }

    public static ProcessFragment instancePicture(String picturePath) {
        Bundle args = new Bundle();
        args.putString("picturePath", picturePath);
        return new ProcessFragment(args);
    }

    /**
     * The audio track plays alongside the video through a separate MediaPlayer in playVideo.
     */
    public static ProcessFragment instanceVideo(String videoPath, String audioPath) {
        Bundle args = new Bundle();
        args.putString("videoPath", videoPath);
        args.putString("audioPath", audioPath);
        return new ProcessFragment(args);
    }

    @Override
    public String Tag() {
        return "ProcessActivity";
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * While the control view reports it cannot go back, the call does nothing. Otherwise it stops
     * both players and unmutes the music stream that onMute may have muted device-wide. Finishing
     * is delayed 200 ms on the main handler.
     */
    @Override
    public void onClose() {
        if (processControlView != null) {
            if (processControlView.canBack()) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (videoView != null) {
                    videoView.stopPlayback();
                    videoView = null;
                }
                if (audioManager != null) audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishFragment();
                    }
                }, 200);
                System.gc();
            }
        } else {
            finishFragment();
            System.gc();
        }
    }

    /**
     * Video and audio inputs are always deleted, but the picture only when FileUtils reports it as
     * a temp file, so a picture chosen from storage survives.
     */
    private void deleteTempFiles() {
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) file.delete();
        }
        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) file.delete();
        }
        if (picturePath != null && FileUtils.isTempFile(picturePath)) {
            File file = new File(picturePath);
            if (file.exists()) file.delete();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }

    /**
     * Unlike onSend, this neither checks nor sets sending, and savePicture or saveVideo makes the
     * callback move the result into a gallery folder.
     */
    @Override
    public void onSave() {
        getLoadingDialog().show();
        if (picturePath == null && sourceBitmap == null) {
            saveVideo = true;
            Executors.newCachedThreadPool().execute(prepareVideoTask);
        } else {
            savePicture = true;
            Executors.newCachedThreadPool().execute(mergeTask);
        }
    }

    /**
     * After the move, a media scanner broadcast lets gallery apps see the file; the toast and
     * dialog dismissal run even when moveFile returns null.
     */
    private void moveVideoToFolder(File tempFile) {
        String filePath = FileUtils.moveFile(tempFile.getAbsolutePath(), FileUtils.getVideoFolder());
        // 通知扫描
        if (filePath != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        Toast.makeText(context, LocaleController.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
        dismissDialog();
    }

    /**
     * The delegate gets the temp path with an empty Point, since video dimensions are never
     * measured. Without a delegate a thumbnail is made first, and sendVideoMessage continues from
     * there.
     */
    private void onVideoReady(File tempFile) {
        if (onDoneDelegate != null) {
            sending = false;
            onDoneDelegate.onDoned(tempFile.getAbsolutePath(), new Point());
            NotificationCenter.getInstance().postNotification(NotificationCenter.mediaSelectDone, "VideoSelectActivity");
            finishFragment();
        } else {
            Executors.newCachedThreadPool().execute(thumbnailTask);
        }
    }

    /**
     * A missing copy means prepareVideoTask failed, so sending is cleared and an error dialog is
     * shown.
     */
    private void onVideoPrepared() {
        if (tempVideoPath != null && new File(tempVideoPath).exists()) {
            if (saveVideo) {
                moveVideoToFolder(new File(tempVideoPath));
            } else {
                onVideoReady(new File(tempVideoPath));
            }
        } else {
            sending = false;
            getAlertDialog().show(LocaleController.getString(R.string.err_something));
            dd("Send", "Failure4");
        }
    }

    /**
     * Needs both the thumbnail and the video copy on disk. It builds a video message from their
     * paths and opens ChatSelectActivity to pick the recipient.
     */
    private void sendVideoMessage(File thumb) {
        dismissDialog();
        sending = false;
        File video = new File(tempVideoPath);
        if (thumb != null && thumb.exists() && video.exists()) {
            ChatMessage message = ChatMessage.buildVideoMessage(null, false, video.getAbsolutePath(), thumb.getAbsolutePath(), 0);
            ChatSelectActivity chatSelectActivity = ChatSelectActivity.instance();
            chatSelectActivity.setChatMessage(message);
            presentFragment(chatSelectActivity);
            dd("ProcessActivity", "send video");
        } else {
            getAlertDialog().show(LocaleController.getString(R.string.err_something));
            dd("Send", "Failure4");
        }
    }

    /**
     * The delegate takes priority over chatArgs; with neither set, the merged file is produced but
     * nothing further happens.
     */
    private void onPictureReady(File tempFile, Point size) {
        sending = false;
        if (onDoneDelegate != null) {
            onDoneDelegate.onDoned(tempFile.getAbsolutePath(), size);
            NotificationCenter.getInstance().postNotification(NotificationCenter.mediaSelectDone, "PhotoSelectActivity");
            finishFragment();
        } else if (chatArgs != null) {
            ChatBackGroundShowActivity backgroundShowActivity = ChatBackGroundShowActivity.instance(tempFile.getAbsolutePath());
            backgroundShowActivity.setChatArgs(chatArgs);
            presentFragment(backgroundShowActivity);
        }
    }

    private void movePictureToFolder(File tempFile) {
        String filePath = FileUtils.moveFile(tempFile.getAbsolutePath(), FileUtils.getPictureFolder());
        // 通知扫描
        if (filePath != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        Toast.makeText(context, LocaleController.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
        dismissDialog();
    }

    /**
     * A null file is mergeTask's failure signal.
     */
    private void onPictureMerged(File tempFile, Point size) {
        if (tempFile != null && tempFile.exists()) {
            if (savePicture) {
                movePictureToFolder(tempFile);
            } else {
                dismissDialog();
                onPictureReady(tempFile, size);
            }
        } else {
            dismissDialog();
            sending = false;
            getAlertDialog().show(LocaleController.getString(R.string.err_something));
            dd("Send", "Failure4");
        }
    }

    /**
     * Video mode is inferred from the absence of both picturePath and sourceBitmap.
     */
    @Override
    public void onSend() {
        if (!sending) {
            sending = true;
            if (picturePath == null && sourceBitmap == null) {
                saveVideo = false;
                getLoadingDialog().show();
                Executors.newCachedThreadPool().execute(prepareVideoTask);
            } else {
                savePicture = false;
                getLoadingDialog().show();
                Executors.newCachedThreadPool().execute(mergeTask);
            }
        }
    }

    /**
     * audioManager exists only after playVideo, so in photo mode muting does nothing.
     */
    @Override
    public void onMute(boolean mute) {
        if (audioManager != null) audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    /**
     * Back behaves exactly like the close action.
     */
    @Override
    public boolean onBackPressed() {
        onClose();
        return false;
    }

    /**
     * Playback paused in onPause resumes here for both the video and the separate audio track.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
        if (videoView != null) videoView.start();
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) videoView.pause();
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void setOnDoneDelegate(OnDoneDelegate onDoneDelegate) {
        this.onDoneDelegate = onDoneDelegate;
    }

    public void setChatArgs(ContactInfo args) {
        chatArgs = args;
    }

    /**
     * Reads only the keys that the path-based factory methods put into the Bundle.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        if (arguments.containsKey("picturePath")) {
            picturePath = arguments.getString("picturePath");
        }
        if (arguments.containsKey("videoPath")) {
            videoPath = arguments.getString("videoPath");
        }
        if (arguments.containsKey("audioPath")) {
            audioPath = arguments.getString("audioPath");
        }
        return true;
    }

    /**
     * Temp inputs are deleted here, so the saved or sent output must already be the separate copy
     * or merged file.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        deleteTempFiles();
    }

    /**
     * Ensures the photo or video view is added only once, even if the fragment becomes fully
     * visible again.
     */
    private boolean contentLoaded = false;
    @Override
    protected void onBecomeFullyVisible() {
        if (!contentLoaded) {
            contentLoaded = true;
            if (!TextUtils.isEmpty(picturePath) || sourceBitmap != null) {
                showPhoto();
            }
            if (!TextUtils.isEmpty(videoPath)) {
                playVideo();
            }
        }
    }

    /**
     * The stored context is later used by showPhoto, playVideo and the gallery moves. A video path
     * overrides photo mode. One source is required, because with none processControlView is still
     * null when the listener is set.
     */
    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setVisibility(View.GONE);
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(0xFF3A3135);
        rootLayout.setLayoutParams(LayoutHelper.createRelative(-1, -1));
        if (!TextUtils.isEmpty(picturePath) || sourceBitmap != null) processControlView = new ProcessControlView(context, false);
        if (!TextUtils.isEmpty(videoPath)) processControlView = new ProcessControlView(context, true);
        processControlView.setOnProcessListener(this);
        processControlView.setLayoutParams(LayoutHelper.createRelative(-1, -1));
        rootLayout.addView(processControlView);
        return rootLayout;
    }

    /**
     * The PhotoView is inserted at index 0 so it sits below the controls. The image size is passed
     * to the control view so the overlay layers match it. For a path, the size arrives from
     * Glide's onResourceReady, and returning false lets Glide still place the image in the view.
     */
    private void showPhoto() {
        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(photoView, 0, new RelativeLayout.LayoutParams(-1, -1));
        if (sourceBitmap != null) {
            photoView.setImageBitmap(sourceBitmap);
            if (processControlView != null) processControlView.setWidthAndHeight(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        } else {
            ApplicationLoader.glideManager.load(picturePath).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (processControlView != null) processControlView.setWidthAndHeight(resource.getWidth(), resource.getHeight());
                    return false;
                }
            }).into(photoView);
        }
    }

    /**
     * The VideoView is inserted at index 0 behind the controls, with an invisible MediaController.
     * Looping is set in onPrepared, and a completion reloads the path and starts again. Returning
     * false from the error listener makes VideoView call the completion listener, which restarts
     * playback.
     */
    private void playVideo() {
        videoView = new VideoView(ApplicationLoader.appContext);
        rootLayout.addView(videoView, 0, LayoutHelper.createRelative(-1, -1, RelativeLayout.CENTER_IN_PARENT));
        MediaController mediaController = new MediaController(context);
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setVisibility(View.INVISIBLE);
        videoView.requestFocus();
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                return false;
            }
        });
        // Any earlier audio player is released before a new one is made, so a second call cannot
        // leak it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        try {
            // The audio file is opened by descriptor, prepared asynchronously and started only in
            // its prepared callback. It loops independently of the video.
            if (!TextUtils.isEmpty(audioPath)) {
                File file = new File(audioPath);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    mediaPlayer.setDataSource(fis.getFD());
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mediaPlayer.start();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.e("ProcessActivity", e);
        }
        // Obtained only here, which is why onMute and onClose touch the music stream only after a
        // video was played.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Receives the path of the produced temp file and its pixel size; for videos the size is an
     * empty Point.
     */
    public interface OnDoneDelegate {
        void onDoned(String tempFilePath, Point size);
    }
}
