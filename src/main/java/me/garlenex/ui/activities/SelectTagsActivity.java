/*
 * Full-screen picker where the user toggles tags and confirms with a button, reporting the choice
 * through a TagListener. instance stores a numeric type and the previously chosen comma-separated
 * value in the arguments, and onFragmentCreate reads them back. The type decides whether one
 * recommended-tag section or four hobby sections (music, movie, sports, food) are built, and
 * loadTags fills each from ProfileOptions with the earlier choice pre-selected. On a completed tap
 * of the confirm button, type 1 sends one comma-joined string to onDone and any other type sends a
 * Profile.Interests to onHobbyDone; then the screen closes.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.models.Profile;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.CustomTagView;
import me.garlenex.ui.components.ObservableScrollView;
import me.garlenex.utils.AndroidUtilities;

public class SelectTagsActivity extends BaseFragment2 {

    private TagListener listener;

    private ImageView confirmButton;
    /**
     * Whether the current touch on the confirm button still counts as a tap; set on each press and
     * cleared when the finger moves too far.
     */
    private boolean tapInside = true;
    /**
     * 1 for the recommended-tag mode and 2 for BOBBY, as written by instance; 0 when the argument
     * is absent, which takes the same four-section path as 2.
     */
    private int tagType = 0;
    /**
     * Comma-separated tags chosen earlier, used only to pre-select tags in loadTags; may be null
     * or empty, giving no pre-selection.
     */
    private String selectedValue;

    private TagSection musicSection;
    private TagSection movieSection;
    private TagSection sportsSection;
    private TagSection foodSection;
    private TagSection recommendSection;

    public enum TagType {
        SELECT_TAG, BOBBY
    }

    private SelectTagsActivity(Bundle bundle) {
        super(bundle);
    }

    /**
     * Takes the adapter class, so callers override only the callback their mode uses.
     */
    public void setListener(TagListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * 标签确定按钮进入动画
     */
    private void animateConfirmIn() {
        // Posted to the button so the entrance animation runs from the button's queue rather than
        // inside onCreateView.
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.startViewBottomFromUpAnim(confirmButton);
            }
        });
    }

    /**
     * Builds the arguments read in onFragmentCreate; the constructor is private, so this is how
     * the screen is created.
     */
    public static SelectTagsActivity instance(TagType type, String selectedValue) {
        Bundle bundle = new Bundle();
        if (type == TagType.BOBBY) {
            bundle.putInt("type", 2);
        } else {
            bundle.putInt("type", 1);
        }
        bundle.putString("value", selectedValue);
        return new SelectTagsActivity(bundle);
    }

    @Override
    public boolean onFragmentCreate() {
        requestFullscreen(true);
        tagType = arguments.getInt("type", 0);
        selectedValue = arguments.getString("value");
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context context) {
        actionBar.setVisibility(View.GONE);
        RelativeLayout baseLayout = new RelativeLayout(context);
        baseLayout.setBackgroundColor(0xffffffff);

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        baseLayout.addView(scrollView, LayoutHelper.createRelative(-1,
                -1));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The 100 dp bottom padding lets the last tags scroll clear of the confirm bar laid over
        // the bottom of the list.
        contentLayout.setPadding(0, AndroidUtilities.dp(18), 0, AndroidUtilities.dp(100));
        scrollView.addView(contentLayout, LayoutHelper.createRelative(-1, -1));

        TextView headerLabel = new TextView(context);
        headerLabel.setTextColor(0xffff2c6a);
        headerLabel.setTextSize(22);
        headerLabel.setTypeface(UiStyles.boldTypeface);
        headerLabel.setGravity(Gravity.LEFT);
        if (tagType == 1) {
            headerLabel.setText(LocaleController.getString(R.string.select_tag));
        } else {
            headerLabel.setText(LocaleController.getString(R.string.select_bobby));
        }
        contentLayout.addView(headerLabel, LayoutHelper.createLinear(-2,
                -2, 15, 0, 0, 18));

        // Only the sections for the current mode are created and the other section fields stay
        // null; loadTags and the confirm handler branch on tagType the same way, so only existing
        // sections are used.
        if (tagType == 1) {
            recommendSection = new TagSection(context, LocaleController.getString(R.string.recommend_tag));
            contentLayout.addView(recommendSection, LayoutHelper.createLinear(-1,
                    -2));
        } else {
            musicSection = new TagSection(context, LocaleController.getString(R.string.music));
            contentLayout.addView(musicSection, LayoutHelper.createLinear(-1,
                    -2));

            movieSection = new TagSection(context, LocaleController.getString(R.string.movie));
            contentLayout.addView(movieSection, LayoutHelper.createLinear(-1,
                    -2));

            sportsSection = new TagSection(context, LocaleController.getString(R.string.sports));
            contentLayout.addView(sportsSection, LayoutHelper.createLinear(-1,
                    -2));

            foodSection = new TagSection(context, LocaleController.getString(R.string.food));
            contentLayout.addView(foodSection, LayoutHelper.createLinear(-1,
                    -2));
        }

        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setGravity(Gravity.CENTER);
        editLayout.setBackgroundResource(R.mipmap.ic_edit_profile_mark);
        // Rule 12 is RelativeLayout's align-parent-bottom, so this bar stays over the bottom of
        // the scrolling content.
        baseLayout.addView(editLayout, LayoutHelper.createRelative(-1,
                -2, 12));

        confirmButton = new ImageView(context);
        confirmButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        confirmButton.setImageResource(R.mipmap.ic_edit_profile_ok);
        // Handles press, move and release itself and returns true for every event, so the button
        // needs no click listener.
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(confirmButton);
                    downX = event.getX();
                    downY = event.getY();
                    tapInside = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // the tap is cancelled once the finger moves farther than the button's size
                    boolean x = Math.abs(downX - event.getX()) > confirmButton.getWidth();
                    boolean y = Math.abs(downY - event.getY()) > confirmButton.getHeight();
                    tapInside = !(x || y);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(confirmButton);
                    if (listener != null && tapInside) {
                        if (tagType == 1) {
                            String tags = recommendSection.getSelectTags();
                            listener.onDone(tags);
                        } else {
                            // Each section's getSelectTags also empties that section's selection.
                            Profile.Interests hobbys = new Profile.Interests();
                            hobbys.setFood(foodSection.getSelectTags());
                            hobbys.setMovie(movieSection.getSelectTags());
                            hobbys.setMusic(musicSection.getSelectTags());
                            hobbys.setSport(sportsSection.getSelectTags());
                            listener.onHobbyDone(hobbys);
                        }
                        finishFragment();
                    }
                }
                return true;
            }
        });
        editLayout.addView(confirmButton, LayoutHelper.createLinear(-2, -2));
        // Called after all sections and the button exist, since it fills the sections and starts
        // the button's animation.
        loadTags();
        return baseLayout;
    }

    private void loadTags() {
        // Splits the earlier value on commas without trimming; setTags trims when matching, e.g.
        // "rock, jazz" gives "rock" and " jazz", which match items rock and jazz.
        List<String> selectedTags = new ArrayList<>();
        if (!TextUtils.isEmpty(selectedValue)) {
            Collections.addAll(selectedTags, selectedValue.split(","));
        }

        if (tagType == 1) {
            recommendSection.setTags(ProfileOptions.getInstance().getRecommedTags(), selectedTags);
        } else {
            musicSection.setTags(ProfileOptions.getInstance().getMusics(), selectedTags);
            movieSection.setTags(ProfileOptions.getInstance().getMovies(), selectedTags);
            sportsSection.setTags(ProfileOptions.getInstance().getSports(), selectedTags);
            foodSection.setTags(ProfileOptions.getInstance().getFoods(), selectedTags);
        }
        animateConfirmIn();
    }


    @Override
    public String Tag() {
        return "SelectTagsActivity";
    }

    /**
     * One titled block of toggleable tags that keeps its own list of selected tag strings; a
     * click's id is a position in the items given to setTags.
     */
    class TagSection extends LinearLayout {

        private TextView titleView;
        private CustomTagView tagView;

        /**
         * Trimmed names of the tags currently chosen in this section, in the order they were
         * chosen.
         */
        private List<String> selectedTags = new ArrayList<>();
        private List<String> tagItems;


        public TagSection(Context context, String title) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(0xff494951);
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setText(title);
            titleView.setGravity(Gravity.LEFT);
            addView(titleView, LayoutHelper.createLinear(-2,
                    -2, 15, 0, 0, 0));

            tagView = new CustomTagView(context);
            tagView.setTextSize(18);
            tagView.setTagColor(0xff242427);
            tagView.setDefaultBackgroundDrawable(R.drawable.tag_background);
            tagView.setDefaultBackground_pressed(R.drawable.tag_background_pressed);
            tagView.setBorder(AndroidUtilities.dp(15));
            tagView.setPaddingVer(AndroidUtilities.dp(15));
            tagView.setOnTagClickListener(new CustomTagView.OnTagClickListener() {
                @Override
                public void onTagClick(View v, int id) {
                    // The id indexes tagItems, so setTags must have run before any click. A tag
                    // not yet chosen is drawn with white text and added; clicking it again
                    // restores its colour and removes it.
                    String currentTag = tagItems.get(id).trim();
                    if (selectedTags.contains(currentTag)) {
                        tagView.resetColor(currentTag);
                        selectedTags.remove(currentTag);
                    } else {
                        tagView.changeColor(currentTag, 0xffffffff);
                        selectedTags.add(currentTag);
                    }
                }
            });
            addView(tagView, LayoutHelper.createLinear(-1, -2));

        }

        /**
         * 返回选中的标签
         */
        public String getSelectTags() {
            // Joins the choices with commas and then drops the trailing one, e.g. rock and jazz
            // give "rock,jazz," then "rock,jazz"; no choices give an empty string.
            String tags = "";
            for (int i = 0; i < selectedTags.size(); i++) {
                tags += selectedTags.get(i) + ",";
            }
            //去掉最后的","
            if (tags.length() >= 1 && tags.charAt(tags.length() - 1) == ',') {
                tags = tags.substring(0, tags.length() - 1);
            }
            // The selection is cleared after reading, so a second call returns an empty string
            // until tags are picked again.
            selectedTags.clear();
            return tags;
        }

        public void setTags(List<String> items, List<String> selectedTags) {
            this.tagItems = items;
            // Compares every item with every earlier choice after trimming both and stores the
            // trimmed choice; a choice listed twice is stored twice, and choices not among the
            // items are ignored.
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < selectedTags.size(); j++) {
                    String selectedTag = selectedTags.get(j);
                    String currentTag = items.get(i);
                    if (selectedTag.trim().equals(currentTag.trim())) {
                        this.selectedTags.add(selectedTags.get(j).trim());
                    }
                }
            }
            // The whole parsed choice list, not only the matches found above, is handed to the tag
            // view for its initial marking.
            tagView.setTags(tagItems, selectedTags);
        }
    }

    /**
     * Empty defaults for both callbacks, so a caller implements only the one its mode triggers.
     */
    public static abstract class TagListenerAdapter implements SelectTagsActivity.TagListener {
        @Override
        public void onDone(String tags) {

        }

        @Override
        public void onHobbyDone(Profile.Interests interestses) {

        }
    }

    /**
     * onDone receives the comma-joined tags in mode 1; onHobbyDone receives the four hobby strings
     * in any other mode.
     */
    public interface TagListener {

        void onDone(String tags);

        void onHobbyDone(Profile.Interests hobbyses);
    }

}
