/*
 * Shows a horizontal strip of ten color blocks under a transparent SeekBar, so dragging across the
 * strip picks one entry of the colors array. The SeekBar's progress (0 to 100) is split into ten
 * bands by change(), which stores the band index and notifies the listener only when the band
 * differs from the last one reported. The same progress picks one of ten preview images for
 * colorView and moves colorView and the bar image along the strip. Near progress 0 and 100 both
 * views snap to fixed end positions.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class MoveTextColorView extends RelativeLayout {

    /**
     * Palette in strip order. Index i is both the color of the i-th block and the value passed to
     * the listener for band i, so the ten entries must line up with the ten blocks and the ten
     * bands in change().
     */
    private final int[] colors = {-1, -16777216, -13331474, -14231870, -9322673, -12721, -28351, -506027, -2620311, -5700669};

    /**
     * Band last reported to the listener. Because it starts at 0, the first band produces no
     * callback until the user leaves it and comes back.
     */
    private int oldValue = 0;
    private int value = 0;
    /**
     * Pixel x used for colorView once progress reaches 99 or more; the bar sits dp(6) to its
     * right.
     */
    private final int finalX = AndroidUtilities.dp(180) - AndroidUtilities.dp(18);

    private final ImageView colorView;
    private final ImageView bar;

    public MoveTextColorView(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createRelative(180, LayoutParams.WRAP_CONTENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addView(layout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 20));

        colorView = new ImageView(context);
        colorView.setImageResource(R.mipmap.ic_edit_word_color1);
        colorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(colorView, LayoutHelper.createLinear(24, 27));

        RelativeLayout l = new RelativeLayout(context);
        layout.addView(l, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 22, 3, 20, 3, 0));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        l.addView(ll, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));
        // Only the first and last blocks get corner radii (63 on their outer corners), giving the
        // joined strip rounded ends.
        ColorBlock block1 = new ColorBlock(context, colors[0], 63, 0, 0, 63);
        block1.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block1);

        ColorBlock block2 = new ColorBlock(context, colors[1], 0, 0, 0, 0);
        block2.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block2);

        ColorBlock block3 = new ColorBlock(context, colors[2], 0, 0, 0, 0);
        block3.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block3);

        ColorBlock block4 = new ColorBlock(context, colors[3], 0, 0, 0, 0);
        block4.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block4);

        ColorBlock block5 = new ColorBlock(context, colors[4], 0, 0, 0, 0);
        block5.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block5);

        ColorBlock block6 = new ColorBlock(context, colors[5], 0, 0, 0, 0);
        block6.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block6);

        ColorBlock block7 = new ColorBlock(context, colors[6], 0, 0, 0, 0);
        block7.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block7);

        ColorBlock block8 = new ColorBlock(context, colors[7], 0, 0, 0, 0);
        block8.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block8);

        ColorBlock block9 = new ColorBlock(context, colors[8], 0, 0, 0, 0);
        block9.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block9);

        ColorBlock block10 = new ColorBlock(context, colors[9], 0, 63, 63, 0);
        block10.setLayoutParams(LayoutHelper.createLinear(18, 8));
        ll.addView(block10);

        bar = new ImageView(context);
        bar.setImageResource(R.mipmap.ic_edit_word_drag);
        bar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        l.addView(bar, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6, 0, 6, 0));

        // Its progress and thumb drawables are transparent, so the SeekBar only captures touches
        // over the strip. It is added last, at 180 by 87, so it lies over the blocks and the
        // preview.
        SeekBar barSeek = new SeekBar(context);
        barSeek.setMax(100);
        barSeek.setPadding(0, 0, 0, 0);
        Resources res = context.getResources();
        barSeek.setProgressDrawable(res.getDrawable(R.drawable.transparent));
        barSeek.setThumb(res.getDrawable(R.drawable.transparent));
        barSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                change(progress);

                // Near the ends the preview and bar snap to fixed positions. At progress 0 to 3,
                // colorView goes to x 0 and the bar to dp(6); from 99 up they go to finalX and
                // finalX plus dp(6).
                if (progress <= 10) {
                    if (progress <= 3) {
                        colorView.setX(0);
                        bar.setX(AndroidUtilities.dp(6));
                    }
                    colorView.setImageResource(R.mipmap.ic_edit_word_color1);
                } else if (progress > 10 && progress <= 20) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color2);
                } else if (progress > 20 && progress <= 30) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color3);
                } else if (progress > 30 && progress <= 40) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color4);
                } else if (progress > 40 && progress <= 50) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color5);
                } else if (progress > 50 && progress <= 60) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color6);
                } else if (progress > 60 && progress <= 70) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color7);
                } else if (progress > 70 && progress <= 80) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color8);
                } else if (progress > 80 && progress <= 90) {
                    colorView.setImageResource(R.mipmap.ic_edit_word_color9);
                } else if (progress > 90 && progress <= 100) {
                    if (progress >= 99) {
                        colorView.setX(finalX);
                        bar.setX(finalX + AndroidUtilities.dp(6));
                    }
                    colorView.setImageResource(R.mipmap.ic_edit_word_color10);
                }
                // Between the snap zones both views follow the finger linearly. Assuming dp(180)
                // is 360 pixels, progress 50 gives fl 180, so the bar sits at x 180 and colorView
                // at 180 minus dp(6).
                if (progress > 3 && progress < 99) {
                    int dot = AndroidUtilities.dp(180);
                    float fl = dot / 100f * progress;
                    colorView.setX(fl - AndroidUtilities.dp(6));
                    bar.setX(fl);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        addView(barSeek, LayoutHelper.createRelative(180, 87));
    }

    /**
     * Maps progress to a band index: 0 to 10 gives 0, and each further ten steps adds one, so 35
     * gives 3 and 91 to 100 give 9. The listener receives colors[value] only when the band
     * changes, so steady dragging inside one band sends nothing.
     */
    private void change(int progress) {
        if (progress <= 10) {
            this.value = 0;
        } else if (progress > 10 && progress <= 20) {
            this.value = 1;
        } else if (progress > 20 && progress <= 30) {
            this.value = 2;
        } else if (progress > 30 && progress <= 40) {
            this.value = 3;
        } else if (progress > 40 && progress <= 50) {
            this.value = 4;
        } else if (progress > 50 && progress <= 60) {
            this.value = 5;
        } else if (progress > 60 && progress <= 70) {
            this.value = 6;
        } else if (progress > 70 && progress <= 80) {
            this.value = 7;
        } else if (progress > 80 && progress <= 90) {
            this.value = 8;
        } else if (progress > 90 && progress <= 100) {
            this.value = 9;
        }
        if (value != oldValue) {
            oldValue = value;
            if (listener != null) {
                listener.onChange(colors[value]);
            }
        }
    }

    private OnColorChangeListener listener;
    /**
     * Replaces any previous listener. With none set, band changes are still tracked in oldValue
     * but not reported.
     */
    public void setListener(OnColorChangeListener listener) {
        this.listener = listener;
    }
    public interface OnColorChangeListener {
        void onChange(int color);
    }

    /**
     * Plain block whose background is drawn by AndroidUtilities.setCornerBackground with the given
     * fill and per-corner radii.
     */
    class ColorBlock extends LinearLayout {

        public ColorBlock(Context context, int color, int leftTopRadius, int rightTopRadius, int rightDownRadius, int leftDownRadius) {
            super(context);
            AndroidUtilities.setCornerBackground(this, leftTopRadius, rightTopRadius, rightDownRadius, leftDownRadius, color);
        }
    }
}
