/*
 * Shows a full-screen preview of a moment being posted, uploads its media, creates the moment on
 * the server and then offers to share it. A caller builds the screen through instance with a
 * Status and an optional local background path. onFragmentCreate reads these back, and createView
 * draws a preview copy in windowMod under a sending bar. On the first full visibility,
 * onBecomeFullyVisible starts one upload chain chosen by status type; each upload reports into
 * progressMap so updateProgress can drive the circle, and the chain's last callback fills
 * momentPost and calls sendMoment. A successful create stores the new id and uid and slides in the
 * success panel, whose share buttons build a link from those two values; each upload step and the
 * create call retry once before an error.
 */
package me.garlenex.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.Urls;
import me.garlenex.LocaleController;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.StatusPostParams;
import me.garlenex.models.Status;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.ProgressCircle;
import me.garlenex.ui.components.ShareControllView;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.modules.WindowMod;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ShareHelper;

import static me.garlenex.models.Status.StatusType.PHOTO;
import static me.garlenex.models.Status.StatusType.VIDEO;
import static me.garlenex.models.Status.StatusType.VOICE;

/**
 * One instance runs one posting flow. The retry counters and progressMap are never reset, so each
 * retry budget lasts for the instance's whole life.
 */
public class MomentPreviewActivity extends BaseActivity {

    /**
     * Kept from createView so the share listener can reach the clipboard and the generic share
     * call.
     */
    private Context context;

    /**
     * Preview view that holds previewStatus; it is created in createView and destroyed in
     * onFragmentDestroy.
     */
    private WindowMod windowMod;

    /**
     * The moment as passed in, with local file paths. Its media paths are the upload sources, and
     * its other fields are copied into momentPost.
     */
    private Status status;
    /**
     * Optional local image path. For voice moments only, it replaces the voice background in the
     * preview, while the posted voice keeps status's own bgpic.
     */
    private String localBg;

    /**
     * Bar with the spinner and the sending label; it is hidden once the moment is created.
     */
    private LinearLayout progressLayer;

    private ProgressCircle progressCircle;

    /**
     * Success panel, hidden until showSuccessAnimation. It holds the share buttons, so they can
     * only be tapped after momentId and momentUid are set.
     */
    private RelativeLayout successLayer;

    private ShareControllView shareControl;

    /**
     * Video frame taken by uploadVideoThumb. Its size becomes the posted video's width and height,
     * or 0 when it is null.
     */
    private Bitmap thumbnail;

    /**
     * One counter per step, each allowing a single retry. uploadRetries belongs to the video
     * thumbnail upload, and createRetries belongs to sendMoment.
     */
    private int videoRetries = 0;
    private int photoRetries = 0;
    private int voiceRetries = 0;
    private int createRetries = 0;
    private int uploadRetries = 0;


    /**
     * Latest percentage for each upload key the API client reports. A key's value is replaced
     * rather than added, so repeated progress events for one file do not inflate the sum.
     */
    private Map<String, Integer> progressMap = new HashMap<>();

    /**
     * Request body that onBecomeFullyVisible starts and the upload callbacks complete before
     * sendMoment.
     */
    private StatusPostParams momentPost = new StatusPostParams();

    /**
     * Number of uploads that together make 100 percent: the photo count, 1 for voice, or 2 for a
     * video plus its thumbnail.
     */
    private int totalCount = 0;

    /**
     * Makes the upload flow start only on the first onBecomeFullyVisible, so a later visibility
     * event does not post the moment again.
     */
    private boolean fullyVisibleHandled = false;

    /**
     * Set on touch down and cleared when the finger drifts off the close icon, so dragging away
     * cancels the close.
     */
    private boolean closeEnabled = true;

    /**
     * Filled from the created Status in sendMoment. Both stay 0 until then and feed
     * Urls.getShareURL.
     */
    private int momentId = 0;
    private int momentUid = 0;

