/*
 * Renders one status text caption as a centred white TextView over the layout. The constructor
 * sets defaults, and setText then overrides position, size, typeface, colour and background from
 * the status, decodes the URL-encoded text and posts it to the main handler. The resume, pause and
 * destory methods are empty.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.ProfileOptions;
import me.garlenex.models.Status;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class TextLayout extends FrameLayout {

    private final TextView tvContent;

    /**
     * Defaults: 24 sp white text, at most 6 lines with an ellipsis at the end, 15 dp horizontal
     * and 6 dp vertical padding. The sizes -1 and -2 equal the platform values for MATCH_PARENT
     * and WRAP_CONTENT.
     */
    public TextLayout(Context context) {
        super(context);
        tvContent = new TextView(context);
        tvContent.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(6), AndroidUtilities.dp(15), AndroidUtilities.dp(6));
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setMaxLines(6);
        tvContent.setTextSize(24);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvContent, LayoutHelper.createFrame(-1, -2f));
    }

    public void setText(Status.StatusText statusText) {
        // A null status or empty text leaves the view untouched.
        if (statusText != null && !TextUtils.isEmpty(statusText.getText())) {
            List<Float> position = statusText.getPosition();
            // Only the fourth entry is read, as a vertical offset. Either branch sets Y to that
            // value plus half the real screen height, e.g. height 2000 and entry 300 gives Y 1300.
            if (position != null && position.size() >= 4) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) tvContent.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.setMargins(0, 0, 0, 0);
                tvContent.setLayoutParams(layoutParams);
                int halfHeight = AndroidUtilities.getRealScreenSize().y / 2;
                if (position.get(3) > halfHeight) {
                    tvContent.setY(position.get(3) + halfHeight);
                } else {
                    tvContent.setY(position.get(3) + halfHeight);
                }
            } else {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) tvContent.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                tvContent.setLayoutParams(layoutParams);
            }
            // A size of 0 keeps 24 sp and the current typeface; size 42 or the bold flag selects
            // bold.
            if (statusText.getSize() != 0) {
                tvContent.setTextSize(statusText.getSize());
                if (statusText.getSize() == 42 || statusText.isT_bold()) {
                    tvContent.setTypeface(UiStyles.boldTypeface);
                } else {
                    tvContent.setTypeface(UiStyles.regularTypeface);
                }
            }
            // A colour of 0 counts as unset and keeps white.
            if (statusText.getColor() != 0) {
                tvContent.setTextColor(statusText.getColor());
            }
            // The shadow is applied only when there is no background resource.
            if (statusText.getT_background() != 0) {
                tvContent.setBackgroundResource(ProfileOptions.getInstance().getTextBackground(statusText.getT_background()));
            } else {
                tvContent.setShadowLayer(AndroidUtilities.dp(4), 0, 0, 0x59000000);
            }
            try {
                // URL decoding also turns '+' into spaces. On malformed input the exception is
                // swallowed and the previous text stays.
                final String content = URLDecoder.decode(statusText.getText(), "UTF-8");
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvContent.setText(content);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }


    public void resume() {
    }

    public void pause() {
    }

    public void destory() {
    }
}
