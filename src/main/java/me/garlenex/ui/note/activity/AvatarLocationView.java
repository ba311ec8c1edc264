/*
 * Shows a circular avatar centred over a larger shadow image and loads the avatar from a URL,
 * falling back to the default avatar resource if loading fails. A click on the avatar first clears
 * the hosting NoteActivity's note selection and then passes the click on to the caller's listener.
 */
package me.garlenex.ui.note.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.CircleImageView;

public class AvatarLocationView extends RelativeLayout {

    final NoteActivity noteActivity;
    CircleImageView imageView;

    public AvatarLocationView(NoteActivity activity, Context context) {
        super(context);
        this.noteActivity = activity;

        ImageView mImageView = new ImageView(context);
        mImageView.setImageResource(R.mipmap.ic_note_avatar_shadow);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 100-unit shadow is added before the 80-unit avatar, so it is drawn underneath and
        // shows a 10-unit ring on every side of the centred avatar.
        addView(mImageView, LayoutHelper.createRelative(100, 100, RelativeLayout.CENTER_IN_PARENT));

        imageView = new CircleImageView(context);
        imageView.setImageResource(R.mipmap.ic_default_avatar);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutHelper.createRelative(80, 80, RelativeLayout.CENTER_IN_PARENT));
    }

    public void setAvatarClickListener(final OnClickListener listener) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first nulls the activity's avatarNote, imageNote and view fields, so
                // onBecomeFullyVisible will not reopen an earlier note's detail dialog after this
                // click.
                noteActivity.clearSelection();
                listener.onClick(v);
            }
        });
    }

    public void setUrl(String url) {
        // Glide loads the URL into the circle view; on a failed load the error resource puts the
        // default avatar back.
        ApplicationLoader.glideManager
                .load(url)
                .error(R.mipmap.ic_default_avatar)
                .into(imageView);
    }
}
