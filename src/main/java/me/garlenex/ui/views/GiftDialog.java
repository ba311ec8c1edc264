/*
 * Shows a full-screen dialog where the user picks a gift from a three-column grid and sends it to
 * one recipient. show(...) stores the recipient and the owning activity, fills the header, opens
 * the window and loads gifts from DataController. It subscribes to giftChanged only when the
 * cached list is empty, so a sync can refill the grid later. Tapping a cell stores that gift and
 * fades in a confirmation panel, and confirming calls the API's SendGift, which on success marks
 * the dialog purchased and dismisses it. Dismissal unregisters the observer and reports to the
 * listener, passing the gift only after a successful send.
 */
package me.garlenex.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.DataController;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Gift;
import me.garlenex.models.Profile;
import me.garlenex.models.User;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.GiftCell;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.CornerContainerLayout;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.MomentLoading;
import me.garlenex.ui.components.SelectorImageView;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class GiftDialog extends Dialog implements NotificationCenter.NotificationObserver {
    /**
     * The gift the user last tapped. It is set by a cell's click handler and read by the
     * confirmation text, by sendGift and by dispatchDismiss, so it stays null until a cell is
     * tapped.
     */
    private Gift gift;
    /**
     * Reset to false by every show(User) call and set to true only when SendGift returns ok.
     * dispatchDismiss uses it to decide whether the listener gets the gift or null.
     */
    private boolean purchased = false;
    /**
     * Once setTimer has been called, cells show a time label worth six times the price instead of
     * the gift name. Nothing in the class sets it back to false.
     */
    private boolean timerEnabled = false;

    /**
     * onDismiss gets the recipient and either the sent gift or null. onPurchase runs only when the
     * user accepts the recharge prompt after a send fails with errno 9.
     */
    public interface OnGiftListener {
        public void onDismiss(User user, Gift gift);

        public void onPurchase();
    }

    /**
     * show(User) casts this to Activity, so the dialog must be built with an Activity context.
     */
    final Context context;
    final CornerContainerLayout container;
    private RecipientHeader header;
    private SendConfirmPanel sendPanel;
    private MomentLoading loading;
    /**
     * Set by show(User). loadGifts and sendGift use it, so neither may run before show.
     */
    BaseActivity baseFragment;

    private GridLayoutManager layoutManager;
    private GiftAdapter adapter;
    private User user;

    private OnGiftListener listener;

    /**
     * Builds a root FrameLayout holding three layers in drawing order: the header and grid column,
     * the confirmation overlay, and a centered loading spinner. Later children draw on top, so the
     * spinner covers the panel and the panel covers the grid.
     */
    public GiftDialog(Context context) {
        super(context, R.style.GiftDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // Every way of closing, whether the close icon, a successful send, the recharge prompt or
        // the back key, ends here. That lets unsubscribing and listener reporting happen in one
        // place.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchDismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean res = false;

                // While the confirmation panel is up, back hides it at once, with no fade, and
                // consumes the key. Otherwise false is returned, so the dialog's normal back
                // handling closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && sendPanel.isShown()) {
                    sendPanel.setVisibility(View.GONE);
                    res = true;
                }

                return res;

            }
        });

        FrameLayout fl = new FrameLayout(context);
        fl.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(fl);

        container = new CornerContainerLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        fl.addView(container, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        header = new RecipientHeader(context);
        container.addView(header, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView giftList = new RecyclerView(context);
        container.addView(giftList, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        giftList.setHasFixedSize(true);

        // Three columns per row: six gifts fill two rows.
        layoutManager = new GridLayoutManager(context, 3);
        giftList.setLayoutManager(layoutManager);
        giftList.setItemAnimator(new DefaultItemAnimator());

        adapter = new GiftAdapter();

        // The wrapper lets a footer be added after the gift items without GiftAdapter knowing
        // about it.
        SwipeLoadAdapter swipeAdapter = new SwipeLoadAdapter(adapter);
        giftList.setAdapter(swipeAdapter);

        {
            // A white footer 60 high sits after the last row of gifts, so that row does not end
            // flush with the bottom edge.
            View marginView = new View(context);
            marginView.setBackgroundColor(0xffffffff);
            marginView.setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            swipeAdapter.addFooterView(marginView);
        }

        sendPanel = new SendConfirmPanel(context);
        // The panel starts hidden and is only faded in through showSendPanel.
        sendPanel.setVisibility(View.GONE);
        fl.addView(sendPanel, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loading = new MomentLoading(this.context);
        loading.setVisibility(View.GONE);
        // A gravity of 17 equals Gravity.CENTER, which centers the spinner in the dialog.
        fl.addView(loading, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17));
    }

    /**
     * Returns this so the call can be chained with setTimer and show.
     */
    public GiftDialog setOnGiftListener(OnGiftListener listener){

        this.listener = listener;

        return this;
    }

    /**
     * Must be called before cells are bound, because setData reads timerEnabled when it builds
     * each label.
     */
    public GiftDialog setTimer(){

        timerEnabled = true;

        return this;
    }

    /**
     * Removing the observer here pairs with the addObserver call in loadGifts. It keeps a
     * dismissed dialog from reloading its adapter on later giftChanged posts.
     */
    private void dispatchDismiss() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.giftChanged);

        if (listener != null) {

            if (purchased)
                listener.onDismiss(user, gift);
            else
                listener.onDismiss(user, null);

        }
    }

    /**
     * A null cached list is replaced by an empty one, so the grid is cleared instead of keeping
     * stale items. Only an empty result triggers a sync and a subscription, and the grid fills
     * once giftChanged arrives.
     */
    private void loadGifts() {

        List<Gift> giftList = DataController.getInstance().getGiftList();

        if (giftList == null)
            giftList = new ArrayList<>();

        adapter.setData(giftList);

        if (giftList.size() == 0) {
            NotificationCenter.getInstance().addObserver(this, NotificationCenter.giftChanged);
            DataController.getInstance().syncGift(baseFragment);
        }
    }

    /**
     * Replaces the grid with the current cached list. Because setData ignores null, a null list
     * leaves the grid as it was.
     */
    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.giftChanged) {
            adapter.setData(DataController.getInstance().getGiftList());
        }
    }

    /**
     * Taps are ignored while the spinner is visible, so a second confirmation cannot open while a
     * send request is still running.
     */
    private void showSendPanel() {

        if (!loading.isShown()){
            sendPanel.show();
        }
    }

    /**
     * The header has a close icon at the top left and, below it, a centered column: an 80 by 80
     * avatar, the recipient's name, and a fixed prompt line.
     */
    class RecipientHeader extends RelativeLayout {
        private AvatarView avatarView;
        private TextView nameView;

        public RecipientHeader(Context context) {
            super(context);

            SelectorImageView backImage = new SelectorImageView(context, R.mipmap.ic_pic_close, R.mipmap.ic_pic_close1);
            backImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            addView(backImage, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 0, 0));

            LinearLayout center = new LinearLayout(context);
            center.setOrientation(LinearLayout.VERTICAL);
            center.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(center, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 40, 0, 0));

            avatarView = new AvatarView(context);
            center.addView(avatarView, LayoutHelper.createLinear(80, 80));

            nameView = new TextView(context);
            nameView.setTextSize(18);
            nameView.setTextColor(0xff242427);
            nameView.setTypeface(UiStyles.regularTypeface);
            center.addView(nameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 0));

            TextView tip = new TextView(context);
            tip.setTextSize(16);
            tip.setTextColor(0xff494951);
            tip.setTypeface(UiStyles.regularTypeface);

            tip.setText(LocaleController.getString(R.string.send_gift));
            center.addView(tip, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 30));
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setAvatar(String url) {
            avatarView.setImageResource(url);
        }
    }

    /**
     * Computes f(t) = (t-1)^2 * ((tension+1)(t-1) + tension) + 1 with tension 2. For example, f(0)
     * = 1*(-3+2)+1 = 0 and f(1) = 1, while f(0.8) = 0.04*1.4+1 = 1.056, which rises past the end
     * value before settling.
     */
    static class OvershootInterpolator2 implements Interpolator {
        private final float tension;

        public OvershootInterpolator2() {
            tension = 2.0f;
        }

        @Override
        public float getInterpolation(float input) {
            float result;
            input -= 1.0f;
            result = input * input * ((tension + 1) * input + tension) + 1.0f;
            return result;
        }
    }

    /**
     * A translucent black overlay the size of the dialog holds a centered card with the prompt, a
     * send button and a cancel button.
     */
    class SendConfirmPanel extends FrameLayout {

        private TextView tipView;

        public SendConfirmPanel(Context context) {
            super(context);
            // Color 0x60000000 is black at alpha 0x60, about 38 percent opaque, so the grid stays
            // faintly visible behind the card.
            setBackgroundColor(0x60000000);
            // Swallows clicks so they do not reach the gift list below
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            LinearLayout linearLayout = new LinearLayout(GiftDialog.this.context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.bg_purchase_corner);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // The card is the real screen width minus dp(76). For example, on a 1080-pixel-wide
            // screen with dp(76) equal to 228 pixels, the card is 852 pixels wide.
            int w = AndroidUtilities.getRealScreenSize().x;
            FrameLayout.LayoutParams lp = new LayoutParams(w - AndroidUtilities.dp(76), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(linearLayout, lp);

            tipView = new TextView(GiftDialog.this.context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextSize(18);
            tipView.setTextColor(0xff242427);
            tipView.setTypeface(UiStyles.regularTypeface);
            linearLayout.addView(tipView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 20, 15, 0));

            LinearLayout horzontList = new LinearLayout(GiftDialog.this.context);
            horzontList.setGravity(Gravity.CENTER);
            horzontList.setBackgroundResource(R.drawable.bg_gift_send);
            // The whole send row is the click target, not just its label.
            horzontList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendGift();
                }
            });
            linearLayout.addView(horzontList, LayoutHelper.createLinear(230, 56, 0, 20, 0, 0));

            TextView sendView = new TextView(GiftDialog.this.context);
            sendView.setTextColor(0xffffffff);
            sendView.setTextSize(20);
            sendView.setTypeface(UiStyles.regularTypeface);
            sendView.setText(LocaleController.getString(R.string.gave));
            horzontList.addView(sendView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView cancelView = new TextView(GiftDialog.this.context);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            cancelView.setTextSize(20);
            cancelView.setTextColor(GiftDialog.this.context.getResources().getColorStateList(R.color.text_purchase_cancle));
            cancelView.setTypeface(UiStyles.regularTypeface);
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setText(LocaleController.getString(R.string.cancel));
            linearLayout.addView(cancelView, LayoutHelper.createLinear(230, 56));

        }

        public void show() {

            // Needs both user and gift to be set, so it may only run after show(User) and a cell
            // tap. The prompt is formatted with the recipient's nickname and the gift name.
            tipView.setText(LocaleController.getString(R.string.gift_send_tip, user.getNickname(), gift.getName()));

            ArrayList<Object> animators = new ArrayList<>();
            animators.add(ObjectAnimatorCompat.ofFloat(this, "alpha", 0f, 1f));

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Object animation) {
                    // The panel becomes visible as the fade from alpha 0 begins, so it never
                    // flashes at full opacity.
                    setVisibility(View.VISIBLE);
                }
            });
            animatorSet.start();
        }

        public void hide() {

            ArrayList<Object> animators = new ArrayList<>();
            animators.add(ObjectAnimatorCompat.ofFloat(this, "alpha", 1f, 0f));

            AnimatorSetCompat animatorSet = new AnimatorSetCompat();
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Object animation) {
                    // The panel stays visible and clickable for the 200 ms fade, and becomes GONE
                    // only when the fade ends.
                    setVisibility(View.GONE);
                }
            });
            animatorSet.start();
        }

    }

    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        /**
         * The adapter holds its own list. setData refills this list, so later changes to the
         * caller's list object do not reach the grid until setData is called again.
         */
        private List<Gift> items = new ArrayList<>();

        public void setData(List<Gift> gifts) {

            // A null argument is ignored and the current items stay as they are. An empty list
            // clears the grid.
            if (gifts != null) {
                items.clear();
                items.addAll(gifts);
                notifyDataSetChanged();
            }
        }

        public List<Gift> getItems() {
            return items;
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            GiftCell item = new GiftCell(GiftDialog.this.context);

            return new GiftViewHolder(item);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            holder.setData(items.get(position));
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            private GiftCell cell;


            public GiftViewHolder(GiftCell itemView) {
                super(itemView);
                cell = itemView;
            }

            public void setData(final Gift gift) {

                this.cell.setImageView(gift.getPic());
                // The displayed price is real_m_money, or m_money when that is 0. For example,
                // with real_m_money 0 and m_money 10, the cell shows "10" plus the currency
                // string, and with the timer enabled its label uses 60.
                int real_m_money = gift.getReal_m_money();
                if (real_m_money == 0)
                    real_m_money = gift.getM_money();
                if (timerEnabled)
                    this.cell.setName(LocaleController.getString(R.string.time_add, String.valueOf(real_m_money * 6)));
                else
                    this.cell.setName(gift.getName());

                this.cell.setMoney(String.valueOf(real_m_money) + " " + LocaleController.getString(R.string.mb));
                // The listener captures this bound gift, so a tap selects the gift drawn in the
                // cell even after it has been recycled and rebound.
                this.cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GiftDialog.this.gift = gift;
                        showSendPanel();
                    }
                });
            }
        }
    }

    /**
     * Hides the panel and shows the spinner before the request, which also blocks new
     * confirmations. The price uses the same fallback as the cells, so the amount sent matches the
     * amount shown.
     */
    private void sendGift() {

        sendPanel.hide();
        loading.show();

        int m_money = gift.getReal_m_money() != 0 ? gift.getReal_m_money() : gift.getM_money();

        ApplicationLoader.apiClient(0).SendGift(user.getUid(), gift.getId(), m_money, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult response) {

                // The spinner is cleared before either outcome is handled, which lets the user tap
                // gifts again after a failure.
                loading.dismiss();

                if (response.isOk()) {
                    purchased = true;
                    // The giftSent notification, the success toast with its emoji and the
                    // analytics event all happen before dismiss(). Because purchased is already
                    // true, the dismissal then reports the gift.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.giftSent,"send");
                    CustomToast.makeText(context, AndroidUtilities.getEmojiStringByUnicode(0x1F609) + " " + LocaleController.getString(R.string.gift_send_success), Toast.LENGTH_SHORT).show();
                    ApplicationLoader.ddEvent("GiftSend",gift.getName());
                    dismiss();
                } else {

                    purchased = false;

                    // The activity gets the first chance to handle the error code. Only codes it
                    // does not handle reach the recharge prompt or the plain message alert.
                    if (!baseFragment.handlerError(response.getErrno())) {
                        // Not enough coins: offer a recharge
                        if (response.getErrno() == 9) {

                            baseFragment.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onPrimary() {
                                    // The dialog closes with purchased false, so onDismiss
                                    // receives a null gift, and then the listener is asked to
                                    // start a purchase.
                                    dismiss();

                                    if (listener != null)
                                        listener.onPurchase();
                                }

                                @Override
                                public void onSecondary() {

                                }
                            }).show(LocaleController.getString(R.string.no_enough_coin), LocaleController.getString(R.string.recharge), LocaleController.getString(R.string.cancel));
                        } else {
                            baseFragment.getAlertDialog().show(response.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Gifts for the person whose profile is shown.
     */
    public void show(final BaseActivity baseActivity, final Profile profile) {
        // Copies only uid, nickname, avatar and chat username into a new User, so the dialog works
        // from that subset of the profile.
        User user = new User();
        user.setUid(profile.getUid());
        user.setNickname(profile.getNickname());
        user.setAvatar(profile.getAvatar());
        user.setChatUsername(profile.getChatUsername());
        show(baseActivity, user);
    }

    public void show(final BaseActivity baseActivity, final User user) {

        // State from an earlier showing is reset here, so reusing one dialog for another recipient
        // does not report an old purchase.
        purchased = false;
        this.user = user;
        this.baseFragment = baseActivity;

        header.setName(user.getNickname());
        header.setAvatar(user.getAvatar());

        // Hides any spinner left from an earlier showing, so taps are not blocked.
        loading.dismiss();

        // Skips showing when the activity is finishing. Attaching a dialog window to a finishing
        // activity can fail.
        if (!((Activity) context).isFinishing())
            try {
                super.show();
                // The window attributes are changed after super.show(), when the window exists.
                // The dialog fills the screen, anchored to the bottom, with no decor padding and a
                // black background.
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
                getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));

                // Gifts load on every show, and the grid scrolls back to the first item whenever
                // it has at least one.
                loadGifts();
                if (adapter.getItemCount() >= 1)
                    layoutManager.scrollToPosition(0);
            } catch (Exception e) {
                // Any exception while showing is logged and swallowed, so a failed show leaves the
                // dialog closed without crashing the caller.
                Logger.logException("GiftDialg", e);
            }
    }

}
