/*
 * Shows a camera preview on a SurfaceView with a CameraControlView on top, which reports user
 * actions back through CameraOptionListener. The camera opens when the surface is created and is
 * released when the surface is destroyed, when the facing is switched and when the screen is
 * destroyed. While recording, the MediaRecorder uses the unlocked camera, and stopRecorder locks
 * it again. A taken photo, a finished video or the first album pick all end in done, which either
 * passes the path to the delegate and closes, or presents ProcessFragment.
 */
package me.garlenex.ui.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.kiwi.CameraControlView;
import me.garlenex.ui.kiwi.CameraOptionListener;
import me.garlenex.ui.kiwi.TrackerWrapper;
import me.garlenex.utils.Logger;

/**
 * the camera: a preview with CameraControlView over it; a photo (or a recorded video) goes on to
 * ProcessFragment, or straight to the delegate when it is not to be edited
 */
public class CameraActivity extends BaseFragment2 implements CameraOptionListener, SurfaceHolder.Callback {

    private Context context;
    private CameraControlView controlView;
    private SurfaceView previewView;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * The facing to look for when opening; onSwitch toggles it between back and front.
     */
    private int cameraFaceId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean comeTakeCamera;
    /**
     * When false, photos skip ProcessFragment; videos always go there.
     */
    private boolean editePic = true;
    /**
     * Path of the latest recording, set in startRecorder and checked in onVideoTake.
     */
    private String videoPath;
    private ProcessFragment.OnDoneDelegate onProcessedDelegate;

    public void setComeTakeCamera(boolean comeTakeCamera) {
        this.comeTakeCamera = comeTakeCamera;
    }

    public void setEditePic(boolean editePic) {
        this.editePic = editePic;
    }

    public void setOnProcessedDelegate(ProcessFragment.OnDoneDelegate delegate) {
        this.onProcessedDelegate = delegate;
    }

    @Override
    public String Tag() {
        return "CameraActivity";
    }

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(0xff000000);

        previewView = new SurfaceView(context);
        // The surface callbacks drive the camera's lifetime, so the camera opens only once the
        // surface exists.
        previewView.getHolder().addCallback(this);
        // -1 is MATCH_PARENT for both width and height.
        layout.addView(previewView, LayoutHelper.createFrame(-1, -1.0f));

        controlView = new CameraControlView(context);
        controlView.setBaseActivity(this);
        controlView.setOnListener(this);
        controlView.setComeTakeCamera(comeTakeCamera);
        controlView.setTrackerWrapper(new TrackerWrapper(context));
        layout.addView(controlView, LayoutHelper.createFrame(-1, -1.0f));
        return layout;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void openCamera() {
        // Releasing first means a reopen after a switch never holds two cameras at once.
        releaseCamera();
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                // The first camera with the wanted facing is used; if none matches, camera 0 is
                // opened instead.
                if (info.facing == cameraFaceId) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null && count > 0) {
                camera = Camera.open(0);
            }
            if (camera == null) {
                // The catch below handles every failure the same way: it logs, releases and shows
                // the permission error toast.
                throw new RuntimeException("no camera");
            }
            // The preview is turned a fixed 90 degrees, whatever the facing or the device
            // rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            Logger.logException("CameraActivity", e);
            releaseCamera();
            Toast.makeText(context, LocaleController.getString(R.string.err_request_permission), Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        stopRecorder();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPictureTake() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; there are no shutter or raw callbacks.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Each photo gets a new cache file named after the current time in milliseconds.
                File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (Exception e) {
                    Logger.logException("CameraActivity", e);
                    // If the write fails, the photo is dropped after logging and done is not
                    // called.
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so the size is read without loading the bitmap; if
                // decoding fails, both values are -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                done(file.getAbsolutePath(), new Point(options.outWidth, options.outHeight), false);
            }
        });
    }

    @Override
    public void onSwitch() {
        cameraFaceId = cameraFaceId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    @Override
    public void onChangeRecordStatus(boolean startRecord) {
        // The control view is updated before the recorder starts or stops.
        controlView.changeRecordingState(startRecord);
        if (startRecord) {
            startRecorder();
        } else {
            stopRecorder();
        }
    }

    @Override
    public void onVideoTake() {
        stopRecorder();
        // done runs only when a recording file exists on disk.
        if (videoPath != null && new File(videoPath).exists()) {
            done(videoPath, null, true);
        }
    }

    @Override
    public void onAlbumSelect(List<String> paths) {
        // Only the first selected path is used, so the list must not be empty; the size passed on
        // is null.
        done(paths.get(0), null, false);
    }

    private void startRecorder() {
        if (camera == null) {
            return;
        }
        try {
            // The camera has to be unlocked before setCamera. The setup calls below follow the
            // order MediaRecorder requires: sources, then profile, then output file and preview,
            // then prepare and start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            videoPath = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.logException("CameraActivity", e);
            // This releases the half-built recorder and hands the camera back to this screen.
            stopRecorder();
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame came
            }
            recorder.release();
            recorder = null;
            if (camera != null) {
                // Locking the camera again lets the preview and photos use it after recording.
                camera.lock();
            }
        }
    }

    private void done(String path, Point size, boolean isVideo) {
        // Only a photo with editing turned off takes this shortcut: the delegate gets the path and
        // size (null for album picks), and the screen closes.
        if (!editePic && !isVideo) {
            if (onProcessedDelegate != null) {
                onProcessedDelegate.onDoned(path, size);
            }
            finishFragment();
            return;
        }
        // Otherwise ProcessFragment gets the path and the same delegate, and this screen stays
        // below it.
        ProcessFragment fragment = isVideo ? ProcessFragment.instanceVideo(path, null) : ProcessFragment.instancePicture(path);
        fragment.setOnDoneDelegate(onProcessedDelegate);
        presentFragment(fragment);
    }

    @Override
    public void onFragmentDestroy() {
        // The camera and recorder are released before the control view and the superclass clean
        // up.
        releaseCamera();
        if (controlView != null) {
            controlView.onDestroy();
        }
        super.onFragmentDestroy();
    }
}