    /**
     * Created on a Facebook share click; while it is set, onActivityResultFragment forwards
     * activity results to it.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Private, so callers must go through instance, which stores the arguments onFragmentCreate
     * expects.
     */
    private MomentPreviewActivity(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String Tag() {
        return "MomentPreviewActivity";
    }

    /**
     * Stores status under "bean" and localBg under "local_bg". These keys must match the reads in
     * onFragmentCreate.
     */
    public static MomentPreviewActivity instance(Status status, String localBg) {
        Bundle args = new Bundle();
        args.putParcelable("bean", status);
        args.putString("local_bg", localBg);
        return new MomentPreviewActivity(args);
    }


    @Override
    public boolean onFragmentCreate() {
        // If the "bean" key is missing, status stays null; createView then shows an empty preview,
        // and no upload starts.
        this.status = arguments.getParcelable("bean");
        this.localBg = arguments.getString("local_bg");
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        // windowMod is null if createView never ran, so it is only destroyed when it exists.
        if (windowMod != null) {
            windowMod.destory(true);
        }
        super.onFragmentDestroy();
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        // Hidden so the preview fills the screen; the only close control is on the success panel.
        actionBar.setVisibility(View.GONE);
        RelativeLayout layout = new RelativeLayout(context);

        // A separate preview Status lets the preview use local music, sticker and background paths
        // without changing status, which is posted later. Photo lists and the video object are
        // shared by reference with status.
        Status previewStatus = new Status();
        if (status != null) {
            previewStatus.setText_blob(status.getText_blob());
            if (status.getType() == PHOTO) {
                previewStatus.setPhotos(status.getPhotos());
            } else if (status.getType() == VOICE) {
                // With a local background, a new voice object keeps the original voice URL but
                // uses localBg as its background; otherwise the original voice object is reused.
                if (!TextUtils.isEmpty(localBg)) {
                    Status.StatusVoice statusVoice = new Status.StatusVoice();
                    statusVoice.setUrl(status.getVoice().getUrl());
                    statusVoice.setBgpic(localBg);
                    previewStatus.setVoice(statusVoice);
                } else {
                    previewStatus.setVoice(status.getVoice());
                }
            } else if (status.getType() == VIDEO) {
                previewStatus.setVideo(status.getVideo());
            }
            previewStatus.setType(status.getType());
            // Music is rebuilt from local_url, so the preview plays the local file instead of
            // whatever URL the music object carries.
            if (status.getBgmusic() != null) {
                Status.StatusMusic statusMusic = new Status.StatusMusic();
                statusMusic.setUrl(status.getBgmusic().getLocal_url());
                previewStatus.setBgmusic(statusMusic);
            }
            // Each sticker is rebuilt with only its local_url and position. The size check skips
            // an empty list, leaving the preview without stickers.
            if (status.getBgsticker() != null && status.getBgsticker().size() >= 1) {
                List<Status.StatusSticker> stickers = new ArrayList<>();
                for (int i = 0; i < status.getBgsticker().size(); i++) {
                    Status.StatusSticker statusSticker = new Status.StatusSticker();
                    Status.StatusSticker bgSticker = status.getBgsticker().get(i);
                    statusSticker.setUrl(bgSticker.getLocal_url());
                    statusSticker.setPosition(bgSticker.getPosition());
                    stickers.add(statusSticker);
                }
                previewStatus.setBgsticker(stickers);
            }
            previewStatus.setExpired_time(status.getExpired_time());
            previewStatus.setExpired_seconds(status.getExpired_seconds());
        }

        // -1 is the platform's MATCH_PARENT value, so the preview fills the whole layout. The bars
        // and panel added after it are drawn on top.
        windowMod = new WindowMod(this.context, 0);
        windowMod.setStatus(previewStatus);
        windowMod.resume();
        layout.addView(windowMod, LayoutHelper.createRelative(-1, -1));

        progressLayer = new LinearLayout(context);
        progressLayer.setGravity(Gravity.CENTER_VERTICAL);
        progressLayer.setOrientation(LinearLayout.HORIZONTAL);
        progressLayer.setBackgroundResource(R.drawable.bg_moment_progress);
        // Sending bar: full width, 58 high, with margins of 5 on the left, top and right, drawn
        // over the preview.
        layout.addView(progressLayer, LayoutHelper.createRelative(-1, 58, 5, 5, 5, 0));

        RelativeLayout progressBarContainer = new RelativeLayout(context);
        progressLayer.addView(progressBarContainer, LayoutHelper.createLinear(32, 32, 13, 0, 0, 0));

        ImageView progressBarBg = new ImageView(context);
        progressBarBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        progressBarBg.setImageResource(R.mipmap.ic__progress_bar_bg);
        progressBarContainer.addView(progressBarBg, LayoutHelper.createRelative(-1, -1));

        progressCircle = new ProgressCircle(context);
        // Circle colour 0 is fully transparent, so only the white spin arc shows over
        // progressBarBg; updateProgress sets its value.
        progressCircle.setCircleColor(0);
        progressCircle.setSpinWidth(AndroidUtilities.dp(4));
        progressCircle.setSpinColor(0xFFFFFFFF);
        progressBarContainer.addView(progressCircle, LayoutHelper.createRelative(-1, -1));

        TextView sending = new TextView(context);
        sending.setTextSize(18);
        sending.setTextColor(0xFFFFFFFF);
        sending.setTypeface(UiStyles.regularTypeface);
        sending.setText(LocaleController.getString(R.string.sending));
        progressLayer.addView(sending, LayoutHelper.createLinear(-2, -2, 10, 0, 0, 0));

        successLayer = new RelativeLayout(context);
        // The 0xd8 alpha lets the preview show faintly through the success panel.
        successLayer.setBackgroundColor(0xd8ffffff);
        successLayer.setVisibility(View.GONE);
        layout.addView(successLayer, LayoutHelper.createRelative(-1, -1));

        LinearLayout successTop = new LinearLayout(context);
        successTop.setId(R.id.moment_success_top);
        successTop.setGravity(Gravity.CENTER_VERTICAL);
        successLayer.addView(successTop, LayoutHelper.createRelative(-1, 58));

        ImageView closeIcon = new ImageView(context);
        closeIcon.setScaleType(ImageView.ScaleType.CENTER);
        closeIcon.setImageResource(R.mipmap.ic_moment_pre_close);
        // Touch is handled by hand rather than with a click listener, so the icon plays a press
        // animation on down and resets it on up.
        closeIcon.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(closeIcon);
                    downX = event.getX();
                    downY = event.getY();
                    closeEnabled = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(closeIcon);
                    if (closeEnabled) {
                        finishFragment();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moving farther than the icon's own width or height from the down point
                    // disables the close. If the icon is 48 wide, sliding 50 across cancels the
                    // close, while sliding 30 does not.
                    boolean moveX = Math.abs(downX - event.getX()) > closeIcon.getWidth();
                    boolean moveY = Math.abs(downY - event.getY()) > closeIcon.getHeight();
                    closeEnabled = !moveX && !moveY;
                }
                // Returning true for every event keeps the MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
        successTop.addView(closeIcon, LayoutHelper.createLinear(48, 48, 5, 0, 0, 0));

        LinearLayout successBottom = new LinearLayout(context);
        successBottom.setId(R.id.moment_success_bottom);
        successBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        successBottom.setOrientation(LinearLayout.VERTICAL);
        // ALIGN_PARENT_BOTTOM with a bottom margin of 15 pins the share block to the bottom edge
        // of the panel.
        successLayer.addView(successBottom, LayoutHelper.createRelative(-1, -2, 0, 0, 0, 15, RelativeLayout.ALIGN_PARENT_BOTTOM));
        //share to

        LinearLayout shareToLayout = new LinearLayout(context);
        shareToLayout.setGravity(Gravity.CENTER_VERTICAL);
        shareToLayout.setOrientation(LinearLayout.HORIZONTAL);
        successBottom.addView(shareToLayout, LayoutHelper.createLinear(-2, -2));

        ImageView lineLeft = new ImageView(context);
        lineLeft.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lineLeft.setImageResource(R.mipmap.ic_moment_line_left);
        shareToLayout.addView(lineLeft, LayoutHelper.createLinear(-2, -2));

        TextView shareTo = new TextView(context);
        shareTo.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        shareTo.setTypeface(UiStyles.regularTypeface);
        shareTo.setTextSize(18);
        shareTo.setTextColor(0xff242427);
        shareTo.setText(LocaleController.getString(R.string.share_to));
        shareToLayout.addView(shareTo, LayoutHelper.createLinear(-2, -2));

        ImageView lineRight = new ImageView(context);
        lineRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lineRight.setImageResource(R.mipmap.ic_moment_line_right);
        shareToLayout.addView(lineRight, LayoutHelper.createLinear(-2, -2));

        shareControl = new ShareControllView(context);
        // shareListener is a field initialiser, so it is already assigned when createView runs.
        shareControl.setListener(shareListener);
        successBottom.addView(shareControl, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));


        LinearLayout successContent = new LinearLayout(context);
        successContent.setOrientation(LinearLayout.VERTICAL);
        successContent.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-1, -1);
        // BELOW and ABOVE rely on the ids set on successTop and successBottom. Without these
        // rules, the centre content would overlap both bars.
        params.addRule(RelativeLayout.BELOW, successTop.getId());
        params.addRule(RelativeLayout.ABOVE, successBottom.getId());
        successLayer.addView(successContent, params);

