/*
 * Shows three image buttons for choosing whom the user is interested in, stores the choice as an
 * integer code and moves on to the avatar step. Tapping a button shows its pressed image and
 * resets the other two. After a 500 ms delay it puts the code into the fragment's arguments bundle
 * under "sexuality" and opens AvatarSelectActivity with that bundle. A lock flag ignores further
 * taps until the delayed step has run.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.ButtonCell;

/**
 * 程序的性取向选择部分
 */
public class SexualityFragment extends BaseLoginFragment {

    /**
     * Code passed on to the next step: the male button sets 1, the female button 2 and the all
     * button 3. It starts at 2 and changes only when one of the three buttons is tapped.
     */
    private int sexuality = 2;
    private ButtonCell maleButton;
    private ButtonCell femaleButton;
    private ButtonCell allButton;
    /**
     * Set by the first accepted tap and cleared only inside the delayed navigation runnable, so
     * taps during the 500 ms window are ignored and the next screen opens once.
     */
    private boolean clickLocked;

    public SexualityFragment(Bundle args) {
        super(args);
    }

    @Override
    public View onCreateView(Context context) {
        titleView.setText(LocaleController.getString(R.string.title_sexual));

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);

        // Left at LinearLayout's default horizontal orientation, so the three buttons sit side by
        // side in one row.
        LinearLayout buttonContainer = new LinearLayout(context);

        view.addView(buttonContainer, LayoutHelper.createLinear(-1, -1));

        maleButton = new ButtonCell(context, R.mipmap.ic_like_boy);
        maleButton.setTipText(LocaleController.getString(R.string.boy));
        maleButton.setOnButtonListener(sexualityClickListener);

        // Each button gets zero width and weight 1, so the three share the row equally; the
        // fixed-width blank views added between them act as spacers.
        buttonContainer.addView(maleButton, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.LEFT));

        View itemView = new View(context);
        buttonContainer.addView(itemView, LayoutHelper.createLinear(20, -1));

        femaleButton = new ButtonCell(context, R.mipmap.ic_like_girl);
        femaleButton.setOnButtonListener(sexualityClickListener);
        femaleButton.setTipText(LocaleController.getString(R.string.girl));
        buttonContainer.addView(femaleButton, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.LEFT));

        itemView = new View(context);
        buttonContainer.addView(itemView, LayoutHelper.createLinear(20, -1));

        allButton = new ButtonCell(context, R.mipmap.ic_like_all);
        allButton.setOnButtonListener(sexualityClickListener);
        allButton.setTipText(LocaleController.getString(R.string.all));
        buttonContainer.addView(allButton, LayoutHelper.createLinear(0, -2, 1.0f, Gravity.LEFT));

        progressBar.setProgress(4);
        return view;
    }

    /**
     * All three buttons share this listener and are told apart by comparing the clicked view with
     * the stored button fields.
     */
    private ButtonCell.OnButtonClickListener sexualityClickListener = new ButtonCell.OnButtonClickListener() {
        @Override
        public void onClick(View view) {
            if (!clickLocked) {
                clickLocked = true;
                if (view == maleButton) {
                    sexuality = 1;
                    maleButton.setBackRes(R.mipmap.ic_like_boy_pressed);
                    femaleButton.setBackRes(R.mipmap.ic_like_girl);
                    allButton.setBackRes(R.mipmap.ic_like_all);
                } else if (view == femaleButton) {
                    sexuality = 2;
                    maleButton.setBackRes(R.mipmap.ic_like_boy);
                    femaleButton.setBackRes(R.mipmap.ic_like_girl_pressed);
                    allButton.setBackRes(R.mipmap.ic_like_all);
                } else if (view == allButton) {
                    sexuality = 3;
                    maleButton.setBackRes(R.mipmap.ic_like_boy);
                    femaleButton.setBackRes(R.mipmap.ic_like_girl);
                    allButton.setBackRes(R.mipmap.ic_like_all_pressed);
                }
                // Runs on the main handler after 500 ms so the pressed image is visible before
                // leaving. The bundle is the one this fragment was built with, so any values
                // already in it travel on with the new key.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        arguments.putInt("sexuality", sexuality);
                        AvatarSelectActivity avatarFragment = new AvatarSelectActivity(arguments);
                        presentFragment(avatarFragment);
                        // Unlocking after presentFragment means that when the user returns to this
                        // screen, a new tap is accepted.
                        clickLocked = false;
                    }
                }, 500);
                // Logs the signup step as soon as the tap is accepted, before the delayed
                // navigation runs.
                ApplicationLoader.ddSignup("Sexual", true); //设置性取向
            }
        }
    };
}
