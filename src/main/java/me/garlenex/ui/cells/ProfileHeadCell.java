/*
 * Builds the header of a profile screen as one RelativeLayout. It holds a vertical column with an
 * avatar, a name-and-age row with a gender icon, an id line, and then titled sections for
 * location, signature, about, gifts, interests and moments. An edit button sits in a second child
 * that is added after the column, so it draws above it. Apart from the avatar and the edit button,
 * every child starts hidden. setData fills the sections from a Profile, showing those that have
 * data and hiding the rest, while showLayout, hideLayout, the show/hide pairs and setEmpty change
 * visibility directly. The two inner classes hold each section's title, text, tag cloud or gift
 * strip.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ProfileOptions;
import me.garlenex.models.Location;
import me.garlenex.models.Profile;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.CustomTagView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.TimeUtils;

public class ProfileHeadCell extends RelativeLayout {
    private final AvatarView avatarView;
    /**
     * Edit button. Both hideLayout and hideEdit hide it, but only showEdit brings it back.
     */
    private final LinearLayout editLayout;
    private final NickNameView tvName;
    private final ImageView genderView;
    private final TextView tvId;
    private final ProfileTagCell locationCell;
    private final ProfileTagCell aboutCell;
    private final ProfileGiftCell giftCell;
    private final ProfileTagCell hobbyCell;
    private final ProfileTagCell friendCell;
    /**
     * Moments section. Nothing in this class gives it text or tags, so showing it shows only its
     * title.
     */
    private final ProfileTagCell somethingCell;
    /**
     * Blank filler, 100 high, at the end of the column. It changes only through showEmpty and
     * hideEmpty.
     */
    private LinearLayout emptyLayout;

    /**
     * Builds the whole tree once. Sections are added to the column in display order, so the order
     * on screen is the order of the addView calls below.
     */
    public ProfileHeadCell(Context context) {
        super(context);
        LinearLayout containerLinear = new LinearLayout(context);
        containerLinear.setOrientation(LinearLayout.VERTICAL);
        addView(containerLinear, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        avatarView = new AvatarView(context);
        containerLinear.addView(avatarView, LayoutHelper.createLinear(140, 140, Gravity.CENTER_HORIZONTAL, 0, 40, 0, 0));

        // Row that puts the name and the gender icon side by side, centred under the avatar.
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER_VERTICAL);
        l.setOrientation(LinearLayout.HORIZONTAL);
        containerLinear.addView(l, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 0));

        tvName = new NickNameView(context);
        tvName.setTextSize(20);
        tvName.setTextColor(0xFF242427);
        tvName.setVisibility(GONE);
        // Caps the name width so a long name cannot push the gender icon out of view. setData also
        // cuts the text itself to 18 characters.
        tvName.setMaxWidth(AndroidUtilities.dp(240));
        l.addView(tvName, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        genderView = new ImageView(context);
        genderView.setVisibility(GONE);
        genderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        l.addView(genderView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 4.0f, 1.0f, 0.0f, 0.0f));

        tvId = new TextView(context);
        tvId.setGravity(Gravity.CENTER_HORIZONTAL);
        tvId.setTextSize(14);
        tvId.setTextColor(0xFF8F9098);
        tvId.setTypeface(UiStyles.regularTypeface);
        tvId.setVisibility(GONE);
        containerLinear.addView(tvId, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));

        // Only this first section has a top margin of 40, which separates the sections from the id
        // line. The last section, moments, has a bottom margin of 16.
        locationCell = new ProfileTagCell(context, R.mipmap.ic_profile_location, LocaleController.getString(R.string.location));
        locationCell.setVisibility(GONE);
        containerLinear.addView(locationCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0.0f, 40.0f, 0.0f, 0.0f));

        friendCell = new ProfileTagCell(context, R.mipmap.ic_profile_friends_feclaration, LocaleController.getString(R.string.what_up));
        friendCell.setVisibility(GONE);
        containerLinear.addView(friendCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        aboutCell = new ProfileTagCell(context, R.mipmap.ic_profile_about_me, LocaleController.getString(R.string.about_me));
        aboutCell.setVisibility(GONE);
        containerLinear.addView(aboutCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        giftCell = new ProfileGiftCell(context, R.mipmap.ic_profile_head_gift, LocaleController.getString(R.string.gift));
        giftCell.setVisibility(GONE);
        containerLinear.addView(giftCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        hobbyCell = new ProfileTagCell(context, R.mipmap.ic_profile_hobby, LocaleController.getString(R.string.interests));
        hobbyCell.setVisibility(GONE);
        containerLinear.addView(hobbyCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        somethingCell = new ProfileTagCell(context, R.mipmap.ic_profile_something_new, LocaleController.getString(R.string.moments));
        somethingCell.setVisibility(GONE);
        containerLinear.addView(somethingCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0.0f, 0.0f, 0.0f, 16.0f));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setVisibility(View.GONE);
        containerLinear.addView(emptyLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 100));

        // Added to the RelativeLayout after the column, so the edit button draws over the column
        // rather than taking a slot in it.
        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(horizontalLayout, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, 42, 0, 15, 0, 0, 11));

        editLayout = new LinearLayout(context);
        editLayout.setPadding(AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14), 0);
        editLayout.setBackgroundResource(R.drawable.bg_profile_edit);
        editLayout.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLayout.addView(editLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

        TextView tvEdit = new TextView(context);
        tvEdit.setTextSize(18);
        tvEdit.setTextColor(0xFFFFFFFF);
        tvEdit.setTypeface(UiStyles.regularTypeface);
        tvEdit.setText(LocaleController.getString(R.string.edit));
        editLayout.addView(tvEdit, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // Empty view, 15 wide, that only adds space after the edit button inside its row.
        View editMask = new View(context);
        horizontalLayout.addView(editMask, LayoutHelper.createLinear(15, LayoutHelper.MATCH_PARENT));

    }

    /**
     * Wraps the listener, so passing null still installs a handler that does nothing. Setting any
     * OnClickListener also makes the avatar clickable.
     */
    public void setAvatarClickListener(final OnClickListener listener) {
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onClick(view);
                }
            });
        }
    }

    /**
     * Passes the url straight to AvatarView. Use it when only the picture changes, because setData
     * replaces the image only when isAvatarChanged is true.
     */
    public void setAvatar(String url) {
        avatarView.setImageResource(url);
    }

    /**
     * Each show/hide pair checks the current state first, so calling it again changes nothing.
     */
    public void showEmpty() {
        if (emptyLayout.getVisibility() == GONE) {
            emptyLayout.setVisibility(VISIBLE);
        }
    }

    public void hideEmpty() {
        if (emptyLayout.getVisibility() == VISIBLE) {
            emptyLayout.setVisibility(GONE);
        }
    }

    public void hideEdit() {
        if (editLayout.getVisibility() == VISIBLE) {
            editLayout.setVisibility(GONE);
        }
    }

    public void showEdit() {
        if (editLayout.getVisibility() == GONE) {
            editLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Same null-tolerant wrapping as setAvatarClickListener, applied to the edit button.
     */
    public void setEditClickListener(final OnClickListener clickListener) {
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) clickListener.onClick(view);
            }
        });
    }

    /**
     * Shows only the title of the moments section, since this class never fills its content.
     */
    public void showSomething() {
        if (somethingCell.getVisibility() == GONE) {
            somethingCell.setVisibility(VISIBLE);
        }
    }

    public void hideSomething() {
        if (somethingCell.getVisibility() == VISIBLE) {
            somethingCell.setVisibility(GONE);
        }
    }

    /**
     * Reveals the name, gender icon, id and the five data sections at once, with whatever content
     * they last received. The edit button, moments and the empty filler are left as they are.
     */
    public void showLayout() {
        if (locationCell != null && locationCell.getVisibility() == GONE) {
            locationCell.setVisibility(VISIBLE);
        }
        if (friendCell != null && friendCell.getVisibility() == GONE) {
            friendCell.setVisibility(VISIBLE);
        }
        if (aboutCell != null && aboutCell.getVisibility() == GONE) {
            aboutCell.setVisibility(VISIBLE);
        }
        if (giftCell != null && giftCell.getVisibility() == GONE) {
            giftCell.setVisibility(VISIBLE);
        }
        if (hobbyCell != null && hobbyCell.getVisibility() == GONE) {
            hobbyCell.setVisibility(VISIBLE);
        }
        if (tvName != null && tvName.getVisibility() == GONE) {
            tvName.setVisibility(VISIBLE);
        }
        if (genderView != null && genderView.getVisibility() == GONE) {
            genderView.setVisibility(VISIBLE);
        }
        if (tvId != null && tvId.getVisibility() == GONE) {
            tvId.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides everything showLayout shows, plus the edit button, which showLayout does not restore,
     * so call showEdit afterwards if the button is needed. The avatar stays visible.
     */
    public void hideLayout() {
        if (locationCell != null && locationCell.getVisibility() == VISIBLE) {
            locationCell.setVisibility(GONE);
        }
        if (friendCell != null && friendCell.getVisibility() == VISIBLE) {
            friendCell.setVisibility(GONE);
        }
        if (aboutCell != null && aboutCell.getVisibility() == VISIBLE) {
            aboutCell.setVisibility(GONE);
        }
        if (giftCell != null && giftCell.getVisibility() == VISIBLE) {
            giftCell.setVisibility(GONE);
        }
        if (hobbyCell != null && hobbyCell.getVisibility() == VISIBLE) {
            hobbyCell.setVisibility(GONE);
        }
        if (tvName != null && tvName.getVisibility() == VISIBLE) {
            tvName.setVisibility(GONE);
        }
        if (genderView != null && genderView.getVisibility() == VISIBLE) {
            genderView.setVisibility(GONE);
        }
        if (editLayout != null && editLayout.getVisibility() == VISIBLE) {
            editLayout.setVisibility(GONE);
        }
        if (tvId != null && tvId.getVisibility() == VISIBLE) {
            tvId.setVisibility(GONE);
        }
    }

    /**
     * Puts the deleted-user text in the name slot and shows the given id. The gender icon and the
     * sections are not touched, so pair this with hideLayout when they still show an earlier
     * profile.
     */
    public void setEmpty(int chat_id) {
        tvName.setText(LocaleController.getString(R.string.tip_user_delete));
        tvId.setText(LocaleController.getString(R.string.my_id, chat_id));
        tvName.setVisibility(VISIBLE);
        tvId.setVisibility(VISIBLE);
    }

    /**
     * Restores the default avatar and clears the name only. The id, gender and every section keep
     * their last content until the next setData.
     */
    public void resetData() {
        if (avatarView != null) {
            avatarView.setImageResource(R.mipmap.ic_default_avatar_circle);
        }
        tvName.setText("");
    }

    /**
     * Does nothing for a null profile. Otherwise it refreshes the online dot, name, gender icon
     * and id text, but leaves the visibility of those three views to showLayout or setEmpty. It
     * then recomputes the location, signature, about, gift and interest sections, showing each one
     * that has data and hiding each one that does not. Moments and edit are untouched.
     */
    public void setData(Profile profile, boolean isAvatarChanged) {
        if (profile != null) {
            if (isAvatarChanged) {
                avatarView.setImageResource(profile.getAvatar());
            }
            // Online state comes from the location timestamp. With no location, the dot shows
            // offline.
            if (profile.getLocation() != null) {
                avatarView.setOnline(TimeUtils.isOnline(profile.getLocation().getTime()), true);
            } else {
                avatarView.setOnline(false);
            }
            String nickname = profile.getNickname();
            // A name over 18 characters keeps its first 18 plus an ellipsis, so a 20-character
            // name becomes 21 characters. A null name becomes an empty string, so the
            // concatenation below never prints null.
            if (!TextUtils.isEmpty(nickname) && nickname.length() > 18) {
                nickname = nickname.substring(0, 18) + "...";
            } else if (TextUtils.isEmpty(nickname)) {
                nickname = "";
            }
            // In RTL the age comes first and is joined with an Arabic comma. For age 25 and name
            // Sam this gives "25 ،Sam" in RTL and "Sam, 25" otherwise.
            if (LocaleController.isRTL) {
                tvName.setText(profile.getAge() + " \u060C" + nickname);
            } else {
                tvName.setText(nickname + ", " + profile.getAge());
            }
            // Only gender 1 selects the male icon. Any other value, including 0, shows the female
            // icon.
            if (profile.getGender() == 1) {
                genderView.setImageResource(R.mipmap.ic_profile_male);
            } else {
                genderView.setImageResource(R.mipmap.ic_profile_female);
            }
            tvId.setText(LocaleController.getString(R.string.my_id, profile.getChat_id()));

            // The gift strip appears only when there is at least one gift item. It is made visible
            // before setData so that the error path of setData can still hide it again.
            if (profile.getGifts() != null && profile.getGifts().getItems() != null && profile.getGifts().getItems().size() >= 1) {
                giftCell.setVisibility(VISIBLE);
                giftCell.setData(profile.getGifts());
            } else {
                giftCell.setVisibility(GONE);
            }

            // The location section is always shown here. Without usable data it reads the hiding
            // text instead of being removed.
            locationCell.setVisibility(VISIBLE);
            Location location = profile.getLocation();
            if (location != null) {
                // The bare time text is used while the user counts as online. Otherwise it is
                // wrapped in the online_time format.
                String onlineText = TimeUtils.time(location.getTime());
                if (!TimeUtils.isOnline(location.getTime())) {
                    onlineText = LocaleController.getString(R.string.online_time, onlineText);
                }
                // There are three cases. A city plus a non-negative distance uses the away format
                // with city, distance and time. A distance without a city gives "distance · time".
                // A negative distance shows the hiding text even when a city is set.
                if (!TextUtils.isEmpty(location.getCity()) && location.getDistance() >= 0) {
                    String distanceText = LocaleController.getString(R.string.distance_away, TimeUtils.distance(location.getDistance()));
                    String text = LocaleController.getString(R.string.away, location.getCity(), distanceText, onlineText);
                    locationCell.setContent(text);
                } else if (location.getDistance() >= 0) {
                    String distanceText = LocaleController.getString(R.string.distance_away, TimeUtils.distance(location.getDistance()));
                    String text = distanceText + " \u00B7 " + onlineText;
                    locationCell.setContent(text);
                } else {
                    locationCell.setContent(LocaleController.getString(R.string.hiding));
                }
            } else {
                locationCell.setContent(LocaleController.getString(R.string.hiding));
            }

            // The signature is URL-decoded as UTF-8, so "Hi%20there" and "Hi+there" both show as
            // "Hi there". The text is posted to ApplicationLoader.mainHandler, so it is applied
            // after this call returns. If decoding throws, the cell stays visible with whatever
            // text it showed before.
            if (!TextUtils.isEmpty(profile.getSignature())) {
                if (friendCell.getVisibility() == GONE) {
                    friendCell.setVisibility(VISIBLE);
                }
                try {
                    final String text = URLDecoder.decode(profile.getSignature(), "UTF-8");
                    ApplicationLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            friendCell.setContent(text);
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                friendCell.setVisibility(GONE);
            }

            // About tags are gathered in a fixed order: the constellation from the birthday's
            // month and day, the blood type when it is above 0, height, weight, occupation, and
            // then the comma-separated free tags.
            List<String> about_list = new ArrayList<>();
            if (!TextUtils.isEmpty(profile.getBirthday())) {
                about_list.add(ProfileOptions.getInstance().getConstellation(TimeUtils.getMonth(profile.getBirthday()), TimeUtils.getDay(profile.getBirthday())));
            }
            if (profile.getBloodtype() > 0) {
                about_list.add(ProfileOptions.getInstance().getBloodType(profile.getBloodtype()));
            }
            // A height or weight of "0" counts as not set. A value such as "175" becomes "175"
            // followed by the localized cm text, and weight gets the kg text the same way.
            if (!TextUtils.isEmpty(profile.getHeight()) && !"0".equals(profile.getHeight())) {
                about_list.add(profile.getHeight() + LocaleController.getString(R.string.cm));
            }
            if (!TextUtils.isEmpty(profile.getWeight()) && !"0".equals(profile.getWeight())) {
                about_list.add(profile.getWeight() + LocaleController.getString(R.string.kg));
            }
            if (!TextUtils.isEmpty(profile.getOccupation())) {
                about_list.add(profile.getOccupation());
            }
            // split keeps empty pieces between commas but drops trailing ones, so "a,,b" adds
            // three entries and "a,b," adds two.
            if (!TextUtils.isEmpty(profile.getTags())) {
                Collections.addAll(about_list, profile.getTags().split(","));
            }
            // With no entries the section is hidden. Otherwise the new list replaces the tags
            // shown before.
            if (about_list.size() < 1) {
                aboutCell.setVisibility(GONE);
            } else {
                aboutCell.setVisibility(VISIBLE);
                if (about_list.size() >= 1) {
                    aboutCell.setTagList(about_list);
                }
            }

            // Music, movie, sport and food are each split on commas and flattened into one tag
            // list, in that order. A null interests object, or all four fields empty, hides the
            // section.
            if (profile.getInterests() != null) {
                List<String> hobby_list = new ArrayList<>();
                if (!TextUtils.isEmpty(profile.getInterests().getMusic())) {
                    Collections.addAll(hobby_list, profile.getInterests().getMusic().split(","));
                }
                if (!TextUtils.isEmpty(profile.getInterests().getMovie())) {
                    Collections.addAll(hobby_list, profile.getInterests().getMovie().split(","));
                }
                if (!TextUtils.isEmpty(profile.getInterests().getSport())) {
                    Collections.addAll(hobby_list, profile.getInterests().getSport().split(","));
                }
                if (!TextUtils.isEmpty(profile.getInterests().getFood())) {
                    Collections.addAll(hobby_list, profile.getInterests().getFood().split(","));
                }
                if (hobby_list.size() >= 1) {
                    if (hobbyCell.getVisibility() == GONE) {
                        hobbyCell.setVisibility(VISIBLE);
                    }
                    hobbyCell.setTagList(hobby_list);
                } else {
                    hobbyCell.setVisibility(GONE);
                }
            } else {
                hobbyCell.setVisibility(GONE);
            }
        }
    }

    /**
     * One profile section: a title with an icon, then either a line of text (setContent) or a tag
     * cloud (setTagList). Both body views start hidden, so the cell shows only its title until one
     * of those methods is called.
     */
    public class ProfileTagCell extends LinearLayout {
        private final TextView tvTitle;
        private final TextView tvInfo;
        private final CustomTagView tagCloudView;
        /**
         * Spacer, 30 high, below the body. It is shown together with text content and hidden when
         * tags are set.
         */
        private View view;

        public ProfileTagCell(Context context, int resID, String title) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);

            this.tvTitle = new TextView(context);
            this.tvTitle.setTextSize(20);
            this.tvTitle.setTextColor(0xFF242427);
            this.tvTitle.setTypeface(UiStyles.regularTypeface);
            this.tvTitle.setCompoundDrawablePadding(AndroidUtilities.dp(8));
            try {
                // In RTL the icon goes at the right end of the title, otherwise at the left. If
                // setting it throws, the title still gets its text, just without an icon.
                if (LocaleController.isRTL) {
                    this.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resID, 0);
                } else {
                    this.tvTitle.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
                }
            } catch (Exception e) {
            }
            this.tvTitle.setText(title);
            addView(this.tvTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 15.0f, 0.0f, 0.0f, 0.0f));

            this.tvInfo = new TextView(context);
            this.tvInfo.setVisibility(GONE);
            this.tvInfo.setTextSize(16);
            this.tvInfo.setTextColor(0xFF8F9098);
            this.tvInfo.setTypeface(UiStyles.regularTypeface);
            this.tvInfo.setVisibility(GONE);
            addView(this.tvInfo, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 15.0f, 10.0f, 15.0f, 0.0f));

            this.tagCloudView = new CustomTagView(context);
            this.tagCloudView.setVisibility(GONE);
            tagCloudView.setTextSize(16);
            tagCloudView.setTagColor(0xFF242427);
            tagCloudView.setDefaultBackgroundDrawable(R.drawable.bg_profile_tag);
            tagCloudView.setBorder(AndroidUtilities.dp(15));
            tagCloudView.setPaddingVer(AndroidUtilities.dp(12));
            addView(this.tagCloudView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0.0f, 0.0f, 15.0f, 15.0f));

            view = new View(context);
            view.setVisibility(GONE);
            addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));

        }

        /**
         * Null or empty content is ignored, which leaves any earlier text and its visibility on
         * screen.
         */
        public void setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                tvInfo.setVisibility(VISIBLE);
                tvInfo.setText(content);
                view.setVisibility(VISIBLE);
            }
        }

        /**
         * Hides the spacer and shows the cloud but does not hide tvInfo, so a cell that was given
         * both text and tags shows both.
         */
        public void setTagList(List<String> list) {
            view.setVisibility(GONE);
            tagCloudView.setVisibility(VISIBLE);
            tagCloudView.setTags(list, null);
        }
    }

    /**
     * Gift section: a title row with the total count beside it, then a horizontally scrolling
     * strip of gift pictures 90 high, then a spacer 30 high.
     */
    public class ProfileGiftCell extends LinearLayout {
        private TextView tvTitle;
        private TextView tvTotal;
        private View view;
        private LinearLayout horizonralContainer;
        /**
         * Kept so setData can build one ProfileHeadCellGiftCell per gift.
         */
        private Context mContext;

        public ProfileGiftCell(Context context, int resID, String title) {
            super(context);
            this.mContext = context;
            this.setOrientation(LinearLayout.VERTICAL);

            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(mainLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 15.0f, 0.0f, 0.0f, 0.0f));

            this.tvTitle = new TextView(context);
            this.tvTitle.setTextSize(20);
            this.tvTitle.setTextColor(0xFF242427);
            this.tvTitle.setTypeface(UiStyles.regularTypeface);
            this.tvTitle.setCompoundDrawablePadding(AndroidUtilities.dp(8));
            if (LocaleController.isRTL) {
                this.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resID, 0);
            } else {
                this.tvTitle.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
            }
            this.tvTitle.setText(title);
            mainLayout.addView(this.tvTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            this.tvTotal = new TextView(context);
            tvTotal.setTextColor(0xFFFF2C6A);
            tvTotal.setTextSize(20);
            tvTotal.setTypeface(UiStyles.regularTypeface);
            mainLayout.addView(this.tvTotal, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 3.0f, 0.0f, 0.0f, 0.0f));

            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            addView(horizontalScrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 90, 0.0f, 14.0f, 0.0f, 0.0f));

            this.horizonralContainer = new LinearLayout(context);
            this.horizonralContainer.setOrientation(LinearLayout.HORIZONTAL);
            horizontalScrollView.addView(this.horizonralContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            this.view = new View(context);
            addView(this.view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));

        }

        /**
         * Shows the total as plain text, then clears and rebuilds the strip with one thumbnail per
         * item, in list order, so repeated calls never duplicate pictures. Any exception while
         * building hides the whole gift section, logs it and reports it through
         * ApplicationLoader.ddError. Thumbnails added before the failure remain in the hidden
         * strip.
         */
        public void setData(Profile.ProfileGifts data) {
            this.tvTotal.setText(data.getTotal() + "");
            try {
                horizonralContainer.removeAllViews();
                for (int i = 0; i < data.getItems().size(); i++) {
                    ProfileHeadCellGiftCell headCellGiftCell = new ProfileHeadCellGiftCell(mContext);
                    headCellGiftCell.setImage(data.getItems().get(i).getPic());
                    horizonralContainer.addView(headCellGiftCell, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
                }
            } catch (Exception e) {
                setVisibility(GONE);
                Logger.logErrorMessage("ProfileHeadCell", "ex=" + e);
                ApplicationLoader.ddError("pHead setDataErr");
            }
        }
    }
}
