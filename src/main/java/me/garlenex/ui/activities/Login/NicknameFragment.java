/*
 * Builds a login step that collects a nickname: a single-line input with an underline and a next
 * button that starts disabled. A text watcher re-checks the trimmed text on every edit and enables
 * the button once it has at least one character. Submitting, from the button or the keyboard's
 * next action, needs at least two trimmed characters. A shorter value shows an alert that
 * refocuses the input when closed. A valid value is written into the shared arguments bundle,
 * which is then handed to SexualityFragment.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.components.HintEditText;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.utils.AndroidUtilities;

public class NicknameFragment extends BaseLoginFragment implements View.OnClickListener {

	private HintEditText nicknameInput;
	private ButtonCell nextButton;

	public NicknameFragment(Bundle args) {
		super(args);
	}

	@Override
	public View onCreateView(Context context) {
		titleView.setText(LocaleController.getString(R.string.title_nickname));
		subtitleView.setVisibility(View.VISIBLE);
		subtitleView.setText(LocaleController.getString(R.string.text_nickname));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		layout.addView(linear, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 0));

		nicknameInput = new HintEditText(context);
		AndroidUtilities.setCursorDrable(nicknameInput, R.drawable.editext_cursor_white);
		nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		nicknameInput.setHintTextColor(0x50ffffff);
		nicknameInput.setTextColor(0xffffffff);
		nicknameInput.setPadding(0, 0, 0, 0);
		nicknameInput.setTextSize(24);
		nicknameInput.setMaxLines(1);
		nicknameInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		nicknameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		nicknameInput.setBackgroundColor(0);
		nicknameInput.setFocusable(true);
		nicknameInput.setTypeface(UiStyles.boldTypeface);
		nicknameInput.addTextChangedListener(inputWatcher);
		nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean handled = false;
				// Only the next action is consumed; any other action returns false, so the
				// editor's default handling still runs.
				if (i == EditorInfo.IME_ACTION_NEXT) {
					submitNickname();
					handled = true;
				}
				return handled;
			}
		});
		linear.addView(nicknameInput, LayoutHelper.createLinear(-1, 46));
		View view = new View(context);
		// Draws a 1 dp underline under the input, placed 5 dp below it.
		LinearLayout.LayoutParams layParms = new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(1));
		layParms.setMargins(0, AndroidUtilities.dp(5), 0, 0);
		view.setLayoutParams(layParms);
		view.setBackgroundColor(0x50ffffff);
		linear.addView(view);

		nextButton = new ButtonCell(context, R.mipmap.ic_login_next_dis);
		nextButton.setEnable(false);
		nextButton.setOnButtonListener(nextClickListener);
		layout.addView(nextButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));
		// Marks this screen as progress step 2 of the login flow.
		progressBar.setProgress(2);

		// A nickname already in the bundle, such as one saved by an earlier submit, is restored
		// and the button is enabled at once. The listener attached above also runs on this setText
		// call and reaches the same state.
		if (!TextUtils.isEmpty(arguments.getString("nickname"))) {
			nicknameInput.setText(arguments.getString("nickname"));
			nextButton.setEnable(true);
		}

		return layout;
	}

	private void updateNextButton() {
		if (nicknameInput != null) {
			// The button enables at one trimmed character, but submitNickname needs two. With "a",
			// the button is active, yet pressing it shows the error alert.
			if (nicknameInput.getText().toString().trim().length() >= 1) {
				setNextEnabled(true);
			} else {
				setNextEnabled(false);
			}
		}
	}

	/**
	 * The null checks let this run safely before onCreateView has created the button.
	 */
	private void setNextEnabled(boolean enable) {
		if (enable) {
			if (nextButton != null) {
				nextButton.setBackRes(R.mipmap.ic_login_next);
				nextButton.setEnable(true);
			}
		} else {
			if (nextButton != null) {
				nextButton.setBackRes(R.mipmap.ic_login_next_dis);
				nextButton.setEnable(false);
			}

		}
	}

	@Override
	protected void onBecomeFullyVisible() {
		focusInput();
	}

	private void submitNickname() {
		String nickname = nicknameInput.getText().toString().trim();
		// The length is measured after trimming, so " a " becomes "a", has length 1 and is
		// rejected.
		if (nickname.length() < 2) {
			getAlertDialog().setOnAlertListener(alertCloseListener).show(LocaleController.getString(R.string.err_nickname));
		} else {
			// The keyboard is hidden before the next fragment is shown.
			hideKeyboard();
			// The trimmed value goes into the same bundle passed forward, so later steps and a
			// return to this screen both see it.
			arguments.putString("nickname", nickname);
			presentFragment(new SexualityFragment(arguments));
			ApplicationLoader.ddSignup("Nickname", true);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the next button is handled here. The button itself calls nextClickListener, which
		// does the same submit and logging.
		if (view == nextButton) {
			submitNickname();
			dd("click", "next");
		}
	}

	private final ButtonCell.OnButtonClickListener nextClickListener = new ButtonCell.OnButtonClickListener() {

		@Override
		public void onClick(View view) {
			submitNickname();
			dd("click", "next");
		}
	};

	private final TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateNextButton();
		}
	};

	private final TipDialog.TipDialogListener alertCloseListener = new TipDialog.TipDialogListener() {

		@Override
		public void onClose() {
			focusInput();
		}
	};

	private void focusInput() {
		// Focus and the soft keyboard are requested 200 ms later on the main handler, not at once.
		// Both the full-visibility callback and the alert's close callback reach here.
		ApplicationLoader.mainHandler.postDelayed(new Runnable() {
			public void run() {
				nicknameInput.requestFocus();
				AndroidUtilities.showKeyboard(nicknameInput);
			}
		}, 200);

	}

	private void hideKeyboard() {
		AndroidUtilities.hideKeyboard(nicknameInput);
	}
}
