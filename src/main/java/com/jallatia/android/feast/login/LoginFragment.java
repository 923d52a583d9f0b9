/*
 * Runs one form that switches between login, forgot-password and signup modes. The current mode is
 * held in the mode field and copied into the fragment arguments, which Android keeps when the
 * fragment is recreated. onCreateView binds the views, onViewCreated loads saved emails and wires
 * the listeners, and updateViews reshapes the form for the mode. A submit validates the fields,
 * swaps the button for a progress bar and passes the credentials to AccountManager. Facebook login
 * instead runs a Graph request and calls registerWithSocial. Results arrive as a LoginEvent on the
 * main thread while the fragment is started, and they either close the activity, show a promotion
 * or reset dialog, or toast an error.
 */
package com.jallatia.android.feast.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.auth.AccountManager;
import app.auth.AuthAction;
import app.logging.AnalyticsTracker;
import app.promotion.DtPromotionFragment;
import app.promotion.PromotionManager;
import app.util.KeyboardUtils;
import app.util.LogUtil;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.libs.FeastAutoCompleteTextView;
import com.jallatia.android.feast.libs.FeastPasswordTextView;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;
import com.jallatia.android.feast.web.FeastWebviewActivity;
import com.jallatia.android.feast.web.PolicyWebFragment;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
	/**
	 * Argument key that holds the mode. For any value other than the three MODE_ strings below,
	 * getValidationError returns 0 and updateViews changes nothing.
	 */
	public static String KEY_TYPE = "TYPE";
	public static String MODE_LOGIN = "LOGIN";
	public static String MODE_FORGOT_PASSWORD = "LOGIN_FORGOT_PASSWORD";
	public static String MODE_SIGNUP = "SIGNUP";

	/**
	 * Created in onCreateView and fed every onActivityResult, so the Facebook callback registered
	 * with it can fire.
	 */
	CallbackManager callbackManager;

	LoginButton facebookLoginButton;
	LinearLayout namesLayout;
	EditText firstNameField;
	EditText lastNameField;
	FeastAutoCompleteTextView emailField;
	FeastPasswordTextView passwordField;
	FeastPasswordTextView confirmPasswordField;
	FeastButton loginButton;
	ProgressBar progressBar;
	FeastTextView forgotPasswordButton;
	FeastTextView flipButton;
	FeastTextView termsButton;
	FeastTextView privacyButton;
	/**
	 * Saved emails from SavedLogin, most used first. They fill the in-app dropdown only when
	 * system autofill is off.
	 */
	List<String> savedEmails = new ArrayList<>();

	String mode;

	/**
	 * Set by the first tap on the email field. Before that, gaining focus closes the dropdown
	 * instead of opening it.
	 */
	boolean emailClicked = false;
	/**
	 * Refreshed in onResume. When true, the fields' autofill is switched on and off; when false,
	 * the adapter dropdown is shown and hidden.
	 */
	boolean autofillEnabled = false;
	AutofillManager autofillManager = null;
	/**
	 * Queried in onViewCreated to fill savedEmails.
	 */
	Realm realm;

	public LoginFragment() {
		setHasOptionsMenu(false);
	}

	@Override
	protected String getScreenName() {
		return "LoginFragment";
	}

	/**
	 * Copies the mode from the arguments and reports whether the key was present. A present key
	 * whose value is null still counts as valid.
	 */
	private boolean restoreMode() {
		boolean validMode = false;
		if (getArguments() != null && getArguments().containsKey(KEY_TYPE)) {
			mode = getArguments().getString(KEY_TYPE);
			validMode = true;
		}
		return validMode;
	}

	/**
	 * Returns a string resource id for the first check that fails, or 0 when the form passes for
	 * the current mode. The order matters: in signup a blank first name is reported before a bad
	 * email, and a password mismatch only after email and length pass. Example: login with a
	 * well-formed email and the password "abc" gives Password_too_short, because a length of 3 is
	 * not above 3.
	 */
	private int getValidationError() {
		int error = 0;
		if (MODE_LOGIN.equals(mode)) {
			if (isEmailValid()) {
				if (!isPasswordValid()) {
					error = R.string.Password_too_short;
				}
			} else {
				error = R.string.Incorrect_email;
			}
		} else if (MODE_FORGOT_PASSWORD.equals(mode)) {
			if (!isEmailValid()) {
				error = R.string.Incorrect_email;
			}
		} else if (MODE_SIGNUP.equals(mode)) {
			if (!isFirstNameValid()) {
				error = R.string.First_name_is_too_short;
			}
			else if (isEmailValid()) {
				if (!isPasswordValid()) {
					error = R.string.Password_too_short;
				} else if (MODE_SIGNUP.equals(mode) && !getPassword().equals(getConfirmPassword())) {
					error = R.string.Password_doesnt_match;
				}
			} else {
				error = R.string.Incorrect_email;
			}
		}

		return error;
	}

	/**
	 * Only the first name is checked. The last name may be empty.
	 */
	private boolean isFirstNameValid() {
		return getFirstName().length() > 0;
	}

	/**
	 * Needs at least four characters after trimming.
	 */
	private boolean isPasswordValid() {
		return getPassword().length() > 3;
	}

	/**
	 * Uses Android's built-in email pattern on the trimmed text. Empty text fails.
	 */
	private boolean isEmailValid() {
		String email = getEmail();
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}


	/**
	 * Every getter trims, so surrounding spaces never reach validation or AccountManager.
	 */
	private String getFirstName() {
		return firstNameField.getText().toString().trim();
	}

	private String getLastName() {
		return lastNameField.getText().toString().trim();
	}

	private String getEmail() {
		return emailField.getText().toString().trim();
	}

	private String getPassword() {
		return passwordField.getText().toString().trim();
	}

	private String getConfirmPassword() {
		return confirmPasswordField.getText().toString().trim();
	}


	@Override
	public void onStart() {
		super.onStart();
		// Subscribes only while the fragment is started, so a LoginEvent posted while it is
		// stopped is not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Rebuilt each time the view is created, so the list reflects the latest counts.
		savedEmails = new ArrayList<>();
		try {
			// Sorted by count, highest first, so frequent emails lead the list. Entries that fail
			// the email pattern are dropped.
			RealmQuery<SavedLogin> results = realm.where(SavedLogin.class)
					.sort("count", Sort.DESCENDING);
			for (SavedLogin login : results.findAll()) {
				if (Patterns.EMAIL_ADDRESS.matcher(login.getEmail()).matches()) {
					savedEmails.add(login.getEmail());
				}
			}
		} catch (NullPointerException e) {

		}

		// Focus opens the dropdown only after an explicit click on the field, so focus moved by
		// code does not pop it up.
		emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				LogUtil.debug("email focus change:" + b);
				if (b && emailClicked) {
					enableEmailDropdown();
				} else {
					disableEmailDropdown();
				}
			}
		});
		emailField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug("email clicked");
				emailClicked = true;
				enableEmailDropdown();
			}
		});
		// Choosing a saved email moves focus straight to the password field.
		emailField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				passwordField.requestFocus();
			}
		});
		passwordField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug("password clicked");
				disableEmailDropdown();
			}
		});
		// Done on the keyboard submits the form. Only login mode sets Done on this field; signup
		// sets Next. Returning false lets the default editor handling run as well.
		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE)
					submitForm();
				return false;
			}
		});

		// Focusing the button rather than a text field keeps the keyboard and the email dropdown
		// closed when the form first appears.
		loginButton.requestFocus();
		// Needs mode and every view already set; onCreate and onCreateView do that first.
		updateViews();
	}

	/**
	 * A validation error stops here with a toast and no request. Otherwise loading stays on until
	 * onMessageEvent turns it off or the activity finishes.
	 */
	private void submitForm() {
		LogUtil.debug("doneButtonPushed");
		int errorMessage = getValidationError();

		if (errorMessage != 0) {
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
			return;
		}

		setLoading(true);

		String email = getEmail();
		String password = null;
		if (getPassword() != null && email != null) {
			password = getPassword();
		}

		KeyboardUtils.hideKeyboard(getActivity(), passwordField);

		// Each mode sends its own AuthAction and tag. Reset sends no password, and only signup
		// sends names. Any mode other than login or forgot password falls through to signup.
		if (MODE_LOGIN.equals(mode)) {
			AuthAction action = AuthAction.AuthenticationActionLogin;
			AccountManager.getInstance().registerWithCredentials(getContext(),
					password,
					email,
					null,
					null,
					action,
					"Login");
		} else if (MODE_FORGOT_PASSWORD.equals(mode)) {
			AuthAction action = AuthAction.AuthenticationActionResetPassword;
			AccountManager.getInstance().registerWithCredentials(getContext(),
					null,
					email,
					null,
					null,
					action,
					"Reset");
		} else {
			String fName = getFirstName();
			String lName = getLastName();
			AuthAction action = AuthAction.AuthenticationActionSignup;
			AccountManager.getInstance().registerWithCredentials(getContext(),
					password,
					email,
					fName,
					lName,
					action,
					"Signup");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Facebook SDK can complete the login that the button started.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here and closed in onDestroy.
		realm = SavedLogin.getRealm();
		// Without a mode the form cannot be laid out, so the host activity is closed.
		if (!restoreMode()) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_login, null);
		// A new CallbackManager is made for each view; onActivityResult uses the current one.
		callbackManager = CallbackManager.Factory.create();
		facebookLoginButton = (LoginButton) view.findViewById(R.id.facebookLoginBtn);
		facebookLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableEmailDropdown();
			}
		});
		// Asks for email and public profile, which handleFacebookResponse reads back through the
		// Graph request.
		facebookLoginButton.setReadPermissions("email", "public_profile");
		// Sends the login result to this fragment's onActivityResult rather than the activity's.
		facebookLoginButton.setFragment(this);
		// Converts 48dp to pixels for this screen.
		facebookLoginButton.setHeight(KeyboardUtils.dpToPx(getContext(), 48));
		facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult loginResult) {
				// The user id and token are kept here because the Graph callback below only gets
				// the profile JSON and the response.
				final String userId = loginResult.getAccessToken().getUserId();
				final String token = loginResult.getAccessToken().getToken();

				LogUtil.debug("Facebook Success!");
				LogUtil.debug("Facebook userId = " + userId);
				LogUtil.debug("Facebook token received");

				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
					(JSONObject object, GraphResponse response) ->
							handleFacebookResponse(userId, token, object, response));

				Bundle parameters = new Bundle();
				// These field names are the keys that handleFacebookResponse checks for.
				parameters.putString("fields", "id, email, first_name, middle_name, last_name");
				request.setParameters(parameters);
				request.executeAsync();
			}


			// Cancel and error leave the form as it was and show no message.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
			}

		});

		// Each id must exist in fragment_login, and the casts assume the custom view types
		// declared there.
		namesLayout = ((LinearLayout) view.findViewById(R.id.namesView));

		firstNameField = ((EditText) view.findViewById(R.id.firstname));
		lastNameField = ((EditText) view.findViewById(R.id.lastname));
		emailField = ((FeastAutoCompleteTextView) view.findViewById(R.id.email));
		passwordField = ((FeastPasswordTextView) view.findViewById(R.id.password));
		confirmPasswordField = ((FeastPasswordTextView) view.findViewById(R.id.password2));
		loginButton = ((FeastButton) view.findViewById(R.id.loginBtn));
		loginButton.setOnClickListener(v -> submitForm());
		progressBar = ((ProgressBar) view.findViewById(R.id.progress));

		forgotPasswordButton = ((FeastTextView) view.findViewById(R.id.forgotBtn));
		forgotPasswordButton.setOnClickListener(v -> onForgotPasswordClicked());
		flipButton = ((FeastTextView) view.findViewById(R.id.flip));
		flipButton.setOnClickListener(v -> onFlipClicked());
		termsButton = ((FeastTextView) view.findViewById(R.id.conditions));
		termsButton.setOnClickListener(v -> openTermsScreen());
		privacyButton = ((FeastTextView) view.findViewById(R.id.privacy));
		privacyButton.setOnClickListener(v -> openPrivacyPolicy());

		return view;
	}

	/**
	 * Login and forgot password both switch to signup, and signup switches back to login. The new
	 * mode is written to the arguments so a recreated fragment restores it.
	 */
	private void onFlipClicked() {
		if (MODE_LOGIN.equals(mode) || MODE_FORGOT_PASSWORD.equals(mode)) {
			mode = MODE_SIGNUP;

		} else {
			mode = MODE_LOGIN;
		}
		getArguments().putString(KEY_TYPE, mode);
		loginButton.requestFocus();
		updateViews();
	}

	/**
	 * Toggles between login and forgot password. From any other mode it goes to login.
	 */
	private void onForgotPasswordClicked() {
		LogUtil.debug("resetPressed");
		if (MODE_LOGIN.equals(mode)) {
			mode = MODE_FORGOT_PASSWORD;
		} else {
			mode = MODE_LOGIN;
		}
		getArguments().putString(KEY_TYPE, mode);
		updateViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	/**
	 * Builds a display name from the middle and last names, passes the first name separately,
	 * chooses login or signup by mode and forwards the Facebook credentials to AccountManager.
	 * Example: middle "M" and last "L" give "M L". With no middle name the result is just the last
	 * name, which may be null.
	 */
	private void handleFacebookResponse(String userId,
										String token,
										JSONObject object,
										GraphResponse response) {
		try  {
			String fname = null;
			String mname = null;
			String lname = null;
			String name = null;
			String email = null;

			if (response != null) {
				LogUtil.infoWithTag("LoginFragment FB response = " , response.toString());
			}
			// If the Graph call returns no object, nothing is sent and the form stays as it was.
			if (object != null) {
				LogUtil.infoWithTag("LoginFragment FB object = ",  object.toString());
				// getString throws JSONException when id is missing, which skips the rest of this
				// login.
				LogUtil.debugWithTag("LoginFragment FB idFacebook = " , object.getString("id"));
				if (object.has("first_name")) {
					fname = object.getString("first_name");
					LogUtil.debug("LoginFragment FB first_name = " + fname);
				}
				if (object.has("middle_name")) {
					mname = object.getString("middle_name");
					LogUtil.debugWithTag("LoginFragment FB middle_name = " , mname);
				}
				if (object.has("last_name")) {
					lname = object.getString("last_name");
					LogUtil.debugWithTag("LoginFragment FB last_name = " , lname);
				}
				if (object.has("email")) {
					email = object.getString("email");
					LogUtil.debugWithTag("LoginFragment FB email" , object.getString("email"));
				}
				if (mname != null && mname.length() > 0) {
					name = mname;
					if (lname != null && lname.length() > 0) {
						name += " " + lname;
					}
				} else {
					name = lname;
				}
				setLoading(true);

				// Forgot-password mode counts as signup here, because only login mode maps to the
				// login action.
				AuthAction action = null;
				if (MODE_LOGIN.equals(mode)) {
					action = AuthAction.AuthenticationActionLogin;
				} else {
					action = AuthAction.AuthenticationActionSignup;
				}

				// When Facebook returned an email, whatever is typed in the password field is
				// passed along; otherwise null is passed.
				String passwordToUse = null;
				if (getPassword() != null && email != null) {
					passwordToUse = getPassword();
				}
				AccountManager.getInstance().registerWithSocial(getContext(),
						passwordToUse,
						userId,
						token,
						email,
						fname,
						name,
						action,
						MODE_LOGIN.equals(mode) ? "Login" : "Signup");
			}
		} catch (JSONException e) {
			// A parsing failure is only logged. The user sees no message.
			LogUtil.debug("LoginFragment FB Error parsing JSON");
		}
	}

	/**
	 * Hides the name fields and the confirmation field, makes the password field submit on Done,
	 * and logs a Login screen event on each call.
	 */
	private void showLoginViews() {
		setActivityTitleRes(R.string.Log_In);
		namesLayout.setVisibility(View.GONE);

		passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordField.setVisibility(View.VISIBLE);
		confirmPasswordField.setVisibility(View.GONE);

		loginButton.setText(R.string.Log_In);

		forgotPasswordButton.setText(R.string.Forgot_password);
		forgotPasswordButton.setVisibility(View.VISIBLE);
		flipButton.setText(R.string.Sign_up_for_an_account);

		AnalyticsTracker.getInstance().trackEventWithProperty("Signup/Login Screen", "Screen", "Login");
	}

	/**
	 * Shows or hides fields for the current mode and logs a screen event every time. An unknown
	 * mode leaves the views unchanged.
	 */
	private void updateViews() {
		LogUtil.debug("updateViews");

		if (MODE_LOGIN.equals(mode)) {
			showLoginViews();
		} else if (MODE_FORGOT_PASSWORD.equals(mode)) {
			// Reset keeps the Log In title and only the email field. The forgot button becomes
			// Cancel, which leads back to login.
			setActivityTitleRes(R.string.Log_In);

			namesLayout.setVisibility(View.GONE);

			passwordField.setVisibility(View.GONE);
			confirmPasswordField.setVisibility(View.GONE);
			loginButton.setText(R.string.Reset_password);

			forgotPasswordButton.setText(R.string.Cancel);
			forgotPasswordButton.setVisibility(View.VISIBLE);
			flipButton.setText(R.string.Sign_up_for_an_account);

			AnalyticsTracker.getInstance().trackEventWithProperty("Signup/Login Screen", "Screen", "ForgotPassword");
		} else if (MODE_SIGNUP.equals(mode)) {
			setActivityTitleRes(R.string.Sign_Up);

			namesLayout.setVisibility(View.VISIBLE);

			// Next moves on to the confirmation field instead of submitting.
			passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			passwordField.setVisibility(View.VISIBLE);
			confirmPasswordField.setVisibility(View.VISIBLE);
			loginButton.setText(R.string.Sign_Up);

			forgotPasswordButton.setVisibility(View.GONE);
			flipButton.setText(R.string.Already_have_an_account);

			AnalyticsTracker.getInstance().trackEventWithProperty("Signup/Login Screen", "Screen", "Signup");
		}

	}

	/**
	 * With system autofill on there is no in-app dropdown, so hiding means turning autofill off on
	 * all three fields. Otherwise the adapter dropdown set up in onResume is dismissed.
	 */
	private void disableEmailDropdown() {
		if (autofillEnabled) {
			LogUtil.debug("<--disableEmailDropdown");
			emailField.setAutoFillEnabled(false);
			passwordField.setAutoFillEnabled(false);
			confirmPasswordField.setAutoFillEnabled(false);
		} else {
			emailField.dismissDropDown();
		}
	}

	/**
	 * Does the reverse of disableEmailDropdown: it turns the fields' autofill back on, or shows
	 * the saved emails.
	 */
	private void enableEmailDropdown() {
		LogUtil.debug("-->enableEmailDropdown");
		if (autofillEnabled) {
			emailField.setAutoFillEnabled(true);
			passwordField.setAutoFillEnabled(true);
			confirmPasswordField.setAutoFillEnabled(true);
		} else {
			emailField.showDropDown();
		}
	}

	/**
	 * Hiding the button while a request runs also blocks a second submit.
	 */
	protected void setLoading(boolean requesting) {
		if (requesting) {
			loginButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the main thread because it changes views. Success results record the email in
	 * SavedLogin if it is valid; each error sets a message for the toast. Example:
	 * InvalidCredentials sets its message and breaks, then the toast and setLoading(false) after
	 * the switch run.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoginEvent event) {
		String message = null;
		LogUtil.debug("LoginEvent event = " + event.response);
		switch (event.response) {
			// A new account may first see a promotion. If it is shown, the activity stays open
			// with loading off; if not, the activity closes.
			case AuthenticationResponseCreated: {
				if (showPromotionIfNeeded()) {
					if (isEmailValid()) {
						SavedLogin.recordLogin(getEmail());
					}
					setLoading(false);
				} else {
					if (isEmailValid()) {
						SavedLogin.recordLogin(getEmail());
					}
					getActivity().finish();
				}
				return;
			}
			// An existing account: record the email and close.
			case AuthenticationResponsePaired: {
				if (isEmailValid()) {
					SavedLogin.recordLogin(getEmail());
				}
				getActivity().finish();
				return;
			}
			case AuthenticationResponseInvalidCredentials: {
				message = getString(R.string.Email_or_password_is_not_correct);
				break;
			}
			case AuthenticationResponseMalformedEmail: {
				emailField.requestFocus();
				message = getString(R.string.Doesnt_appear_to_be_a_valid_email);
				break;
			}
			case AuthenticationResponseEmailUsedProvidePassword: {
				passwordField.requestFocus();
				message = getString(R.string.Provide_the_password_for_the_Simple_Feast_account_);
				break;
			}
			case AuthenticationResponseLoginWithFacebook: {
				message = getString(R.string.Log_in_with_Facebook_instead);
				break;
			}
			case AuthenticationResponseNoReachability: {
				message = getString(R.string.Make_sure_you_have_cellular_data_or_Wi_Fi_connecti);
				break;
			}
			// The dialog appears only if the form is still in forgot-password mode. No toast is
			// shown in either case.
			case AuthenticationResponseResetPassword:
				if (MODE_FORGOT_PASSWORD.equals(mode)) {
					showResetPasswordDialog();
				}
				setLoading(false);
				return;

			// Any other response gets a generic try-again message.
			default: {
				message = getString(R.string.Please_try_again_later);
				break;
			}
		}

		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		setLoading(false);
	}

	/**
	 * Reuses the shopping-list dialog to show a message with its negative button hidden. Pressing
	 * the positive button returns the form to login mode.
	 */
	private void showResetPasswordDialog() {
		AddToShoppingListDialogFragment dialog = new AddToShoppingListDialogFragment();
		Bundle data = new Bundle();
		data.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Reset_password));
		data.putString(AddToShoppingListDialogFragment.MESSAGE_KEY,
				getString(R.string.An_email_has_been_sent_with_a_link_to_reset_your_password));
		data.putBoolean(AddToShoppingListDialogFragment.HIDE_NEGATIVE_KEY, true);
		dialog.setArguments(data);
		dialog.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
			@Override
			public void onNegative(DialogFragment dialog) {
			}

			@Override
			public void onPositive(DialogFragment dialog) {
				// Same steps as the login branch of onFlipClicked, including saving the mode in
				// the arguments.
				mode = MODE_LOGIN;
				getArguments().putString(KEY_TYPE, mode);
				loginButton.requestFocus();
				updateViews();
			}
		});
		dialog.show(getChildFragmentManager(), "ResetPasswordPopup");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// AutofillManager exists from API 26. Below that, autofillEnabled stays false and the
		// in-app dropdown is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			autofillManager = getContext().getSystemService(AutofillManager.class);
			if (autofillManager != null) {
				autofillEnabled = autofillManager.isEnabled();
			}
		}
		LogUtil.debug("googleAutofillEnabled = " + autofillEnabled);
		// The adapter shows savedEmails as loaded in onViewCreated. The dropdown starts dismissed,
		// so it opens only through enableEmailDropdown.
		if (!autofillEnabled) {
			ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(getActivity(),
					R.layout.login_email_item, savedEmails);
			emailField.setAdapter(emailAdapter);
			emailField.setThreshold(0);
			emailField.dismissDropDown();
		}

	}

	/**
	 * When the activity is alive and a promotion is due, marks it as shown, adds it to
	 * fragment_container on the back stack and returns true. Otherwise returns false.
	 */
	private boolean showPromotionIfNeeded() {
		boolean shown = false;
		if (isActivityAlive() && PromotionManager.shouldShowPromotion()) {
			PromotionManager.setState(PromotionManager.STATE_SHOWN);
			DtPromotionFragment dialog = DtPromotionFragment.newInstance(new Bundle());
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, dialog);
			transaction.addToBackStack("dt_promotion_fragment");
			transaction.commit();
			shown = true;
		}
		return shown;
	}

	/**
	 * Both policy links open the same web activity and differ only in the type extra and the
	 * analytics event.
	 */
	private void openTermsScreen() {
		Intent intent = new Intent(getContext(), FeastWebviewActivity.class);
		intent.putExtra(PolicyWebFragment.TYPE_KEY, PolicyWebFragment.CONDITIONS_TYPE);
		startActivity(intent);
		AnalyticsTracker.getInstance().trackEvent("Terms Screen");
	}

	private void openPrivacyPolicy() {
		Intent intent = new Intent(getContext(), FeastWebviewActivity.class);
		intent.putExtra(PolicyWebFragment.TYPE_KEY, PolicyWebFragment.PRIVACY_TYPE);
		startActivity(intent);
		AnalyticsTracker.getInstance().trackEvent("Privacy Policy Screen");
	}


	/**
	 * The bundle becomes the fragment arguments. It must include KEY_TYPE, and later mode changes
	 * are written into it.
	 */
	public static LoginFragment newInstance(Bundle args) {
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(args);
		return fragment;
	}

}
