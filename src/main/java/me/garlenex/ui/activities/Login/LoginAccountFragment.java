/*
 * Builds the login screen where the user types a phone number or an email plus a password, then
 * either signs in with the password or asks for a verification code. onFragmentCreate loads the
 * country table from assets into two maps, which onCreateView, detectCountryCode and the country
 * picker then use to fill the dial-code label. One TextWatcher turns the next button on once both
 * fields hold text. The next button, the password field's IME action and the SMS link all lead
 * into submitLogin. A password sign-in saves the identifier, builds the session, stores the token
 * and logs into IM before opening the next screen, while a code request opens VerifyCodeFragment
 * with the identifier in the shared arguments bundle.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient.ResponseCallback;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.AccountParams;
import me.garlenex.models.GeoIP;
import me.garlenex.models.Token;
import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.adapters.CountryAdapter.Country;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.ButtonCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.HintEditText;
import me.garlenex.ui.components.TextButton;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.im.IMController;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.phone.PhoneFormatter;

public class LoginAccountFragment extends BaseLoginFragment implements View.OnClickListener {

	private TextView countryCodeView;
	private HintEditText phoneInput;
	private EditText passwordInput;
	private ButtonCell nextButton;
	private TextView smsButton;

	/**
	 * Keyed by dial code without the plus sign, as read from the first field of each countries.txt
	 * line; a later line with the same code replaces the earlier entry.
	 */
	private final HashMap<String, Country> countriesByCode = new HashMap<String, Country>();
	/**
	 * Keyed by the short-name field, the second field of each line; detectCountryCode matches the
	 * GeoIP country code and the locale country against these keys.
	 */
	private final HashMap<String, Country> countriesByShortName = new HashMap<String, Country>();
	private String defaultCountryShortName = null;
	private String defaultCountryCode = null;
	/**
	 * 0 selects the phone layout and phone requests; any other value, including the default -1
	 * when arguments carry no way key, selects the email layout.
	 */
	private int loginWay;

	public LoginAccountFragment(Bundle args) {
		super(args);
	}

	/**
	 * Reads the login way before onCreateView runs, because onCreateView uses it to choose labels,
	 * input type and visibility.
	 */
	@Override
	public boolean onFragmentCreate() {
		super.onFragmentCreate();
		if (arguments != null)
			loginWay = arguments.getInt("way", -1);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ApplicationLoader.appContext.getResources()
					.getAssets().open("countries.txt")));

			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is split on semicolons into code, short name, display name and an
				// optional format; a line such as 44;GB;United Kingdom gives code 44 and short
				// name GB, with no format.
				String[] args = line.split(";");
				Country country = new Country();
				country.code = args[0];
				country.name = args[2];
				country.shortname = args[1];
				// The format field is optional, so only lines with four or more fields set it.
				if (args.length > 3) {
					country.format = args[3];
				}
				countriesByCode.put(country.code, country);
				countriesByShortName.put(country.shortname, country);
				// defaultCountryCode is set only when defaultCountryShortName is non-empty and
				// equals this line's short name, ignoring case.
				if (!TextUtils.isEmpty(defaultCountryShortName) && country.shortname.equalsIgnoreCase(defaultCountryShortName)) {
					defaultCountryCode = country.code;
				}
			}
			reader.close();
		} catch (Exception e) {
			Logger.e("BaseActivity", e);
		}

		return true;
	}

	@Override
	public View onCreateView(Context context) {
		// The base fragment's title, subtitle and progress views are hidden because this screen
		// draws its own labels and inputs.
		titleView.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (LocaleController.isRTL) {
			backButton.setImageResource(R.mipmap.nav_back_rtl);
		} else {
			backButton.setImageResource(R.mipmap.nav_back);
		}

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView textView1 = new TextView(context);
		textView1.setTextSize(16);
		textView1.setTypeface(UiStyles.boldTypeface);
		textView1.setTextColor(Color.argb(255, 36, 36, 39));
		if (loginWay == 0) {
			textView1.setText(LocaleController.getString(R.string.phone_number));
		} else {
			textView1.setText(LocaleController.getString(R.string.your_email));
		}
		layout.addView(textView1, LayoutHelper.createLinear(-2, -2));

		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setLayoutParams(LayoutHelper.createLinear(-1, -2));
		layout.addView(linear);

		// Shown when no stored or default code exists in the table; a stored code that is missing
		// from countriesByCode also leaves +1.
		String country_code = "+1";

		// A dial code saved by an earlier successful login takes priority over defaultCountryCode.
		String codeFromOptions = PrefsHelper.getString("phone_code");
		if (TextUtils.isEmpty(codeFromOptions)) {
			codeFromOptions = defaultCountryCode;
		}

		if (!TextUtils.isEmpty(codeFromOptions)) {
			if (countriesByCode.containsKey(codeFromOptions)) {
				Country currentCountry = countriesByCode.get(codeFromOptions);
				if (currentCountry != null) {
					country_code = "+" + currentCountry.code;
				}
			}
		} else {
			// With no stored or default code, the label shows +1 until the GeoIP lookup replies
			// and may overwrite it.
			detectCountryCode();
		}

		countryCodeView = new TextView(context);
		countryCodeView.setTextColor(Color.argb(255, 36, 36, 39));
		countryCodeView.setTextSize(24);
		countryCodeView.setTypeface(UiStyles.boldTypeface);
		countryCodeView.setText(country_code);
		countryCodeView.setOnClickListener(this);
		// The dial-code label only matters for phone login, so email mode hides it; submitLogin
		// still reads its text.
		if (loginWay == 0) {
			countryCodeView.setVisibility(View.VISIBLE);
		} else {
			countryCodeView.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams lparms = LayoutHelper.createLinear(-2, -2);
		linear.addView(countryCodeView, lparms);

		phoneInput = new HintEditText(context);
		AndroidUtilities.setCursorDrable(phoneInput, R.drawable.editext_cursor);
		phoneInput.setHintTextColor(0x50ffffff);
		phoneInput.setTextColor(Color.argb(255, 36, 36, 39));
		phoneInput.setPadding(0, 0, 0, 0);
		phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		phoneInput.setMaxLines(1);
		phoneInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		phoneInput.setBackgroundColor(0);
		phoneInput.setTextSize(24);
		phoneInput.setFocusable(true);
		phoneInput.setTypeface(UiStyles.boldTypeface);
		// The same watcher is attached to both inputs, so a change in either one checks both
		// fields again.
		phoneInput.addTextChangedListener(inputWatcher);
		if (loginWay == 0) {
			// Setting the saved text here fires inputWatcher, but passwordInput does not exist
			// yet, so the watcher's null check skips the enable test.
			phoneInput.setText(PrefsHelper.getString("phone"));
			phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			lparms = LayoutHelper.createLinear(-2, 46, 10, 0, 0, 0);
		} else {
			phoneInput.setText(PrefsHelper.getString("email"));
			phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			// This key listener limits typing to ASCII letters, digits, at sign and dot; any other
			// character, such as a hyphen or an underscore, is rejected.
			phoneInput.setKeyListener(new NumberKeyListener() {

				@Override
				protected char[] getAcceptedChars() {
					char[] acceptedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@.".toCharArray();
					return acceptedChars;
				}

				@Override
				public int getInputType() {
					return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				}

			});
			lparms = LayoutHelper.createLinear(-2, 46);
		}
		// Weight 1 makes the input fill the row width left over beside the dial-code label.
		lparms.weight = 1.0f;
		linear.addView(phoneInput, lparms);

		View line = new View(context);
		line.setLayoutParams(LayoutHelper.createLinear(-1, 1));
		line.setBackgroundColor(0xff000000);
		layout.addView(line);

		TextView textView2 = new TextView(context);
		textView2.setTextSize(16);
		textView2.setTypeface(UiStyles.boldTypeface);
		textView2.setTextColor(Color.argb(255, 36, 36, 39));
		textView2.setText(LocaleController.getString(R.string.password));
		layout.addView(textView2, LayoutHelper.createLinear(-2, -2, 0, 15, 0, 0));

		passwordInput = new EditText(context);

		AndroidUtilities.setCursorDrable(passwordInput, R.drawable.editext_cursor);
		passwordInput.setHintTextColor(0x50ffffff);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setTextColor(Color.argb(255, 36, 36, 39));
		passwordInput.setPadding(0, 0, 0, AndroidUtilities.dp(5));
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		passwordInput.setMaxLines(1);
		if (LocaleController.isRTL) {
			passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			passwordInput.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}
		passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		passwordInput.setBackgroundColor(0);
		passwordInput.setTextSize(24);
		passwordInput.setFocusable(true);
		passwordInput.setTypeface(UiStyles.boldTypeface);
		passwordInput.addTextChangedListener(inputWatcher);
		// Pressing the IME next action in the password field submits like the next button; other
		// actions return false and go to the default handling.
		passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean handled = false;

				if (i == EditorInfo.IME_ACTION_NEXT) {
					submitLogin(false);
					handled = true;
				}

				return handled;
			}
		});
		passwordInput.setLayoutParams(LayoutHelper.createLinear(-1, 46, 0, 10, 0, 0));

		layout.addView(passwordInput);

		View line1 = new View(context);
		line1.setLayoutParams(LayoutHelper.createLinear(-1, 1));
		line1.setBackgroundColor(0xff000000);
		layout.addView(line1);

		smsButton = new TextButton(context, Color.argb(255, 143, 143, 152), 0xff000000);
		smsButton.setText(LocaleController.getString(R.string.text_login_via_sms));
		smsButton.setTextSize(12);
		smsButton.setOnClickListener(this);
		smsButton.setTypeface(UiStyles.regularTypeface);
		smsButton.setGravity(Gravity.RIGHT | Gravity.END);
		LayoutHelper.setPadding(smsButton, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(5), 0);
		layout.addView(smsButton, LayoutHelper.createLinear(-1, -2, 0, 0, 0, 10));

		nextButton = new ButtonCell(context, R.mipmap.ic_login_next_dis);
		// The button starts disabled and only inputWatcher turns it on, once both fields hold at
		// least one non-blank character.
		nextButton.setEnable(false);
		nextButton.setTextColor(Color.argb(255, 36, 36, 39));
		nextButton.setOnButtonListener(nextClickListener);
		layout.addView(nextButton, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL));

		return layout;
	}

	/**
	 * Swaps the button image between the enabled and disabled drawables together with its enabled
	 * flag; the null checks cover calls made before onCreateView has created the button.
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
		// An empty or missing phone field gets focus first; otherwise the cursor goes straight to
		// the password.
		focusInput(phoneInput == null || phoneInput.length() <= 0);
	}

	private void focusInput(final boolean focusOnPhoneInput) {
		// Focus and keyboard are applied 200 ms later on the main handler rather than right away;
		// each view is null-checked when the task runs.
		ApplicationLoader.mainHandler.postDelayed(new Runnable() {
			public void run() {
				if (focusOnPhoneInput) {
					if (phoneInput != null) {
						phoneInput.requestFocus();
						AndroidUtilities.showKeyboard(phoneInput);
					}
				} else {
					if (passwordInput != null) {
						passwordInput.requestFocus();
						AndroidUtilities.showKeyboard(passwordInput);
					}
				}
			}
		}, 200);

	}

	private final ButtonCell.OnButtonClickListener nextClickListener = new ButtonCell.OnButtonClickListener() {

		@Override
		public void onClick(View view) {
			submitLogin(false);
			dd("click", "next");
		}
	};

	/**
	 * Used as the close listener of alerts about the identifier, so closing the alert returns the
	 * cursor to the phone or email field.
	 */
	private final TipDialog.TipDialogListener focusPhoneOnClose = new TipDialog.TipDialogListener() {

		@Override
		public void onClose() {
			focusInput(true);
		}
	};

	/**
	 * Used for alerts about the password, so closing returns the cursor to the password field.
	 */
	private final TipDialog.TipDialogListener focusPasswordOnClose = new TipDialog.TipDialogListener() {

		@Override
		public void onClose() {
			focusInput(false);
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
			if (passwordInput != null && phoneInput != null) {
				// Only one non-blank character per field is needed here, while submitLogin
				// enforces the six-character password minimum; a five-character password therefore
				// enables the button but is rejected on submit.
				if (phoneInput.getText().toString().trim().length() >= 1 && passwordInput.getText().toString().trim().length() >= 1) {
					setNextEnabled(true);
				} else {
					setNextEnabled(false);
				}
			}
		}
	};

	// viaSms: confirm the account and request a verification code instead of signing in with the password
	private void submitLogin(final boolean viaSms) {
		// An empty identifier is rejected in both modes, with a phone or email message chosen by
		// loginWay.
		if (phoneInput.length() == 0) {
			if (loginWay == 0) {
				getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(LocaleController.getString(R.string.err_phone_number));
			} else {
				getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(LocaleController.getString(R.string.err_email_number));
			}
			return;
		}
		// The code request needs no password, so the six-character minimum applies only to
		// password sign-in; passwordInput.length counts untrimmed characters.
		if (!viaSms && passwordInput.length() < 6) {
			getAlertDialog().setOnAlertListener(focusPasswordOnClose).show(LocaleController.getString(R.string.err_password));
			return;
		}

		final String fullCode = countryCodeView.getText().toString();
		// Drops the leading plus sign from the label, so +44 becomes the phoneCode 44 that is sent
		// and saved.
		final String phoneCode = fullCode.substring(1, fullCode.length());
		// The formatted number is used both in the confirmation text and as the number sent to the
		// server.
		final String phoneDetail = PhoneFormatter.formatPhone(phoneCode, phoneInput.getText().toString().trim());
		String phoneTips = "";
		if (loginWay == 0) {
			phoneTips = LocaleController.getString(R.string.tip_sure_phone, "+" + phoneCode + " " + phoneDetail);
		} else {
			phoneTips = LocaleController.getString(R.string.tip_sure_email, " " + phoneInput.getText().toString());
		}
		// Code requests first show the identifier in a confirm dialog, and the request is only
		// sent once the user picks the primary action.
		if (viaSms) {
			getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {

				@Override
				public void onSecondary() {
				}

				@Override
				public void onPrimary() {
					AndroidUtilities.hideKeyboard(phoneInput);
					getLoadingDialog().show();
					if (loginWay == 0)
						ApplicationLoader.apiClient(requestTag)
								.doSms(new AccountParams(phoneCode, phoneDetail), new ResponseCallback() {
									@Override
									public void onResponse(CcApiResult result) {
										dismissDialog();
										// On success the dial code and number are saved for the
										// next visit, and region, numPhone and way 0 are put into
										// the shared arguments bundle that VerifyCodeFragment
										// receives.
										if (result.isOk()) {
											PrefsHelper.setString("phone_code", phoneCode);
											PrefsHelper.setString("phone", phoneDetail);
											arguments.putString("region", phoneCode);
											arguments.putString("numPhone", phoneDetail);
											arguments.putInt("way", 0);
											presentFragment(new VerifyCodeFragment(arguments));
										} else {
											// handlerError is consulted first; only when it
											// returns false does this code check its own error
											// numbers.
											if (!handlerError(result.getErrno())) {
												if (result.getErrno() == 2) {
													getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(
															LocaleController.getString(R.string.err_send_sms));
												} else if (result.getErrno() == 3) {
													PrefsHelper.setString("phone_code", phoneCode);
													PrefsHelper.setString("phone", phoneDetail);
													arguments.putString("region", phoneCode);
													arguments.putString("numPhone", phoneDetail);
													arguments.putInt("way", 0);
													presentFragment(new VerifyCodeFragment(arguments));
												} else {
													getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(result.getMessage());
												}
											}
										}
									}
								});
					else
						ApplicationLoader.apiClient(requestTag).doSendEmail(new AccountParams(phoneInput.getText().toString()),
								new ResponseCallback() {
									@Override
									public void onResponse(CcApiResult result) {
										dismissDialog();
										// The email is saved as typed but passed to
										// VerifyCodeFragment trimmed, together with way 1.
										if (result.isOk()) {
											PrefsHelper.setString("email", phoneInput.getText().toString());
											arguments.putInt("way", 1);
											arguments.putString("email", phoneInput.getText().toString().trim());
											presentFragment(new VerifyCodeFragment(arguments));
										} else {
											if (!handlerError(result.getErrno())) {
												if (result.getErrno() == 2) {
													getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(
															LocaleController.getString(R.string.err_send_sms));
												} else if (result.getErrno() == 3) {
													PrefsHelper.setString("email", phoneInput.getText().toString());
													arguments.putInt("way", 1);
													arguments.putString("email", phoneInput.getText().toString().trim());
													presentFragment(new VerifyCodeFragment(arguments));
												} else {
													getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(result.getMessage());
												}
											}
										}
									}
								});
				}

				@Override
				public void onClose() {
				}
			}).show(phoneTips);

			return;
		}
		// The password sign-in path starts here; the keyboard is hidden and a loading dialog stays
		// up until a response handler dismisses it or another screen is opened.
		AndroidUtilities.hideKeyboard(phoneInput);
		getLoadingDialog().show();

		final String password = passwordInput.getText().toString();
		AccountParams params = null;
		// Phone sign-in sends the dial code and formatted number, while email sign-in sends the
		// raw email text; both carry the untrimmed password.
		if (loginWay == 0) {
			params = new AccountParams(phoneCode, phoneDetail);
		} else {
			params = new AccountParams(phoneInput.getText().toString());
		}
		params.setPassword(password);
		ApplicationLoader.apiClient(requestTag).doSignIn(params, new ResponseCallback() {
			@Override
			public void onResponse(CcApiResult result) {
				if (result.isOk()) {
					final Token tokenResult = (Token) result.getData();
					// An ok result without a Token payload is logged as SignIn:NoToken and shown
					// as a generic error.
					if (tokenResult != null) {
						if (loginWay == 0) {
							PrefsHelper.setString("phone_code", phoneCode);
							PrefsHelper.setString("phone", phoneDetail);
						} else {
							PrefsHelper.setString("email", phoneInput.getText().toString());
						}
						final UserSession.CurrentUser user = new UserSession.CurrentUser();
						// The IM account is set on UserSession first and then stored together with
						// the user and the token's u and s values in the database.
						UserSession.ImAccount imAccount = new UserSession.ImAccount(tokenResult.getImUsername(), tokenResult.getImPassword());
						UserSession.setCurrentUserIM(imAccount);
						user.userId = tokenResult.getUid();
						user.userName = tokenResult.getNickname();
						user.userAvatar = tokenResult.getAvatar();
						user.passwordDone = tokenResult.isHasPasswd();
						UserSession.setCurrentUser(user);
						PrefsHelper.setBoolean("CHECK_FACE", tokenResult.isCheckFace());
						DatabaseHelper.getInstance().setToken(user, imAccount, tokenResult.getU(), tokenResult.getS());

						// Concatenating with an empty string turns a null IM username or password
						// into the text null instead of passing null.
						IMController.getInstance().login("" + tokenResult.getImUsername(), "" + tokenResult.getImPassword(), null);

						// An account the server reports as not completed is sent to
						// NicknameFragment; only a completed account updates location, dismisses
						// the loading dialog and opens TabActivity.
						if (!tokenResult.isCompleted()) {
							presentFragment(new NicknameFragment(new Bundle()), true);
						} else {
							ApplicationLoader.updateLocation(getLocation(), getAddress());
							dismissDialog();
							presentFragment(new TabActivity(new Bundle()), true, true);
							ApplicationLoader.ddLogin("Password", true);
						}
					} else {
						dismissDialog();
						ApplicationLoader.ddError("SignIn:NoToken");
						getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(LocaleController.getString(R.string.err_something));
					}
				} else {
					dismissDialog();
					// Error 5 always shows the permission message without asking handlerError;
					// other errors reach the generic login alert only when handlerError returns
					// false.
					if (result.getErrno() == 5) {
						getAlertDialog().setOnAlertListener(focusPhoneOnClose).show(LocaleController.getString(R.string.login_premission));
					} else if (!handlerError(result.getErrno())) {
						ApplicationLoader.ddError("SignIn:" + result.getErrno() + result.getMessage());
						getAlertDialog().setOnAlertListener(focusPasswordOnClose).show(LocaleController.getString(R.string.err_login));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The label and the SMS link share this listener, so the clicked view decides between
		// opening the picker and a code request.
		if (view == countryCodeView) {
			showCountryPicker();
			dd("click", "code");
		} else if (view == smsButton) {
			submitLogin(true);
			dd("click", "sms");
		}
	}

	private void showCountryPicker() {
		CountrySelectFragment fragment = new CountrySelectFragment();

		// On selection the picker closes, the label gets the new code, and the caret moves to the
		// end of the phone input; the keyboard opens 300 ms later.
		fragment.setCountrySelectActivityDelegate(new CountrySelectFragment.CountrySelectDelegate() {
			@Override
			public void didSelectCountry(CountrySelectFragment frg, String country, String code) {
				frg.finishFragment();
				countryCodeView.setText("+" + code);
				AndroidUtilities.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						AndroidUtilities.showKeyboard(phoneInput);
					}
				}, 300);
				phoneInput.requestFocus();
				int length = phoneInput.length();
				phoneInput.setSelection(length);
			}
		});
		presentFragment(fragment);
	}

	/**
	 * Fills the dial-code label from the GeoIP reply, and if that fails or its code is unknown,
	 * from the locale country; when neither matches, the label keeps its current text.
	 */
	private void detectCountryCode() {
		ApplicationLoader.apiClient(requestTag).GetGeoIP(new ResponseCallback() {
			@Override
			public void onResponse(CcApiResult result) {
				// The reply data is cast to GeoIP only on an ok result; the short-name map decides
				// whether that country code is usable.
				if (result.isOk()) {
					String sname = ((GeoIP) result.getData()).getCountryCode();
					if (countriesByShortName.containsKey(sname)) {
						Country currentCountry = countriesByShortName.get(sname);
						if (currentCountry != null) {
							countryCodeView.setText("+" + currentCountry.code);
							return;
						}
					}
				}
				String country = LocaleController.getInstance().getCountry();
				if (countriesByShortName.containsKey(country)) {
					Country currentCountry = countriesByShortName.get(country);
					if (currentCountry != null) {
						countryCodeView.setText("+" + currentCountry.code);
					}
				}
			}
		});

	}
}
