/*
 * Builds a full-screen screen of nearby notes laid over a background image around the user's
 * avatar, with a throw button that slides up from the bottom and a one-time guide bubble above it.
 * createView builds the whole view tree, slides the button in and posts a delayed runnable on the
 * main handler. A note click goes through a first-time tip dialog or straight to a shared
 * NoteDetailDialog. That dialog's callbacks either clear the remembered note and view fields or
 * set them before opening the profile or photo screen, and onBecomeFullyVisible uses those fields
 * to reopen the detail. A back press slides the button out and finishes the fragment after a
 * delay.
 */
package me.garlenex.ui.note.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.Note;
import me.garlenex.ui.activities.PhotoActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.note.components.NoteActionListener;
import me.garlenex.ui.note.components.NoteClickListener;
import me.garlenex.ui.note.components.NoteDetailDialog;
import me.garlenex.ui.note.components.NoteLayout;
import me.garlenex.ui.note.components.NoteTipDialog;
import me.garlenex.ui.note.components.NoteView;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.api.request.NoteRequest;

public class NoteActivity extends BaseFragment2 implements NoteClickListener, NoteActionListener {

    public static String TAG = "NoteActivity";
    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    /**
     * Cached in createView and used later to build the tip and detail dialogs, so onNoteClick and
     * throwNote rely on createView having run first.
     */
    private Context context;
    LinearLayout throwButton;


    @Override
    protected View createView(Context p_context) {
        context = p_context;

        actionBar.setBackButtonImage(R.mipmap.nav_back);
        actionBar.setTitle(LocaleController.getString(R.string.throw_note));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new BackMenuListener(this));
        TextView text = new TextView(p_context);
        text.setText(LocaleController.getString(R.string.my_notes));
        text.setGravity(Gravity.CENTER);
        text.setTextColor(p_context.getResources().getColorStateList(R.color.text_create_topic_post));
        text.setTextSize(16);
        text.setTypeface(Theme.typeface);
        text.setOnClickListener(new MyNotesClickListener(this));
        // -2 is Android's WRAP_CONTENT value, so the "my notes" label is as wide as its text, 48
        // high, and pinned to the bottom right of the action bar.
        actionBar.addView(text, LayoutHelper.createFrame(-2, 48f, Gravity.BOTTOM | Gravity.RIGHT, 0f, 0f, 15f, 3f));


        final RelativeLayout mLayout = new RelativeLayout(p_context);
        RelativeLayout layout = new RelativeLayout(p_context);
        mLayout.addView(layout, LayoutHelper.createLinear(-1, -1));

        ImageView imageView = new ImageView(p_context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory of
        // this full-screen background bitmap.
        imageView.setImageBitmap(ImageUtils.readBitMap(p_context, R.mipmap.note_background, Bitmap.Config.RGB_565));
        layout.addView(imageView, LayoutHelper.createRelative(-1, -1));

        throwButton = new LinearLayout(p_context);
        throwButton.setVisibility(View.GONE);
        throwButton.setGravity(Gravity.CENTER_HORIZONTAL);
        throwButton.setOrientation(LinearLayout.VERTICAL);
        throwButton.setOnClickListener(new ThrowClickListener(this));
        mLayout.addView(throwButton, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_HORIZONTAL));

        // guide bubble above the throw button, shown only once per user
        if (PrefsHelper.getInteger("note_add" + UserSession.getCurrentUser().userId) == 0) {
            // The flag is written as soon as the bubble is built, so the bubble appears only on
            // the first createView for this user ID, even if it is never seen.
            PrefsHelper.setInteger("note_add" + UserSession.getCurrentUser().userId, 1);

            guideLayout = new LinearLayout(p_context);
            // INVISIBLE, not GONE, so the bubble still takes space in the button column; slideIn
            // allows for this by using the taller 205 dp offset.
            guideLayout.setVisibility(View.INVISIBLE);
            guideLayout.setGravity(Gravity.CENTER);
            guideLayout.setBackgroundResource(R.drawable.ic_note_guide);
            // Added to the vertical throwButton before the round button, so the bubble sits
            // directly above it with a 5-unit bottom margin.
            throwButton.addView(guideLayout, LayoutHelper.createLinear(-2, -2, 0f, 0f, 0f, 5f));

            TextView guideText = new TextView(p_context);
            guideText.setText(LocaleController.getString(R.string.throw_a_note));
            guideText.setTextColor(Color.WHITE);
            guideText.setTextSize(14);
            guideText.setTypeface(Theme.typeface);
            guideLayout.addView(guideText, LayoutHelper.createLinear(-2, -2, 15f, 0f, 15f, 4f));
        }

