package me.garlenex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of PeopleInfoDialog's slide-out: the dialog closes and its hide listener (if any) is told once.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {

    private final PeopleInfoDialog dialog;

    HideAnimatorListener(PeopleInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        OnHideListener listener = dialog.dismissListener;
        dialog.dismissListener = null;
        if (listener != null) {
            listener.onHide();
        }
    }
}
