/*
 * Runs a one-time match screen that first makes sure camera and audio permissions are granted,
 * then builds a layered full-screen layout and asks the API client for a first match. A successful
 * match shows the connecting view while a call sound plays. Five seconds later the sound stops and
 * the match's video plays with a hang-up button. When the video ends, a dialog offers a download.
 * Hanging up, cancelling, dismissing the dialog, a failed request or an empty video URL all close
 * the fragment. Views exist only after permissions are granted, so the lifecycle methods
 * null-check videoView.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.BeautyMatch;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.BeautyLandDialog;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.room.video.VideoConnectView;
import me.garlenex.ui.views.ButtonItem;
import me.garlenex.utils.AppLinkUtils;

/**
 * Acts as its own completion listener for the video and as the click listener for the hang-up
 * button.
 */
public class FirstMatchFragment extends BaseFragment2 implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    private FrameLayout rootLayout;
    private Context context;
    private FrameLayout container;
    /**
     * Passed to ApplicationLoader.apiClient to pick the client used for the match request;
     * defaults to 0.
     */
    public int requestId = 0;
    private VideoView videoView;
    private VideoConnectView connectView;
    private ButtonItem hangupButton;

    @Override
    protected View onCreateView(Context context) {
        actionBar.setVisibility(View.GONE);
        this.context = context;
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        // Either builds the views at once or defers that to the permission result, so the root may
        // be returned still empty.
        checkPermissions();
        return rootLayout;
    }

    /**
     * Cancelling from the connecting view closes the fragment; accept does nothing, because the
     * video is started by the timer in startMatch instead.
     */
    private VideoConnectView.ConnectListener connectListener = new VideoConnectView.ConnectListener() {
        @Override
        public void onCancel() {
            finishFragment();
        }

        @Override
        public void onAccept() {
        }
    };

    /**
     * Must run only after buildViews, since the response handler uses connectView.
     */
    private void startMatch() {
        final ApiClient client = ApplicationLoader.apiClient(requestId);
        client.doFirstMatch(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    final BeautyMatch match = (BeautyMatch) result.getData();
                    connectView.setVisibility(View.VISIBLE);
                    connectView.connect(match);
                    try {
                        // A RemoteException from the service is only logged, so the match still
                        // proceeds without the sound.
                        ApplicationLoader.service.playCallSound();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // after the ringing, stop the call sound and play the match's video
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ApplicationLoader.service.stopCallSound();
                                playVideo(match.getVideo_url());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5 * 1000);
                } else {
                    // Any result that is not ok ends the screen.
                    finishFragment();
                }
            }
        });
    }

    /**
     * A null or empty URL closes the fragment; otherwise the connecting view is swapped for the
     * video and the hang-up button.
     */
    private void playVideo(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {

                connectView.setVisibility(View.GONE);
                hangupButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            } else {
                finishFragment();
            }
        } catch (Exception e) {
        }

    }

    private void checkPermissions() {
        // Runtime permission checks apply only from API 23 (M); on older versions the views are
        // built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    getParentActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                // Request code 221 is matched in onRequestPermissionsResultFragment, which resumes
                // the flow.
                getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.MODIFY_AUDIO_SETTINGS}, 221);
                return;
            }
        }
        buildViews();
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == 221) {
            // Only the first grant result decides whether the views are built; an empty result
            // array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                buildViews();
            } else {
                CustomToast.makeText(context, LocaleController.getString(R.string.err_request_permission), 1).show();
                finishFragment();
            }
        }
    }

    /**
     * Views are added in stacking order, so connectView, added last, covers the video and the
     * button while connecting; -1 and -2 mean match parent and wrap content.
     */
    private void buildViews() {
        container = new FrameLayout(context);
        rootLayout.addView(container, -1, -1);

        videoView = new VideoView(getParentActivity().getApplicationContext());
        videoView.setVisibility(View.GONE);
        videoView.setOnCompletionListener(this);
        rootLayout.addView(videoView, LayoutHelper.createRelative(-1, -2, RelativeLayout.CENTER_IN_PARENT));

        hangupButton = new ButtonItem(getParentActivity(), R.mipmap.video_exit, R.mipmap.video_exit1, LocaleController.getString(R.string.hangup), Color.WHITE);
        hangupButton.setVisibility(View.GONE);
        rootLayout.addView(hangupButton, LayoutHelper.createFrame(-2, -2.0F, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0.0F, 0.0F, 0.0F, 20.0F));
        hangupButton.setOnClick(this);


        View v = new View(context);
        v.setBackgroundResource(R.mipmap.video_mask);
        // A 76-high mask image pinned to the bottom edge.
        rootLayout.addView(v, LayoutHelper.createFrame(-1, 76, Gravity.BOTTOM));

        connectView = new VideoConnectView(context);
        connectView.setListener(connectListener);
        connectView.setVisibility(View.GONE);
        rootLayout.addView(connectView, LayoutHelper.createFrame(-1, -1.0F));
        // Started last so that every view the response touches already exists.
        startMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
        // videoView is null while the permission request is still pending.
        if (videoView != null)
            videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pause();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        try {
            if (videoView != null)
                videoView.stopPlayback();

            // Stops the call sound in case the fragment is destroyed during the five-second ring.
            ApplicationLoader.service.stopCallSound();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String Tag() {
        return "FirstMatchActivity";
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        hangupButton.setVisibility(View.GONE);
        BeautyLandDialog dialog = new BeautyLandDialog(getParentActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishFragment();
            }
        });
        dialog.setOnBeautyLandListener(new BeautyLandDialog.BeautyLandListener() {
            @Override
            public void onDownload() {
                String packgeName = "com.naodui.zh";
                String market = "com.android.vending";
                // Opens the detail page of the given package in the given market app, then closes
                // this screen.
                AppLinkUtils.launchAppDetail(context, packgeName, market);
                finishFragment();
            }

            @Override
            public void onCancel() {
                finishFragment();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        finishFragment();
    }
}
