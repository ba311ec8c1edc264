/*
 * Each setStatus call rebuilds the frame's children in code according to the Status type, unless
 * the same Status object is already shown. Every button and both ad actions report to one
 * MomentCardListener, which is read from the field when the click happens, so it can be set before
 * or after setStatus. The moment layout stacks a cropped picture, a play icon for videos, and a
 * bottom bar with avatar, name, optional text line and buttons.
 */
package me.garlenex.ui.fragments;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.models.Status;
import me.garlenex.models.User;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.views.MomentAdView;
import me.garlenex.ui.views.MomentLoad;

/**
 * The content of one card of NearbyFragment's card stack (R.layout.card_item, an empty frame that this
 * holder fills): a moment (picture, author, text, chat / say hi / gift buttons), the ad card (which
 * falls back to the "new moment" or "update profile" card), or the loading card.
 */
class MomentCardView {

    /**
     * onNewMoment and onUpdateProfile come only from the ad view; the other five come from the
     * moment layout.
     */
    interface MomentCardListener {
        void onChat();

        void onSayhi();

        void onGift();

        void onAvatar();

        void onClick();

        void onNewMoment();

        void onUpdateProfile();
    }

    private final FrameLayout cardView;
    /**
     * Height in pixels forced onto the card frame when positive; zero or less keeps the frame's
     * own height.
     */
    private final int cardHeight;
    private MomentCardListener listener;
    /**
     * The Status last shown, compared by identity to skip rebuilds.
     */
    private Status status;

    MomentCardView(View view, int cardHeight) {
        this.cardView = (FrameLayout) view;
        this.cardHeight = cardHeight;
    }

    public void setListener(MomentCardListener listener) {
        this.listener = listener;
    }

    public void setStatus(Status status, int position) {
        // A different object with equal fields still causes a rebuild; the same object on an empty
        // frame is rebuilt too.
        if (this.status == status && cardView.getChildCount() > 0) {
            return;
        }
        this.status = status;
        // Old children are removed first, so each type starts from an empty frame.
        cardView.removeAllViews();
        if (cardHeight > 0) {
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            // Without layout params yet, the height is left as it is.
            if (params != null) {
                params.height = cardHeight;
                cardView.setLayoutParams(params);
            }
        }
        if (status.getType() == Status.StatusType.LOADING) {
            cardView.addView(new MomentLoad(cardView.getContext()), LayoutHelper.createFrame(-1, -1f));
        } else if (status.getType() == Status.StatusType.AD) {
            MomentAdView adView = new MomentAdView(cardView.getContext());
            adView.setListener(new MomentAdView.AdActionListener() {
                @Override
                public void onNewMoment() {
                    if (listener != null) {
                        listener.onNewMoment();
                    }
                }

                @Override
                public void onUpdateProfile() {
                    if (listener != null) {
                        listener.onUpdateProfile();
                    }
                }
            });
            cardView.addView(adView, LayoutHelper.createFrame(-1, -1f));
            adView.loadAd();
        } else {
            showMoment(status);
        }
    }

    /**
     * A tap anywhere on the card reaches onClick, except on the avatar and buttons added on top,
     * which have their own click listeners.
     */
    private void showMoment(Status status) {
        FrameLayout content = new FrameLayout(cardView.getContext());
        content.setBackgroundColor(0xff242427);
        cardView.addView(content, LayoutHelper.createFrame(-1, -1f));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

        ImageView pictureView = new ImageView(cardView.getContext());
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(pictureView, LayoutHelper.createFrame(-1, -1f));
        String picture = null;
        // The cover is the first photo's URL, or else the video's URL; with neither, the picture
        // view stays empty.
        if (status.getPhotos() != null && status.getPhotos().size() > 0) {
            picture = status.getPhotos().get(0).getUrl();
        } else if (status.getVideo() != null) {
            picture = status.getVideo().getUrl();
        }
        if (!TextUtils.isEmpty(picture)) {
            ApplicationLoader.glideManager.load(picture).centerCrop().into(pictureView);
        }

        // The play icon follows the type alone, not whether a video URL was found.
        if (status.getType() == Status.StatusType.VIDEO) {
            ImageView playView = new ImageView(cardView.getContext());
            playView.setImageResource(R.mipmap.ic_moment_play);
            content.addView(playView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        }

        LinearLayout bottom = new LinearLayout(cardView.getContext());
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        content.addView(bottom, LayoutHelper.createFrame(-1, 60, Gravity.BOTTOM));

        User user = status.getCreate_user();
        ImageView avatarView = new ImageView(cardView.getContext());
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar loads only for a non-empty URL; a missing user leaves both the avatar and the
        // name empty.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ApplicationLoader.glideManager.load(user.getAvatar()).centerCrop().into(avatarView);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatar();
                }
            }
        });
        bottom.addView(avatarView, LayoutHelper.createLinear(40, 40, 10, 0, 8, 0));

        LinearLayout textLayout = new LinearLayout(cardView.getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        bottom.addView(textLayout, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.CENTER_VERTICAL));
        TextView nameView = new TextView(cardView.getContext());
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(15);
        nameView.setTypeface(UiStyles.boldTypeface);
        nameView.setSingleLine(true);
        nameView.setText(user != null ? user.getNickname() : "");
        textLayout.addView(nameView, LayoutHelper.createLinear(-1, -2));
        // The text line appears only for a non-empty text blob, cut to one line with an ellipsis.
        if (status.getText_blob() != null && !TextUtils.isEmpty(status.getText_blob().getText())) {
            TextView textView = new TextView(cardView.getContext());
            textView.setTextColor(0xddffffff);
            textView.setTextSize(12);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(status.getText_blob().getText());
            textLayout.addView(textView, LayoutHelper.createLinear(-1, -2));
        }

        // Buttons are appended after the text in the order chat, say hi, gift, and each forwards
        // to the listener only if one is set.
        addButton(bottom, R.mipmap.tab_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChat();
                }
            }
        });
        addButton(bottom, R.mipmap.ic_profile_sayhi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSayhi();
                }
            }
        });
        addButton(bottom, R.mipmap.ic_profile_gift, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGift();
                }
            }
        });
    }

    /**
     * Builds one icon button, centered without scaling, and appends it to the bar.
     */
    private void addButton(LinearLayout parent, int icon, View.OnClickListener click) {
        ImageView button = new ImageView(parent.getContext());
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setImageResource(icon);
        button.setOnClickListener(click);
        parent.addView(button, LayoutHelper.createLinear(44, 44, 0, 0, 4, 0));
    }
}