        LinearLayout view = new LinearLayout(p_context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.bg_nearby_note);
        throwButton.addView(view, LayoutHelper.createLinear(60, 60));
        final ImageView thread = new ImageView(p_context);
        thread.setImageResource(R.mipmap.ic_note_add);
        view.addView(thread);

        SquareRelativeLayout relativeLayout = new SquareRelativeLayout(p_context);
        // The square container fills the background layout below a top margin of 30 and holds both
        // the avatar and the note layer.
        layout.addView(relativeLayout, LayoutHelper.createRelative(-1, -1, 0, 30, 0, 0));
        avatarLocationView = new AvatarLocationView(this, p_context);
        avatarLocationView.setAvatarClickListener(new AvatarClickListener(this));

        relativeLayout.addView(avatarLocationView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        noteLayout = new NoteLayout(p_context);
        noteLayout.setOnNoteClickListener(this);
        // Added after the avatar at full size, so the notes are drawn on top of the centred
        // avatar.
        relativeLayout.addView(noteLayout, LayoutHelper.createRelative(-1, -1));


        emptyLayout = new LinearLayout(p_context);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setBackgroundResource(R.drawable.bg_note_empty);
        RelativeLayout.LayoutParams emptyParams = LayoutHelper.createRelative(-2, -2);
        emptyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is converted with dp here, which places the empty-state label 80 dp below
        // the top of the root layout.
        LayoutHelper.setMargins(emptyParams, 0, AndroidUtilities.dp(80), 0, 0);

        mLayout.addView(emptyLayout, emptyParams);

        TextView title = new TextView(context);
        title.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
        title.setText(LocaleController.getString(R.string.no_note));
        title.setTextSize(12);
        title.setTextColor(Theme.textColor);
        title.setTypeface(Theme.typeface);
        emptyLayout.addView(title, LayoutHelper.createLinear(-2, -2));

        // This must run after the guide block, because slideIn picks its target height from
        // whether guideLayout was created.
        slideIn(throwButton);

        // Runs 100 ms after createView returns, on the main handler, so the new view tree is in
        // place before it runs.
        ApplicationLoader.mainHandler.postDelayed(new DelayedStartRunnable(this), 100);
        return mLayout;
    }

    private void slideOut(View view) {
        // Animates y from the button's current position down to the full real screen height, which
        // moves it off the bottom edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), AndroidUtilities.getRealScreenSize().y);
        animator.setInterpolator(new SlideInterpolator());
        animator.setDuration(300);
        animator.setStartDelay(100);
        animator.addListener(new SlideOutListener(this,view));
        animator.start();
    }