        ImageView success = new ImageView(context);
        success.setId(R.id.moment_success_image);
        success.setScaleType(ImageView.ScaleType.CENTER_CROP);
        success.setImageResource(R.mipmap.ic_moment_success);
        successContent.addView(success, LayoutHelper.createLinear(-2, -2, 0, 50, 0, 0));

        LinearLayout successText = new LinearLayout(context);
        successText.setOrientation(LinearLayout.VERTICAL);
        successContent.addView(successText, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));

        TextView text1 = new TextView(context);
        text1.setGravity(Gravity.CENTER);
        text1.setTextSize(30);
        text1.setTextColor(0xff242427);
        text1.setTypeface(UiStyles.boldTypeface);
        text1.setText(LocaleController.getString(R.string.send_success));
        successText.addView(text1, LayoutHelper.createLinear(-1, -2));

        TextView text2 = new TextView(context);
        text2.setGravity(Gravity.CENTER);
        text2.setTextSize(18);
        text2.setTextColor(0xff242427);
        text2.setTypeface(UiStyles.regularTypeface);
        text2.setText(LocaleController.getString(R.string.tip_moment_success));
        successText.addView(text2, LayoutHelper.createLinear(-2, -2, 50, 5, 50, 0));

        return layout;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen, which leaves the close icon as its exit on
        // screen.
        return false;
    }

    @Override
    public void onResume() {
        requestFullscreen(true);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Only a Facebook share creates the manager, so results reach it only after such a share
        // has started.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onBecomeFullyVisible() {
        if (!fullyVisibleHandled) {
            // The flag is set before any work starts, so a second visibility event during the
            // uploads cannot start another chain.
            fullyVisibleHandled = true;
            if (shareControl != null) {
                shareControl.init();
            }
            if (status != null) {
                // Example: a moment with 3 photos gives totalCount 3; a video gives 2 because its
                // thumbnail is uploaded separately.
                if (status.getType() == PHOTO) {
                    totalCount = status.getPhotos().size();
                } else if (status.getType() == VOICE) {
                    totalCount = 1;
                } else if (status.getType() == VIDEO) {
                    totalCount = 2;
                }
                // Music, text and stickers are posted as they are on status, including their local
                // fields; only the media chosen by type is replaced with uploaded URLs.
                if (status.getBgmusic() != null) {
                    momentPost.setMusic(status.getBgmusic());
                }
                if (status.getText_blob() != null) {
                    momentPost.setText(status.getText_blob());
                }
                if (status.getBgsticker() != null) {
                    momentPost.setStickers(status.getBgsticker());
                }
                momentPost.setExpired_time(status.getExpired_time());
                momentPost.setExpired_second(status.getExpired_seconds());
                if (status.getType() == PHOTO) {
                    // Upload sources are the URL fields of the StatusPhotos, which hold local
                    // paths here. uploadPhotos keys its results by these same strings.
                    List<String> photos = new ArrayList<>();
                    for (int i = 0; i < status.getPhotos().size(); i++) {
                        photos.add(status.getPhotos().get(i).getUrl());
                    }
                    uploadPhotos(photos, new UploadCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            List<Status.StatusPhoto> photoList = new ArrayList<>();
                            // data is the List<MomentPhoto> from uploadPhotos, in the original
                            // photo order. Each key is the local path, and each path is the
                            // uploaded URL.
                            List<MomentPhoto> momentPhotos = (List<MomentPhoto>) data;
                            for (int i = 0; i < momentPhotos.size(); i++) {
                                MomentPhoto photo = momentPhotos.get(i);
                                // Dimensions are read from the local file, since the uploaded copy
                                // is known only by its URL.
                                Point point = getImageSize(photo.getKey());
                                Status.StatusPhoto photo1 = new Status.StatusPhoto();
                                photo1.setUrl(photo.getPath());
                                photo1.setWidth(point.x);
                                photo1.setHeight(point.y);
                                photoList.add(photo1);
                            }
                            momentPost.setPhotos(photoList);
                            momentPost.setType(PHOTO);
                            sendMoment(momentPost);
                        }

                        @Override
                        public void onError(String msg) {
                            // Each failure branch logs the same error event and shows a generic
                            // message; closing the dialog closes the screen, and the moment is not
                            // created.
                            ApplicationLoader.ddError("MomentPost");
                            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                                @Override
                                public void onClose() {
                                    finishFragment();
                                }
                            }).show(LocaleController.getString(R.string.err_something));
                        }
                    });
                } else if (status.getType() == VOICE) {
                    uploadVoice(status.getVoice().getUrl(), new UploadCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Voice upload data is read as the uploaded URL string. The background
                            // picture and colour come from status, not from localBg.
                            String voiceUrl = (String) data;
                            Status.StatusVoice voice = new Status.StatusVoice();
                            voice.setUrl(voiceUrl);
                            voice.setBgpic(status.getVoice().getBgpic());
                            voice.setColor(status.getVoice().getColor());
                            momentPost.setVoice(voice);
                            momentPost.setType(VOICE);
                            sendMoment(momentPost);
                        }

                        @Override
                        public void onError(String msg) {
                            ApplicationLoader.ddError("MomentPost");
                            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                                @Override
                                public void onClose() {
                                    finishFragment();
                                }
                            }).show(LocaleController.getString(R.string.err_something));
                        }
                    });
                } else if (status.getType() == VIDEO) {
                    // A video runs in two steps, the video and then a thumbnail taken from the
                    // same local file, so sendMoment runs only once both URLs exist.
                    uploadVideo(status.getVideo().getUrl(), new UploadCallback() {
                        @Override
                        public void onSuccess(final Object data) {
                            final String videoUrl = (String) data;
                            uploadVideoThumb(status.getVideo().getUrl(), new UploadCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    Status.StatusVideo video = new Status.StatusVideo();
                                    video.setUrl(videoUrl);
                                    // data is the thumbnail URL returned by the photo upload.
                                    video.setPic(data.toString());
                                    // The posted size is the size of the extracted frame, not read
                                    // from the video file.
                                    video.setWidth(thumbnail == null ? 0 : thumbnail.getWidth());
                                    video.setHeight(thumbnail == null ? 0 : thumbnail.getHeight());
                                    video.setDuration(status.getVideo().getDuration());
                                    video.setV_mute(status.getVideo().getV_mute());
                                    momentPost.setVideo(video);
                                    momentPost.setType(VIDEO);
                                    sendMoment(momentPost);
                                }

                                @Override
                                public void onError(String msg) {
                                    ApplicationLoader.ddError("MomentPost");
                                    getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                                        @Override
                                        public void onClose() {
                                            finishFragment();
                                        }
                                    }).show(LocaleController.getString(R.string.err_something));
                                }
                            });
                        }

                        @Override
                        public void onError(String msg) {
                            ApplicationLoader.ddError("MomentPost");
                            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                                @Override
                                public void onClose() {
                                    finishFragment();
                                }
                            }).show(LocaleController.getString(R.string.err_something));
                        }
                    });
                }
            }
        }
    }

    private void updateProgress() {
        double progressSum = 0;
        for (Map.Entry<String, Integer> entry : progressMap.entrySet()) {
            progressSum += entry.getValue();
        }
        // Each upload counts for 100, so the sum is divided by totalCount times 100 and scaled to
        // a percent. With 3 photos at 100, 50 and 0, the sum 150 over 300 gives 50; a video at 100
        // with its thumbnail at 40 gives 140 over 200, which is 70.
        int progress = (int) (progressSum / (totalCount * 100) * 100);
        // Held at 99 even when every upload is done, because the moment has not been created yet.
        // The success panel replaces the bar instead of the circle showing 100.
        if (progress == 100) {
            progress = 99;
        }
        progressCircle.setProgress(progress);
    }

    private void sendMoment(final StatusPostParams momentPost) {
        // Creates the moment from the filled momentPost; a retry sends the same params object
        // again.
        ApplicationLoader.apiClient(requestTag).createNewMoment(momentPost, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    Status status = (Status) result.getData();
                    // The created Status supplies the id and uid that the share URL is built from.
                    momentId = status.getId();
                    momentUid = status.getUid();
                    showSuccessAnimation();
                    ApplicationLoader.ddEvent("MomentPost");
                } else {
                    ApplicationLoader.ddError("MomentPost");
                    // Allows one retry. After that, handlerError gets the error number first, and
                    // the server message is shown only if handlerError returns false.
                    if (createRetries < 1) {
                        createRetries += 1;
                        sendMoment(momentPost);
                    } else {
                        if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void showSuccessAnimation() {
        progressLayer.setVisibility(View.GONE);
        // The panel is moved one screen height down before it is made visible in onAnimationStart,
        // so it does not flash at the top.
        successLayer.setY(AndroidUtilities.getRealScreenSize().y);
        // Slides the panel from the real screen height up to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(successLayer, "y", AndroidUtilities.getRealScreenSize().y, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(animator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                successLayer.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    private Point getImageSize(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只返回图像大小
        options.inJustDecodeBounds = true;
        // If the file cannot be decoded, BitmapFactory leaves -1 in the out fields, and that
        // becomes the photo's width and height.
        BitmapFactory.decodeFile(pathName, options);

        return new Point(options.outWidth, options.outHeight);
    }

    private void uploadVideoThumb(final String path, final UploadCallback callback) {
        // An empty path returns without calling the callback, so the chain stops with the sending
        // bar still shown.
        if (!TextUtils.isEmpty(path)) {
            // The frame is kept in thumbnail for the size fields used after the upload; a retry
            // extracts it again from the same path.
            thumbnail = ImageUtils.getVideoThumb(path);
            File file = FileUtils.bitmap2File(thumbnail);
            // Sent through the photo endpoint. Its progress joins progressMap as the second of the
            // two video uploads.
            ApplicationLoader.apiClient(requestTag).uploadPhoto(file, new ApiClient.ProgressCallback() {
                @Override
                public void onProgress(int progress, String key) {
                    progressMap.put(key, progress);
                    updateProgress();
                }

                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        if (callback != null) {
                            callback.onSuccess(result.getData());
                        }
                    } else {
                        // One retry for the thumbnail; after that, the server message goes to
                        // onError.
                        if (uploadRetries < 1) {
                            uploadRetries++;
                            uploadVideoThumb(path, callback);
                        } else if (callback != null) {
                            callback.onError(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void uploadVideo(final String path, final UploadCallback callback) {
        // An empty path returns without calling the callback, just as for the thumbnail.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            ApplicationLoader.apiClient(requestTag).UploadVideo(file, new ApiClient.ProgressCallback() {
                @Override
                public void onProgress(int progress, String key) {
                    progressMap.put(key, progress);
                    updateProgress();
                }

                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        if (callback != null) {
                            callback.onSuccess(result.getData());
                        }
                    } else {
                        // One retry for the video itself. A second failure goes to onError, and
                        // the thumbnail step never starts.
                        if (videoRetries < 1) {
                            videoRetries++;
                            uploadVideo(path, callback);
                        } else if (callback != null) {
                            callback.onError(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void uploadPhotos(final List<String> photos, final UploadCallback callback) {
        // A null list does nothing and never calls the callback.
        if (photos != null) {
            // momentPhotos is built in photo order, with each local path as its key and an empty
            // path, so the callback gets the original order whatever order the replies arrive in.
            final List<MomentPhoto> momentPhotos = new ArrayList<>();
            // failed and uploaded count the replies for this pass only; a retry pass builds new
            // ones.
            final Map<String, String> failed = new HashMap<>();
            final List<String> uploaded = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                momentPhotos.add(new MomentPhoto(photos.get(i), ""));
            }
            for (int i = 0; i < photos.size(); i++) {
                final String path = photos.get(i);
                File file = new File(photos.get(i));
                // All uploads start at once, and their replies may arrive in any order.
                ApplicationLoader.apiClient(requestTag).uploadPhoto(file, new ApiClient.ProgressCallback() {
                    @Override
                    public void onProgress(int progress, String key) {
                        progressMap.put(key, progress);
                        updateProgress();
                    }

                    @Override
                    public void onResponse(CcApiResult result) {
                        if (result.isOk()) {
                            for (int i = 0; i < momentPhotos.size(); i++) {
                                // Finds the reply's entry by local path and stores the returned
                                // URL in it.
                                if (momentPhotos.get(i).getKey().equals(path)) {
                                    momentPhotos.get(i).setPath((String) result.getData());
                                    break;
                                }
                            }
                            uploaded.add((String) result.getData());
                            // Succeeds only when every photo has a URL: with 3 photos, the third
                            // successful reply calls onSuccess.
                            if (uploaded.size() == photos.size() && callback != null) {
                                callback.onSuccess(momentPhotos);

                            }
                        } else {
                            failed.put(path, "");
                        }
                        // Runs once every photo has replied and at least one has failed. With 3
                        // photos, 2 uploaded plus 1 failed makes 3, so the whole batch, including
                        // the two that succeeded, is sent once more; if that pass also fails,
                        // onError is called.
                        if (failed.size() >= 1 && (failed.size() + uploaded.size() == photos.size())) {
                            if (photoRetries < 1) {
                                photoRetries++;
                                uploadPhotos(photos, callback);
                            } else {
                                if (callback != null) {
                                    callback.onError("");
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private void uploadVoice(final String path, final UploadCallback callback) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Follows the same single-retry pattern as the other uploads, but onError gets an
            // empty message.
            ApplicationLoader.apiClient(0).uploadVoice(file, new ApiClient.ProgressCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        if (callback != null) {
                            callback.onSuccess(result.getData());
                        }
                    } else {
                        if (voiceRetries < 1) {
                            voiceRetries++;
                            uploadVoice(path, callback);
                        } else if (callback != null) {
                            callback.onError("");
                        }
                    }
                }

                @Override
                public void onProgress(int progress, String key) {
                    progressMap.put(key, progress);
                    updateProgress();
                }
            });
        }
    }

    private ShareControllView.OnShareItemClickListener shareListener = new ShareControllView.OnShareItemClickListener() {
        @Override
        public void onItemClick(int which) {
            // momentUid and momentId are set before the success panel that holds these buttons
            // appears.
            String shareUrl = Urls.getShareURL(momentUid, momentId);
            // The default text is the localised share title with the current user's name. The
            // moment's text replaces it when it is not empty.
            String shareText = LocaleController.getString(R.string.share_title, UserSession.getCurrentUser().userName);
            if (status.getText_blob() != null && !TextUtils.isEmpty(status.getText_blob().getText())) {
                shareText = status.getText_blob().getText();
            }
            // Items 1 to 8 go to Facebook, LINE, WhatsApp, Messenger, Telegram, WeChat, copy link
            // and the generic share; any other value does nothing.
            if (which == 1) {
                // A new manager for each Facebook share replaces any earlier one held for
                // onActivityResultFragment.
                facebookCallbackManager = CallbackManager.Factory.create();
                new ShareHelper(getParentActivity(), facebookCallbackManager, facebookListener).facebookTextShare(shareUrl, shareText);
            } else if (which == 2) {
                new ShareHelper(getParentActivity()).lineShare(shareUrl, shareText);
            } else if (which == 3) {
                new ShareHelper(getParentActivity()).whatsAppShare(shareUrl, shareText);
            } else if (which == 4) {
                new ShareHelper(getParentActivity()).messengerShare(shareUrl, shareText);
            } else if (which == 5) {
                new ShareHelper(getParentActivity()).telegramShare(shareUrl, shareText);
            } else if (which == 6) {
                new ShareHelper(getParentActivity()).wechatShare(shareUrl, shareText);
            } else if (which == 7) {
                AndroidUtilities.copyToClipboard(context, shareUrl);
            } else if (which == 8) {
                new ShareHelper(getParentActivity()).share(context, shareUrl, shareText);
            }
        }
    };

    /**
     * Results are only logged; the screen does not change on success, cancel or error.
     */
    private FacebookCallback facebookListener = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            Logger.e("MomentPreviewActivity", "facebook success");
        }

        @Override
        public void onCancel() {
            Logger.e("MomentPreviewActivity", "facebook cancle");
        }

        @Override
        public void onError(FacebookException e) {
            Logger.e("MomentPreviewActivity", "facebook error" + e);
        }
    };

    /**
     * Pairs a local photo path (key) with its uploaded URL (path), which stays empty until that
     * photo's upload succeeds.
     */
    class MomentPhoto implements Serializable {
        private static final long serialVersionUID = -1738040870100971437L;
        private String key;
        private String path;

        public MomentPhoto(String key, String path) {
            setKey(key);
            setPath(path);
        }

        public MomentPhoto() {
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * For photos, data is a List<MomentPhoto>. For video, voice and thumbnail uploads, it is the
     * API result data, read as a URL string.
     */
    public interface UploadCallback {
        void onSuccess(Object data);

        void onError(String msg);
    }

}
