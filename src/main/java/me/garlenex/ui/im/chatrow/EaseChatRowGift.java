/*
 * Shows a gift message as a bordered card with the gift picture, a fixed title, a value line and
 * an action label, and opens a wealth or benefit screen on tap. onInflatView builds the view tree
 * and keeps the icon, value and action views in fields. onSetUpView fills those fields from the
 * parsed gift, so inflation must come first. Received and sent messages differ in the value shown,
 * the action label and the screen opened on tap. A received gift is also marked read when it is
 * displayed.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.models.Gift;
import me.garlenex.ui.activities.GiftBenefitFragment;
import me.garlenex.ui.activities.MyWealthActivity;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.utils.AndroidUtilities;

public class EaseChatRowGift extends EaseChatRow {

    private ImageView giftIcon;
    private TextView giftValue;
    private TextView sendGift;

    public EaseChatRowGift(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo contactInfo, BaseActivity baseActivity) {
        super(context, message, position, adapter, contactInfo, baseActivity);
    }

    @Override
    protected void onInflatView() {
        // Picks the bubble side. In left-to-right layouts any message that is not received goes
        // right; in right-to-left layouts any message that is not sent goes right, so the two
        // directions swap sides with the locale.
        boolean isRightSide = (LocaleController.isRTL || message.getDirect() != MessageDirect.RECEIVE)
                &&
                (!LocaleController.isRTL || message.getDirect() != MessageDirect.SEND);
        CornerLayout bubble = new CornerLayout(context, isRightSide);
        bubble.setPadding(AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1));
        bubble.drawBorder(Color.argb(255, 229, 229, 229), AndroidUtilities.dp(1));

        FrameLayout cardCon = new FrameLayout(context);
        cardCon.setBackgroundColor(Color.WHITE);
        bubble.addView(cardCon, LayoutHelper.createFrame(-1, -1.0f));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        layout.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), 0);
        // The card has a fixed size of 240 by 106 whatever the gift text is; the single-line views
        // below cut longer text with an ellipsis.
        cardCon.addView(layout, LayoutHelper.createLinear(240, 106));

        LinearLayout cardBody = new LinearLayout(context);
        cardBody.setOrientation(LinearLayout.HORIZONTAL);
        cardBody.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(cardBody, LayoutHelper.createLinear(-1, 54));

        giftIcon = new ImageView(context);
        giftIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cardBody.addView(giftIcon, LayoutHelper.createLinear(54, 54));

        LinearLayout textLayer = new LinearLayout(context);
        textLayer.setOrientation(LinearLayout.VERTICAL);
        cardBody.addView(textLayer, LayoutHelper.createLinear(-1, -2, 8.0f, 0.0f, 10.0f, 0.0f));

        TextView card = new TextView(context);
        card.setTextSize(16);
        card.setText(LocaleController.getString(R.string.send_gift_tip));
        card.setTextColor(Color.argb(255, 36, 36, 39));
        card.setEllipsize(TextUtils.TruncateAt.END);
        card.setSingleLine(true);
        textLayer.addView(card);

        giftValue = new TextView(context);
        giftValue.setTextColor(Color.argb(255, 184, 178, 180));
        giftValue.setTextSize(14);
        giftValue.setEllipsize(TextUtils.TruncateAt.END);
        giftValue.setSingleLine(true);
        textLayer.addView(giftValue, LayoutHelper.createLinear(-2, -2, 0.0f, 6.0f, 0.0f, 0.0f));

        View line = new View(context);
        line.setBackgroundColor(Color.argb(255, 247, 247, 247));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(1));
        lp.setMargins(0, AndroidUtilities.dp(6), 0, 0);
        layout.addView(line, lp);

        sendGift = new TextView(context);
        sendGift.setTextColor(Color.argb(255, 255, 45, 106));
        sendGift.setTextSize(12);
        sendGift.setSingleLine(true);
        sendGift.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(sendGift, LayoutHelper.createLinear(-1, -2, 0.0f, 10.0f, 0.0f, 0.0f));

        contentView.addView(bubble, 0);
    }

    @Override
    public void onSetUpView() {
        // A null gift leaves the icon, value and label empty.
        Gift gift = message.parseGift();
        if (gift != null) {
            // The picture is loaded with animation disabled, so it appears directly in the icon
            // when ready.
            ApplicationLoader.glideManager.load(gift.getPic()).dontAnimate().into(giftIcon);
            if (message.getDirect() == MessageDirect.RECEIVE) {
                sendGift.setText(LocaleController.getString(R.string.income) + " >");
                // For a received gift, the value comes from the locally known gift data looked up
                // by id, not from the message payload; an unknown id shows 0.
                giftValue.setText(LocaleController.getString(R.string.rec_gift_txt, getGiftRealyMoney(gift.getId())));
                // Displaying an unacknowledged received gift marks it read for the sender, so
                // bringing the row into view counts as reading it.
                if (!message.isAcked()) {
                    IMController.getInstance().markAsRead(message.getFromUser().getId(),message);
                }
            } else {
                sendGift.setText(LocaleController.getString(R.string.my_coin));
                // A sent gift shows the m_money value carried in the message itself.
                giftValue.setText(LocaleController.getString(R.string.send_gift_txt, String.valueOf(gift.getM_money())));
            }
        }
    }

    /**
     * Looks up the gift by id in DataController and returns its real_money as text. If no gift
     * with that id is known, it returns "0" rather than null, so the format call on the caller's
     * side never receives null.
     */
    private String getGiftRealyMoney(int giftId) {
        Gift gift = DataController.getInstance().getGiftFromId(giftId);
        return gift != null ? String.valueOf(gift.getReal_money()) : "0";
    }

    @Override
    protected void onUpdateView() {
        // Rebinds every row of the list through the adapter rather than refreshing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // Received gifts open the benefit screen and sent gifts open the wealth screen, matching
        // the action label set in onSetUpView.
        if (message.getDirect() == MessageDirect.RECEIVE) {
            baseActivity.presentFragment(new GiftBenefitFragment());
        } else {
            baseActivity.presentFragment(new MyWealthActivity());
        }
    }
}
