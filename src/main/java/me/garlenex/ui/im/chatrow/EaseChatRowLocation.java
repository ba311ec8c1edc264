/*
 * Displays a location message as a map placeholder with the address overlaid, covered by a
 * burn-after-read layer when needed, and opens a map screen on tap. onInflatView stacks the
 * placeholder, address, cover and burn label in one bubble. onSetUpView decides the overlay and
 * read state and stores the location body. onBubbleClick later reads that body for the coordinates
 * and address. The map screen that opens depends on AddressLocator.useGaode().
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
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.ui.GaoDeMapFragment;
import me.garlenex.ui.im.ui.ShareLocationFragment;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.AddressLocator;

/**
 * 消息类型row类
 */
public class EaseChatRowLocation extends EaseChatRow {

    private FrameLayout burnCon;
    private ImageView coverImg;
    private EMLocationMessageBody locBody;
    private TextView locationView;

    public EaseChatRowLocation(Context context, ChatMessage message, int position, BaseAdapter adapter, ContactInfo contactInfo, BaseActivity baseActivity) {
        super(context, message, position, adapter, contactInfo, baseActivity);
    }

    @Override
    protected void onInflatView() {
        // In left-to-right layouts a message that is not received is placed on the right; in
        // right-to-left layouts a message that is not sent is placed there, so the sides mirror
        // with the locale.
        boolean isRightSide = (LocaleController.isRTL || message.getDirect() != MessageDirect.RECEIVE)
                &&
                (!LocaleController.isRTL || message.getDirect() != MessageDirect.SEND);
        CornerLayout bubble = new CornerLayout(context, isRightSide);

        RoundedImageView mapView = new RoundedImageView(context);
        mapView.setImageResource(R.mipmap.ic_chat_location);
        mapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mapView.setCornerRadiiDP(20, 20, 20, 20);
        bubble.addView(mapView, LayoutHelper.createFrame(180, 150.0f));

        locationView = new TextView(context);
        locationView.setTextColor(Color.WHITE);
        locationView.setTextSize(12);
        locationView.setMaxLines(2);
        locationView.setGravity(Gravity.TOP);
        locationView.setEllipsize(TextUtils.TruncateAt.END);
        // The address is limited to two lines inside a 35-high strip at the bottom of the 180 by
        // 150 placeholder, and ends with an ellipsis if longer.
        bubble.addView(locationView, LayoutHelper.createFrame(156, 35.0f, Gravity.BOTTOM, 12.0f, 0.0f, 12.0f, 0.0f));

        coverImg = new ImageView(context);
        coverImg.setVisibility(View.GONE);
        coverImg.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImg.setImageResource(R.mipmap.video_voice_cover);
        // The cover and burn container are added after the map and address, so when visible they
        // draw over both and hide the location.
        bubble.addView(coverImg, LayoutHelper.createFrame(-1, -1.0f));

        burnCon = new FrameLayout(context);
        burnCon.setVisibility(View.GONE);
        bubble.addView(burnCon, LayoutHelper.createFrame(-1, -1.0f));
        TextView burnFlag = new TextView(context);
        burnFlag.setTextColor(Color.WHITE);
        burnFlag.setTextSize(12);
        burnFlag.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        burnFlag.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.burn_after_flag, 0, 0);
        burnFlag.setText(LocaleController.getString(R.string.whisper_click));
        burnCon.addView(burnFlag, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        contentView.addView(bubble, 0);
    }

    private void showBurnView(boolean show) {
        // The cover image and the label container always switch together, so the overlay is never
        // half shown.
        coverImg.setVisibility(show ? View.VISIBLE : View.GONE);
        burnCon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSetUpView() {
        // A received burn-after-read location shows the overlay only while unacknowledged and is
        // not marked read here. Every other message is marked read on display if not yet
        // acknowledged.
        if (message.isBurnAfterRead() && message.getDirect() == MessageDirect.RECEIVE)
            showBurnView(!message.isAcked());
        else {
            if (!message.isAcked()) {
                IMController.getInstance().markAsRead(message.getFromUser().getId(), message);
            }
        }
        // The cast throws unless the body is a location body; the body is stored because
        // onBubbleClick needs its coordinates and address.
        locBody = (EMLocationMessageBody) message.getMessageBody();
        locationView.setText(locBody.getAddress());
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // Unlike the image row, this read step runs for sent and received messages alike whenever
        // readedBurnAfterRead() is false.
        if (!readedBurnAfterRead()) {
            setAsRead();
        }
        UserInfo user = message.getFromUser();
        // Both map screens receive the longitude, latitude, address and sender as chat user; only
        // the fragment class differs.
        if (AddressLocator.useGaode()) {
            //open GaodeMap
            GaoDeMapFragment gaodeFragment = GaoDeMapFragment.instance(locBody.getLongitude(), locBody.getLatitude(),
                    locBody.getAddress());
            gaodeFragment.setChatUser(user);
            baseActivity.presentFragment(gaodeFragment);
        } else {
            ShareLocationFragment mapFragment = ShareLocationFragment.instance(locBody.getLongitude(), locBody.getLatitude(),
                    locBody.getAddress());
            mapFragment.setChatUser(user);
            baseActivity.presentFragment(mapFragment);
        }
    }

}
