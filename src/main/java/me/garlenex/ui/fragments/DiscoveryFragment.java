/*
 * Builds the explore tab: a title bar above a vertical list of coloured feature cards, each of
 * which opens a route string through PushController when tapped. Every time the tab becomes
 * visible, loadEntries rebuilds the card list from the current account and remote config values
 * and hands it to the adapter. The numeric badge on each card comes from ExploreEntry.count.
 * Tapping the photo topic card zeroes the account's topic counter, and tapping the voice room card
 * writes today's date to preferences; both then reload the list so the badge disappears. That
 * stored date also drives shouldShowGuide, which decides both the voice card badge and whether a
 * roomGuidePending notification is posted when the view is created.
 */
package me.garlenex.ui.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.PushController;
import me.garlenex.R;
import me.garlenex.models.Account;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Created in onCreateView and refilled by loadEntries, so loadEntries must not run before the
     * view has been created.
     */
    private DiscoveryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // White vertical root holding the action bar on top and the card list below it.
        LinearLayout content = new LinearLayout(getContext());
        content.setBackgroundColor(0xffffffff);
        content.setOrientation(LinearLayout.VERTICAL);

        ActionBar bar = new ActionBar(getContext());
        bar.setBackgroundColor(0xffffffff);
        content.addView(bar);

        {
            TextView titleView = new TextView(getContext());
            titleView.setText(LocaleController.getString(R.string.explore));
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setTextSize(17);
            titleView.setTextColor(0xFF030303);
            titleView.setGravity(Gravity.CENTER);
            bar.addView(titleView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManage = new LinearLayoutManager(getContext());
        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setHasFixedSize(true);
        // Each card gets 8dp of spacing on its left, top and right sides; see
        // ItemSpacingDecoration.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(AndroidUtilities.dp(8)));
        content.addView(recyclerView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new DiscoveryAdapter(getContext());
        // Cards are told apart by comparing their title with the localized strings, so the titles
        // set in loadEntries and the strings compared here must stay identical.
        adapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object data) {
                ExploreEntry item = (ExploreEntry) data;
                // Navigation happens first for every card; the badge reset below only applies to
                // the two cards whose badges are cleared by a visit.
                PushController.getInstance().go(getBaseActivity(), item.url);
                if (item.title.equalsIgnoreCase(LocaleController.getString(R.string.photo_topic))) {
                    Account account = DataController.getInstance().getAccount();
                    if (account != null) {
                        // Zeroing the topic count makes loadEntries give the topic card count 0,
                        // which setCount renders as a hidden badge.
                        account.getCnts().setTopic(0);
                        loadEntries();
                    }
                } else if (item.title.equalsIgnoreCase(LocaleController.getString(R.string.voice_room))) {
                    // Once today's date is stored, shouldShowGuide returns 0 until the device date
                    // changes, so the reload hides the voice card's "+1" badge.
                    PrefsHelper.setString("GUID_ROOM_TODAY", todayDate());
                    loadEntries();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (shouldShowGuide() > 0) {
            // Posted only when the view is created, not on each visibility change.
            NotificationCenter.getInstance().postNotification(NotificationCenter.roomGuidePending);
        }
        return content;
    }

    @Override
    public void onVisible(boolean isVisible) {
        // Only becoming visible triggers a reload; hiding the tab leaves the list as it is.
        if (isVisible) {
            loadEntries();
        }
    }

    // 1 while the voice room is open, its guide is enabled and the guide has not been opened today
    private int shouldShowGuide() {
        // All three conditions must hold. For example, close_room 0, guide_room 1 and a stored
        // date that differs from todayDate() give 1; after a visit the stored date matches and the
        // result is 0.
        return ApplicationLoader.getConfig("close_room") == 0 && ApplicationLoader.getConfig("guide_room") > 0 && !PrefsHelper.getString("GUID_ROOM_TODAY").equalsIgnoreCase(todayDate()) ? 1 : 0;
    }

    private String todayDate() {
        // The pattern gives a zero-padded year-month-day string, so equal days always compare
        // equal. The day boundary follows the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleController.getInstance().getSystemDefaultLocale());
        String today = dateFormat.format(new Date());
        return today;
    }

    private void loadEntries() {
        Account account = DataController.getInstance().getAccount();
        // The order of the adds below is the order of the cards on screen.
        List<ExploreEntry> list = new ArrayList<>();
        // When there is no account, the tip text is filled with the fallback 10000 instead of the
        // account's video count.
        list.add(new ExploreEntry(0xFFF1453D, R.mipmap.ic_explore_video, LocaleController.getString(R.string.video_chat), LocaleController.getString(R.string.tip_video_match, account == null ? 10000 : account.getVideo_count()), 0, "activity://videochat"));
        // The voice room card is added only while close_room is 0. Its badge count is
        // shouldShowGuide(), so it shows "+1" exactly while the guide is due.
        if (ApplicationLoader.getConfig("close_room") == 0)
            list.add(new ExploreEntry(0xFF69CE35, R.mipmap.ic_explore_voice, LocaleController.getString(R.string.voice_room), LocaleController.getString(R.string.tip_voice_room), shouldShowGuide(), "activity://voicelist"));
        // The topic badge shows the account's unread topic count (0 without an account), and the
        // tip falls back to 1000 selfies when there is no account.
        list.add(new ExploreEntry(0xFF2B98F0, R.mipmap.ic_explore_topic, LocaleController.getString(R.string.photo_topic), LocaleController.getString(R.string.tip_photo_wall, account == null ? 1000 : account.getCnts().getSelfie()), account == null ? 0 : account.getCnts().getTopic(), "activity://topic"));
        list.add(new ExploreEntry(0xFFA82EBD, R.mipmap.ic_explore_videolist, LocaleController.getString(R.string.video_hour), LocaleController.getString(R.string.tip_video_hour), 0, "activity://videohour"));
        // The adapter's list is replaced with the freshly built one on each call.
        adapter.setList(list);
    }

    /**
     * Data for one card. title also serves as the key in the click handler, and count is shown as
     * a "+N" badge only when it is above zero.
     */
    private class ExploreEntry {
        int backgroundColor;
        int iconRes;
        String title;
        String desc;
        int count;
        String url;

        public ExploreEntry(int backgroundColor, int iconRes, String title, String desc, int count, String url) {
            this.backgroundColor = backgroundColor;
            this.iconRes = iconRes;
            this.title = title;
            this.desc = desc;
            this.count = count;
            this.url = url;
        }
    }

    /**
     * Single-type adapter: every row is a DiscoveryItemView filled from an ExploreEntry.
     */
    private class DiscoveryAdapter extends CellAdapter {
        public DiscoveryAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            return new DiscoveryItemView(context);
        }

        @Override
        public void setData(Object data, View view, int position) {
            // Views or data of any other type are skipped without changing the row.
            if (view != null && view instanceof DiscoveryItemView) {
                DiscoveryItemView itemView = (DiscoveryItemView) view;
                if (data != null && data instanceof ExploreEntry) {
                    ExploreEntry item = (ExploreEntry) data;
                    itemView.setBackground(item.backgroundColor);
                    itemView.setIcon(item.iconRes);
                    itemView.setTitle(item.title);
                    itemView.setDesc(item.desc);
                    itemView.setCount(item.count);
                }
            }
        }
    }

    /**
     * Children are added back to front: the rounded coloured background, a full-size selector
     * overlay for press feedback, then the title, description, badge and icon on top.
     */
    private static class DiscoveryItemView extends RelativeLayout {

        private RoundButton backgroundButton;
        private TextView titleView;
        private TextView descView;
        private ImageView iconView;
        private TextView countView;

        public DiscoveryItemView(Context context) {
            super(context);
            // Fixed row height of 100, matching the 100 by 100 icon area.
            setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 100));

            backgroundButton = new RoundButton(context);
            backgroundButton.setBorderRadius(AndroidUtilities.dp(6));
            // 0x000000 has a zero alpha byte, so the border is fully transparent.
            backgroundButton.setBorderColor(0x000000);
            addView(backgroundButton, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View selectorView = new View(context);
            // The selector overlay gives the press feedback, because the background button is
            // given the same colour for its normal and pressed states.
            selectorView.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            addView(selectorView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            titleView = new TextView(context);
            titleView.setTextSize(21);
            titleView.setTextColor(0xffffffff);
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setText(LocaleController.getString(R.string.video_chat));
            titleView.setSingleLine();
            // The id is required by the BELOW, LEFT_OF and RIGHT_OF rules that place the
            // description and badge relative to the title.
            titleView.setId(R.id.discovery_title);
            LayoutParams titleParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15, 25, 0, 0);
            if (LocaleController.isRTL) {
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            addView(titleView, titleParams);

            descView = new TextView(context);
            descView.setTextSize(12);
            descView.setTextColor(0xffffffff);
            descView.setTypeface(UiStyles.regularTypeface);
            descView.setText(LocaleController.getString(R.string.video_chat));
            descView.setSingleLine();
            LayoutParams descParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 15, 0, 0, 0);
            // The description sits directly under the title on the same side.
            descParams.addRule(RelativeLayout.BELOW, titleView.getId());
            if (LocaleController.isRTL) {
                descParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            addView(descView, descParams);

            countView = new TextView(context);
            countView.setSingleLine(true);
            countView.setTextSize(12);
            countView.setTextColor(0xffffffff);
            countView.setBackgroundResource(R.drawable.bg_explore_newmsg);
            countView.setGravity(Gravity.CENTER);
            countView.setMinWidth(AndroidUtilities.dp(30));
            LayoutParams countParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10, 29, 15, 0);
            if (LocaleController.isRTL) {
                // The badge follows the title in reading direction: to its right in left-to-right
                // layouts and to its left in RTL.
                countParams.addRule(RelativeLayout.LEFT_OF, titleView.getId());
            } else {
                countParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
            }
            addView(countView, countParams);

            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            // The icon sits on the side opposite the text, so it mirrors together with the title
            // in RTL.
            LayoutParams iconParams = LayoutHelper.createRelative(100, 100, 24, 0, 24, 0);
            if (LocaleController.isRTL) {
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            addView(iconView, iconParams);
        }

        public void setIcon(int iconRes) {
            iconView.setImageResource(iconRes);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setDesc(String desc) {
            descView.setText(desc);
        }

        public void setCount(int count) {
            // For example, a count of 3 shows "+3". Zero or a negative count makes the badge
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (count > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("+" + String.valueOf(count));
            } else {
                countView.setVisibility(View.INVISIBLE);
            }
        }

        public void setBackground(int backgroundColor) {
            backgroundButton.setBackgroudColor(backgroundColor);
            // The pressed colour equals the normal colour, so the card itself does not change
            // colour when pressed.
            backgroundButton.setBackgroundPressColor(backgroundColor);
        }
    }

    /**
     * Adds spacing around every list item except below it.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With 8dp spacing, each card is inset 8dp left and right, and consecutive cards are
            // 8dp apart because each one adds space only above itself.
            outRect.set(spacing, spacing, spacing, 0);
        }
    }
}
