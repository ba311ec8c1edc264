/*
 * Builds the profile tab: a title bar over a list that mixes divider gaps, a profile header and
 * tappable setting rows, with a camera button floating in a bottom corner. loadItems produces a
 * flat list of MeItem in which iconRes also encodes the row kind (-1 for a divider, 0 for the
 * header, anything else for a setting row), and MeAdapter turns that into three view types. The
 * list is rebuilt on every onVisible call and whenever an account or user info update notification
 * arrives; a sync-needed notification starts an account sync instead. The three observers are
 * registered in onCreateView and removed in onDestroy. The camera button checks two session flags
 * before opening a photo picker whose result opens the moment editor.
 */
package me.garlenex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.Account;
import me.garlenex.models.Status;
import me.garlenex.ui.activities.MomentHandleFragment;
import me.garlenex.ui.activities.MomentPhotoSelectActivity;
import me.garlenex.ui.activities.GiftBenefitFragment;
import me.garlenex.ui.activities.ProfileUpdateActivity;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.activities.Setting.SettingsFragment;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.SelectorButton;
import me.garlenex.utils.AndroidUtilities;

/**
 * Listens to NotificationCenter so the rows can be refreshed when account data changes while the
 * tab is alive.
 */
public class MeFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Created in onCreateView and refilled by loadItems, so loadItems must not run before the view
     * exists.
     */
    private MeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A RelativeLayout root lets the camera button float above the full-size list body instead
        // of taking space from it.
        RelativeLayout content = new RelativeLayout(getContext());

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        content.addView(body, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ActionBar bar = new ActionBar(getContext());
        bar.setBackgroundColor(0xffffffff);
        body.addView(bar);

        {
            TextView titleView = new TextView(getContext());
            titleView.setText(LocaleController.getString(R.string.me));
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setTextSize(17);
            titleView.setTextColor(0xFF030303);
            titleView.setGravity(Gravity.CENTER);
            bar.addView(titleView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }

        RecyclerView recyclerView = new RecyclerView(getContext());
        body.addView(recyclerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Animates row changes when loadItems replaces the list.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Each of these three registrations is matched by a removeObserver call in onDestroy;
        // adding another notification here needs both the matching removal and a branch in
        // didReceivedNotification.
        NotificationCenter.getInstance().addObserver(MeFragment.this, NotificationCenter.accountUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.userInfoUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.accountSyncNeeded);

        SelectorButton photoButton = new SelectorButton(getContext(), R.mipmap.ic_camera_post, R.mipmap.ic_camera_post1);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expired session shows the is_locked alert, and a false defaultNoticeVibrate
                // shows the err_forbidden alert; in either case the picker is not opened.
                if (UserSession.sessionExpired) {
                    getBaseActivity().getAlertDialog().show(LocaleController.getString(R.string.is_locked));
                    return;
                }
                if (!UserSession.defaultNoticeVibrate) {
                    getBaseActivity().getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
                    return;
                }
                MomentPhotoSelectActivity fragment = new MomentPhotoSelectActivity();
                fragment.setOnSelectListener(new MomentPhotoSelectActivity.PhotoSelectListener() {
                    @Override
                    public void onSelectPic(List<String> imgUrls) {
                        // The cast requires the picker to hand over an ArrayList; any other List
                        // implementation would throw a ClassCastException here.
                        getBaseActivity().presentFragment(MomentHandleFragment.instance((ArrayList<String>) imgUrls));
                    }

                    @Override
                    public void onSelectVideo(String url) {
                        getBaseActivity().presentFragment(MomentHandleFragment.instance(url, Status.StatusType.VIDEO));
                    }
                });
                // Allows up to 6 pictures and passes 450 as the minimum picture size before the
                // picker is shown.
                fragment.setMaxChoiceCount(6);
                fragment.setMinPicSize(450);
                getBaseActivity().presentFragment(fragment);
                // Records a Moment/Add event through ApplicationLoader.ddEvent after the picker
                // has been presented.
                ApplicationLoader.ddEvent("Moment", "Add");
            }
        });
        // Margins 15, 15, 15, 10 keep the button off the edges. It is anchored to the bottom and
        // to the right, or to the left in RTL layouts.
        RelativeLayout.LayoutParams photoButtonParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 15, 15, 10);
        if (LocaleController.isRTL) {
            photoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            photoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        photoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(photoButton, photoButtonParams);

        return content;
    }

    /**
     * Rebuilds all nine rows in order: divider, profile header, divider, coins, money, VIP,
     * divider, invite and settings. The -1 and 0 icon values select the divider and header view
     * types in MeAdapter.
     */
    private void loadItems() {
        Account account = DataController.getInstance().getAccount();
        List<MeItem> list = new ArrayList<MeItem>();
        // Divider and header rows carry no title, value or listener; only their iconRes is read.
        list.add(new MeItem(-1, null, null, null));
        list.add(new MeItem(0, null, null, null));
        list.add(new MeItem(-1, null, null, null));
        // Without an account the value is an empty string, which SettingRow hides. Otherwise the
        // coin balance is shown as a plain number.
        list.add(new MeItem(R.mipmap.nav_coin, LocaleController.getString(R.string.coins), account == null ? "" : String.valueOf(account.getM_money()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().presentFragment(new PurchaseFragment());
            }
        }));
        // Shows the real money balance and opens GiftBenefitFragment when tapped.
        list.add(new MeItem(R.mipmap.nav_money, LocaleController.getString(R.string.money), account == null ? "" : String.valueOf(account.getReal_money()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().presentFragment(new GiftBenefitFragment());
            }
        }));
        list.add(new MeItem(R.mipmap.nav_vip, LocaleController.getString(R.string.vip), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web page titled with the vip_area string inside WebFragment.
                getBaseActivity().presentFragment(WebFragment.url("http://app.example/vip", LocaleController.getString(R.string.vip_area), false));
            }
        }));
        list.add(new MeItem(-1, null, null, null));
        list.add(new MeItem(R.mipmap.nav_invite, LocaleController.getString(R.string.invite_friends), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().presentFragment(WebFragment.url("http://app.example/invite", false));
            }
        }));
        list.add(new MeItem(R.mipmap.nav_setting, LocaleController.getString(R.string.settings), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().presentFragment(new SettingsFragment());
            }
        }));
        adapter.setList(list);
    }

    @Override
    public void onVisible(boolean isVisible) {
        // Runs for both true and false, so the rows are rebuilt even when the tab is being hidden.
        loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.accountUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.userInfoUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.accountSyncNeeded);
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Both update notifications only rebuild the rows from the locally held account.
        if (id == NotificationCenter.accountUpdated || id == NotificationCenter.userInfoUpdated) {
            loadItems();
        } else if (id == NotificationCenter.accountSyncNeeded) {
            // A sync request is passed to DataController together with the hosting activity; the
            // rows are not reloaded here.
            DataController.getInstance().syncAccount(getBaseActivity());
        }
    }

    /**
     * Three view types come from one list: dividers, the profile header and setting rows.
     */
    private class MeAdapter extends CellAdapter {

        MeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            MeItem item = (MeItem) getItem(position);
            // For example, a divider (-1) gives type -1, the header (0) gives type 0, and
            // R.mipmap.nav_coin gives type 1. Generated resource ids are never 0 or -1, so real
            // icons always map to a setting row.
            return item.iconRes == -1 ? -1 : item.iconRes == 0 ? 0 : 1;
        }

        @Override
        public View setViewCell(int type) {
            // Creates the view matching each type number returned by getItemViewType.
            return type == -1 ? new DividerView(MeFragment.this.getContext()) : type == 0 ? new ProfileHeader(MeFragment.this.getContext()) : new SettingRow(MeFragment.this.getContext());
        }

        @Override
        public void setData(Object data, View view, int position) {
            // Dividers need no binding. The header ignores the list item and reads the account
            // itself, and only setting rows use their MeItem.
            if (view instanceof ProfileHeader) {
                ((ProfileHeader) view).setData();
            } else if (view instanceof SettingRow) {
                ((SettingRow) view).setData((MeItem) data);
            }
        }
    }

    /**
     * Header row showing the avatar, nickname and id. Tapping it opens the profile panel, and its
     * edit button opens ProfileUpdateActivity.
     */
    private class ProfileHeader extends FrameLayout {
        private AvatarView avatarView;
        private TextView nameView;
        private TextView idView;
        private ImageView faceHint;

        public ProfileHeader(Context context) {
            super(context);

            setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setBackgroundColor(0xffffffff);

            RelativeLayout content = new RelativeLayout(context);
            addView(content, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0F));
            content.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(20), AndroidUtilities.dp(15), AndroidUtilities.dp(20));
            content.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when the activity has no vertical layout. Without a current
                    // user, the profile is opened with id 0 and an empty avatar.
                    if (getBaseActivity().getVerticalLayout() != null) {
                        if (UserSession.getCurrentUser() == null) {
                            getBaseActivity().getVerticalLayout().setProfileData(0, "");
                        } else {
                            getBaseActivity().getVerticalLayout().setProfileData(UserSession.getCurrentUser().userId, UserSession.getCurrentUser().userAvatar);
                        }
                        getBaseActivity().getVerticalLayout().showProfile();
                    }
                }
            });

            RelativeLayout avatarLayout = new RelativeLayout(context);
            // The id lets nameIdLayout be placed beside the avatar through RIGHT_OF and LEFT_OF.
            avatarLayout.setId(R.id.me_avatar);
            content.addView(avatarLayout, LayoutHelper.createRelative(64, 64));

            avatarView = new AvatarView(context);
            avatarLayout.addView(avatarView, LayoutHelper.createRelative(64, 64));

            faceHint = new ImageView(context);
            // Hidden until setData finds that the account avatar has no face.
            faceHint.setVisibility(View.GONE);
            faceHint.setScaleType(ImageView.ScaleType.CENTER_CROP);
            faceHint.setImageResource(R.mipmap.ic_explore_no_face);
            RelativeLayout.LayoutParams hintParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            avatarLayout.addView(faceHint, hintParams);

            RoundButton editButton = new RoundButton(context, 0xffffffff, 0xffcccccc, 0xFF242427);
            // The id lets nameIdLayout be placed beside the edit button through RIGHT_OF and
            // LEFT_OF.
            editButton.setId(R.id.edit_profile);
            editButton.setBorderWidth(1);
            editButton.setText(LocaleController.getString(R.string.edit));
            editButton.setTextColor(0xFF8F8F94);
            editButton.setLeftRes(R.mipmap.ic_edit);
            editButton.setCompoundDrawablePadding(5);
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().presentFragment(new ProfileUpdateActivity());
                }
            });
            RelativeLayout.LayoutParams buttonParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 30);
            if (LocaleController.isRTL) {
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            content.addView(editButton, buttonParams);

            LinearLayout nameIdLayout = new LinearLayout(context);
            nameIdLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams nameIdParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 12, 0, 12, 0);
            if (LocaleController.isRTL) {
                // The name and id column sits between the avatar and the edit button; in RTL the
                // two anchors swap sides.
                nameIdParams.addRule(RelativeLayout.RIGHT_OF, editButton.getId());
                nameIdParams.addRule(RelativeLayout.LEFT_OF, avatarLayout.getId());
            } else {
                nameIdParams.addRule(RelativeLayout.LEFT_OF, editButton.getId());
                nameIdParams.addRule(RelativeLayout.RIGHT_OF, avatarLayout.getId());
            }
            nameIdParams.addRule(RelativeLayout.CENTER_VERTICAL);
            content.addView(nameIdLayout, nameIdParams);

            nameView = new TextView(context);
            nameView.setTextSize(20);
            nameView.setTextColor(0xFF242427);
            nameView.setTypeface(UiStyles.regularTypeface);
            nameView.setSingleLine();
            // A long nickname is cut off with an ellipsis instead of running into the edit button.
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameIdLayout.addView(nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            idView = new TextView(context);
            idView.setTextSize(14);
            idView.setTextColor(0xFF8F9098);
            idView.setTypeface(UiStyles.regularTypeface);
            idView.setSingleLine();
            nameIdLayout.addView(idView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F, 5.0F, 0.0F, 0.0F));
        }

        /**
         * With no account, the header keeps whatever it showed before. Otherwise it refreshes the
         * avatar, nickname and formatted id, and shows the face hint only when the avatar has no
         * face.
         */
        public void setData() {
            Account account = DataController.getInstance().getAccount();
            if (account != null) {
                avatarView.setImageResource(account.getAvatar(), true);
                nameView.setText(account.getNickname());
                idView.setText(LocaleController.getString(R.string.my_id, account.getGarlenexId()));
                if (account.isAvatarHasFace()) {
                    faceHint.setVisibility(View.GONE);
                } else {
                    faceHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Setting row: icon, title, optional value text and a direction-aware arrow, with clicks
     * handled on the inner container.
     */
    private class SettingRow extends FrameLayout {
        private LinearLayout container;
        private ImageView iconView;
        private TextView titleView;
        private TextView valueView;

        public SettingRow(Context context) {
            super(context);

            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setBackgroundColor(0xffffffff);

            container = new LinearLayout(context);
            addView(container, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0F));
            container.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);

            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            container.addView(iconView, LayoutHelper.createRelative(52, 56));

            titleView = new TextView(context);
            titleView.setTextColor(0xFF2D2D34);
            titleView.setTextSize(18);
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            // Zero width with weight 1 makes the title take all remaining space, which pushes the
            // value and arrow to the end of the row.
            container.addView(titleView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1, 48));

            valueView = new TextView(context);
            valueView.setTextColor(0xFF8F8F94);
            valueView.setTextSize(14);
            valueView.setTypeface(UiStyles.regularTypeface);
            valueView.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(valueView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            ImageView nextIconView = new ImageView(context);
            if (LocaleController.isRTL) {
                // The arrow image is swapped for right-to-left layouts.
                nextIconView.setImageResource(R.mipmap.ic_arrow_rtl);
            } else {
                nextIconView.setImageResource(R.mipmap.ic_arrow);
            }
            nextIconView.setScaleType(ImageView.ScaleType.CENTER);
            container.addView(nextIconView, LayoutHelper.createLinear(33, LayoutParams.MATCH_PARENT));
        }

        public void setData(MeItem item) {
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.title);
            // A null or empty value removes the value view from the layout (GONE), so the title
            // can extend up to the arrow.
            if (TextUtils.isEmpty(item.value)) {
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(item.value);
            }
            // The listener goes on the inner container, which carries the selector background.
            // Every setting row built by loadItems has a listener.
            if (item.clickListener != null) {
                container.setOnClickListener(item.clickListener);
            }
        }
    }

    /**
     * Plain 6dp-high gap used between groups of rows.
     */
    private class DividerView extends View {

        public DividerView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(6)));
        }
    }

    /**
     * One list entry. iconRes doubles as the row-type marker: -1 for a divider, 0 for the header,
     * and a drawable id for a setting row.
     */
    private class MeItem {
        int iconRes;
        String title;
        String value;
        View.OnClickListener clickListener;

        public MeItem(int iconRes, String title, String value, View.OnClickListener clickListener) {
            this.iconRes = iconRes;
            this.title = title;
            this.value = value;
            this.clickListener = clickListener;
        }
    }
}