    private void slideIn(View view) {
        ObjectAnimator animator;
        if (guideLayout != null) {
            // The end y is the screen height minus (205 dp plus the navigation bar) with the
            // bubble, or 170 dp without it. Example: at 3x density with a 1920 px screen and a 126
            // px bar, 1920 - (615 + 126) = 1179 px with the bubble, and 1920 - (510 + 126) = 1284
            // px without it.
            animator = ObjectAnimator.ofFloat(view, "y", AndroidUtilities.getRealScreenSize().y, AndroidUtilities.getRealScreenSize().y - (AndroidUtilities.dp(205) + AndroidUtilities.getNavigationBarHeight()));
        } else {
            animator = ObjectAnimator.ofFloat(view, "y", AndroidUtilities.getRealScreenSize().y, AndroidUtilities.getRealScreenSize().y - (AndroidUtilities.dp(170) + AndroidUtilities.getNavigationBarHeight()));

        }

        animator.setInterpolator(new SlideInterpolator());
        animator.setDuration(300);
        animator.setStartDelay(100);
        animator.addListener(new SlideInListener(this,view));
        animator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onBackPressed() {
        // The fragment is not closed here; hideThrowButton starts the slide-out and posts
        // finishFragment for later.
        hideThrowButton();
        return false;
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
        // Reopens the detail dialog on return from the profile or photo screen. onClickAvatar and
        // onClickImage set these notes, onNoteClick sets the views, and the avatar case is checked
        // first.
        if (avatarNote != null && selectedView != null) {
            showNoteDetail(selectedView, avatarNote);
        } else if (imageNote != null && clickedView != null) {
            showNoteDetail(clickedView, imageNote);
        }
    }


    final void hideThrowButton() {
        slideOut(throwButton);
        // finishFragment is posted 300 ms after slideOut is called. slideOut itself starts after a
        // 100 ms delay and runs for 300 ms.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishFragment();
            }
        }, 300);

    }

    private AvatarLocationView avatarLocationView;
    NoteLayout noteLayout;
    final void loadNearbyNote() {

        UserSession.CurrentUser user2 = UserSession.getCurrentUser();
        // Shows the current user's avatar in the centre before the nearby-note request is sent.
        avatarLocationView.setUrl(user2.userAvatar);
        // The request is tied to this fragment's requestTag, and NearbyNoteCallback, holding this
        // activity, handles the response.
        ApplicationLoader.apiClient(requestTag)
                .ListNearbyNote(new NearbyNoteCallback(this));
    }


    private Note avatarNote;
    private Note imageNote;
    private NoteView clickedView;
    private NoteView selectedView;
    private NoteDetailDialog noteDetailDialog;
    @Override
    public void onNoteClick(final NoteView view, final Note note) {
        dd("Note", "click");

        // Both view fields point to the same clicked view; clearSelection resets them together.
        selectedView = view;
        clickedView = selectedView;

        // "isFirstOpenNote" has no user ID in its key, unlike "note_add", and throwNote uses the
        // same key. Whichever of the two runs first shows its tip, and after that both go straight
        // to their normal path.
        if (PrefsHelper.getInteger("isFirstOpenNote") == 0) {
            PrefsHelper.setInteger("isFirstOpenNote", 1);

            // The tip dialog is built once and cached, so its note and its FirstNoteListener stay
            // bound to the first note clicked.
            if (firstNoteTipDialog == null) {
                firstNoteTipDialog = new NoteTipDialog(context, note);
                firstNoteTipDialog.setListener(new FirstNoteListener(this, view, note));
            }
            firstNoteTipDialog.show();

        } else {
            showNoteDetail(view, note);
        }
    }

    
    final void throwNote() {
        clearSelection();
        dd("Throw Note", "click");


        if (PrefsHelper.getInteger("isFirstOpenNote") == 0) {
            PrefsHelper.setInteger("isFirstOpenNote", 1);

            if (throwTipDialog == null) {
                // A fresh Note with colour "3" only feeds the tip dialog; it is never sent
                // anywhere in this code.
                Note note = new Note();
                note.setColor("3");

                throwTipDialog = new NoteTipDialog(context, note);
                throwTipDialog.setText(LocaleController.getString(R.string.tip_note_add));
                throwTipDialog.setBtnText(LocaleController.getString(R.string.ok));
                throwTipDialog.setListener(new ThrowTipListener(this));
            }
            throwTipDialog.show();
        } else {
            // After the first-time tip has been used up, throwing a note opens ThrowNoteActivity
            // directly.
            presentFragment(new ThrowNoteActivity());
        }
    }


    private void showNoteDetail(final NoteView view, final Note note) {

        // Built lazily once and reused for every note. It reports back through this activity's
        // NoteActionListener methods: throw back, pick up, avatar and image.
        if (noteDetailDialog == null) {
            noteDetailDialog = new NoteDetailDialog(context);
            noteDetailDialog.setOnListener(this);
        }

        noteDetailDialog.show(note);
    }

    @Override
    public void onThrowBack(Note note) {
        clearSelection();
    }

    final void clearSelection() {
        // With all four fields null, onBecomeFullyVisible does nothing until another note is
        // clicked.
        avatarNote = imageNote = null;
        clickedView = null;
        selectedView = null;

    }
    
    
    LinearLayout emptyLayout;
    @Override
    public void onPickUP(final Note note) {
        clearSelection();
        dd("pickUp", "Click");
        // The loading dialog is shown before the pick-up request, which sends the note's ID and
        // its owner's uid. The result goes to PickUpCallback, which holds the note.
        getLoadingDialog().show();
        NoteRequest request = new NoteRequest();
        request.setId(note.getId());
        request.setUid(note.getUid());
        ApplicationLoader.apiClient(requestTag)
                .AddPickUpNote(request, new PickUpCallback(this, note));
    }

    LinearLayout guideLayout;
    
    private NoteTipDialog firstNoteTipDialog;
    private NoteTipDialog throwTipDialog;

    @Override
    public void onClickAvatar(Note note) {
        // The note is kept so onBecomeFullyVisible can reopen its detail when the profile panel
        // closes and this fragment is visible again.
        avatarNote = note;
        getVerticalLayout().setProfileData(avatarNote.getUid(), avatarNote.getAvatar());
        getVerticalLayout().showProfile();
    }

    @Override
    public void onClickImage(Note note) {
        // The note is kept so its detail reopens after PhotoActivity, which gets the note's large
        // picture name, closes.
        imageNote = note;
        presentFragment(PhotoActivity.instance(imageNote.getLarge_pic_name()));
    }

    public void onRefresh() {
        dd("Note refresh", "click");
        // A refresh reloads the avatar as well as the nearby-note list.
        loadNearbyNote();
    }
}
