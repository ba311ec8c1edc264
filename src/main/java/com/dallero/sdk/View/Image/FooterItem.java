/*
 * Provides one footer entry of a LinearLayout that pairs an icon with a PercentTextView, with
 * setters that fill the icon from a stored file or a drawable resource and set the text.
 */
package com.dallero.sdk.View.Image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.PercentTextView;
import com.dallero.sdk.View.Defined.ResourceNotFoundException;
import com.dallero.sdk.utils.ErrorReporter;
import com.dallero.sdk.utils.FileUtils;

public class FooterItem extends LinearLayout {

    private ImageView icon;
    private PercentTextView text;

    private Context context;
    private int imageRes;

    public ImageView getmIcon() {
        return icon;
    }

    public PercentTextView getmText() {
        return text;
    }

    /**
     * Turns the file that FileUtils resolves for the name into a file URI for the icon.
     */
    public void setImageFile(String fileName) {
        icon.setImageURI(Uri.fromFile(FileUtils.getFile(context, fileName)));
    }

    /**
     * The id is stored even when the drawable is missing; in that case a ResourceNotFoundException
     * is thrown and caught only so it can be reported, and the icon is left unchanged.
     */
    public void setImageRes(int image) {
        this.imageRes = image;
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), image, null);
        if (drawable == null) {
            try {
                throw new ResourceNotFoundException("No resource found. Did you add library drawables completely?");
            } catch (ResourceNotFoundException e) {
                ErrorReporter.report(context, e);
                e.printStackTrace();
            }
        } else
            icon.setImageResource(image);
    }

    /**
     * Converts with toString and uses the String overload.
     */
    public void setText(CharSequence text) {
        setText(text.toString());
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    protected FooterItem() {
        super(null);
    }
}
