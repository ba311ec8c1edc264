/*
 * A list row for a music track: a star area at one side, a two-line title and subtitle column in
 * the middle, and a play/stop button area at the other side that is shown only while the row is
 * checked. User taps are not acted on here beyond the play icon. They are passed to a single
 * MusicItemListener, which reports the new play state and the requested star state. The owner
 * drives the visible state through setCheck, setStarCheck, setTitle and setSubTitle.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class MusicItemCell extends RelativeLayout {


    private ImageView btnPlayView;
    private MusicItemListener listener;
    private boolean isPlay = false;

    private final LinearLayout btnLayout;
    private final TextView title;
    private final TextView subTitle;
    private final ImageView starView;
    private boolean startCheck;

    public MusicItemCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(-1,66));
        btnLayout = new LinearLayout(context);
        // The id lets the text column's LEFT_OF/RIGHT_OF rules refer to this button area; it
        // starts GONE and only setCheck(true) makes it visible.
        btnLayout.setId(R.id.music_btn);
        btnLayout.setVisibility(View.GONE);
        btnLayout.setGravity(Gravity.CENTER);
        addView(btnLayout,LayoutHelper.createRelative(-2,-1,RelativeLayout.ALIGN_PARENT_RIGHT));

        btnPlayView = new ImageView(context) ;
        btnPlayView.setScaleType(ImageView.ScaleType.CENTER);
        btnPlayView.setImageResource(R.mipmap.ic_edit_music_stop);
        btnPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlay is flipped before the icon is chosen, so the stop icon means playing; the
                // listener then receives the new value, e.g. false after tapping from the stop
                // icon.
                isPlay = !isPlay;
                if(isPlay) {
                    btnPlayView.setImageResource(R.mipmap.ic_edit_music_stop);
                } else {
                    btnPlayView.setImageResource(R.mipmap.ic_edit_music_play);
                }
                if (listener != null) {
                    listener.onMusic(isPlay);
                }
            }
        });
        btnLayout.addView(btnPlayView, LayoutHelper.createLinear(56, -1));

        LinearLayout starLayout = new LinearLayout(context);
        starLayout.setId(R.id.music_star);
        starLayout.setGravity(Gravity.CENTER_VERTICAL);
        starLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star icon is not changed here; the listener is only asked for the opposite
                // of the current flag, so the owner must call setStarCheck to show the new state.
                if(listener != null) listener.onCollection(!getStatCheck());
            }
        });
        addView(starLayout,LayoutHelper.createRelative(43,-1));

        starView = new ImageView(context);
        starView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        starLayout.addView(starView,LayoutHelper.createLinear(-2,-2,15f,0,0,0));


        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = LayoutHelper.createRelative(-1,-2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Under LocaleController.isRTL the two anchor views are swapped; otherwise the column's
        // left edge follows the star area and its right edge the button area.
        if (LocaleController.isRTL) {
            layoutParams.addRule(RelativeLayout.LEFT_OF, starLayout.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, btnLayout.getId());
        }else{
            layoutParams.addRule(RelativeLayout.LEFT_OF, btnLayout.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, starLayout.getId());
        }
        addView(container, layoutParams);


        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(-1);
        title.setTypeface(UiStyles.boldTypeface);
        // Single line with an end ellipsis keeps a long title from growing past the row's fixed
        // height set at the top of the constructor.
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(title,LayoutHelper.createLinear(-2,-2));


        subTitle = new TextView(context);
        subTitle.setTextSize(12);
        subTitle.setTextColor(-1710619);
        subTitle.setTypeface(UiStyles.regularTypeface);
        subTitle.setSingleLine();
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(subTitle,LayoutHelper.createLinear(-2,-2,0,6,0,0));



    }

    /**
     * Returns the flag last passed to setStarCheck, false until it is first called; the star click
     * handler inverts this value.
     */
    public boolean getStatCheck(){
        return startCheck;
    }

    /**
     * The star image has none set until this is first called, so owners call it when binding each
     * row.
     */
    public void setStarCheck(boolean checked){
        this.startCheck = checked;
        if(checked){
            starView.setImageResource(R.mipmap.ic_music_coll_pressed);
        }else{
            starView.setImageResource(R.mipmap.ic_music_coll);
        }
    }


    public void setTitle(final String str){
        title.setText(str);
    }

    public void setSubTitle(final String str){
        subTitle.setText(str);
    }

    /**
     * The checked state has no field of its own: it is the button area's visibility, which
     * getCheck reads back. Checking highlights the row and resets play state to true with the stop
     * icon. Unchecking clears the background and hides the button but leaves isPlay as it was.
     */
    public void setCheck(boolean flag){
        if(flag){
            if(btnLayout.getVisibility() == View.GONE) btnLayout.setVisibility(View.VISIBLE);
            setBackgroundColor(0x4C361775);
            btnPlayView.setImageResource(R.mipmap.ic_edit_music_stop);
            isPlay = true;
        }else{
            setBackgroundColor(0);
            btnLayout.setVisibility(View.GONE);
        }
    }

    public boolean getCheck(){
        return btnLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A single listener is held, and a later call replaces it; with null both click handlers skip
     * their callbacks.
     */
    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    /**
     * onMusic gets the play state after each button tap, and onCollection gets the star state the
     * user asked for, not one already applied.
     */
    public static interface MusicItemListener{
        public void onMusic(boolean isPlay);
        public void onCollection(boolean isCollection);
    }
}
