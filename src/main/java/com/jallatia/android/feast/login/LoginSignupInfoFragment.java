/*
 * Shows a prompt asking the user to log in or sign up, with a title and description chosen by the
 * TYPE argument passed to newInstance. onCreate reads that argument and finishes the host activity
 * if it is absent. onCreateView picks the texts and wires both buttons to open LoginActivity in
 * login or sign-up mode. onResume checks the login state each time the screen comes back, so a
 * finished login hides the buttons and, inside LoginSignupInfoActivity, closes the screen.
 */
package com.jallatia.android.feast.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;

import app.settings.AppSettings2;

public class LoginSignupInfoFragment extends BaseFragment {

    /**
     * Bundle key that newInstance's arguments must contain; its value is expected to be one of the
     * *_TYPE constants below.
     */
    public static String TYPE_KEY = "TYPE";

    // Views
    FeastButton loginButton;
    FeastButton signUpButton;

    // Fields
    private String type;

    /**
     * Accepted values for TYPE_KEY; each selects one title and description pair in onCreateView.
     */
    public static String LIKE_TYPE = "LIKE";
    public static String LIKES_TYPE = "LIKES";
    public static String SHOP_TYPE = "SHOP";
    public static String SHOPPED_TYPE = "SHOPPED";
    public static String EXTRA_SHOPPED_TYPE = "EXTRA_SHOPPED";

    // Factory
    public static LoginSignupInfoFragment newInstance(Bundle args) {
        LoginSignupInfoFragment fragment = new LoginSignupInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing the activity does not stop this fragment's lifecycle, so onCreateView still
        // runs; type then stays null and no text branch there matches.
        if (!loadType()) {
            getActivity().finish();
        }
    }

    /**
     * Only LIKE_TYPE and SHOP_TYPE also change the activity title; an unknown or null type leaves
     * the layout's own texts in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.fragment_login_signup_info, null);

        // Cast to FeastTextView, so both ids must be FeastTextView in the layout or a
        // ClassCastException is thrown.
        TextView titleView = (FeastTextView) v.findViewById(R.id.title);
        TextView descriptionView = (FeastTextView) v.findViewById(R.id.description);

        if (LIKE_TYPE.equals(type)) {
            getActivity().setTitle(R.string.Favorites);
            titleView.setText(R.string.Create_an_Account);
            descriptionView.setText(R.string.To_like_a_recipe_and_start_building_your_own_perso);
        } else if (LIKES_TYPE.equals(type)) {
            titleView.setText(R.string.Welcome_to_your_NL_Simple_Feast_profile);
            descriptionView.setText(R.string.Save_recipes_to_build_your_own_personal_cookbook_J);
        } else if (SHOP_TYPE.equals(type)) {
            getActivity().setTitle(R.string.Shopping_List);
            titleView.setText(R.string.Create_an_Account);
            descriptionView.setText(R.string.To_add_ingredients_to_your_shopping_list_you_must_);
        } else if (SHOPPED_TYPE.equals(type)) {
            titleView.setText(R.string.Your_history_of_shopped_recipes);
            descriptionView.setText(R.string.When_you_have_added_recipes_to_your_shopping_list_);
        } else if (EXTRA_SHOPPED_TYPE.equals(type)) {
            titleView.setText(R.string.Your_extra_ingredients);
            descriptionView.setText(R.string.When_you_have_added_extra_ingredients_to_your_shopping_list_);
        }

        loginButton = v.findViewById(R.id.loginBtn);
        loginButton.setText(R.string.Log_In);
        loginButton.setOnClickListener(onClickedView -> {
            // Start Login Activity
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // Both buttons open the same LoginActivity; only the KEY_TYPE extra differs,
            // MODE_LOGIN here and MODE_SIGNUP below.
            loginIntent.putExtra(LoginFragment.KEY_TYPE, LoginFragment.MODE_LOGIN);
            startActivity(loginIntent);
        });

        signUpButton = v.findViewById(R.id.signUpBtn);
        signUpButton.setText(R.string.Sign_Up);
        signUpButton.setOnClickListener(onClickedView -> {
            // Start SignUp Activity
            Intent signupIntent = new Intent(getActivity(), LoginActivity.class);
            signupIntent.putExtra(LoginFragment.KEY_TYPE, LoginFragment.MODE_SIGNUP);
            startActivity(signupIntent);
        });

        return v;
    }

    /**
     * Runs on every return to the screen, including after LoginActivity closes, so the buttons
     * follow the current login state rather than the state at creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Logged in users need no login or sign up buttons
        if (AppSettings2.isLoggedIn()) {
            loginButton.setVisibility(View.GONE);
            signUpButton.setVisibility(View.GONE);

            // The screen closes only when getActivity() is a LoginSignupInfoActivity. Anywhere else the
            // fragment stays, with its buttons hidden.
            if (isActivityAlive() && getActivity() instanceof LoginSignupInfoActivity) {
                getActivity().finish();
                return;
            }
        } else {
            // This branch shows the buttons again, so a logout while the fragment is kept restores
            // them.
            loginButton.setVisibility(View.VISIBLE);
            signUpButton.setVisibility(View.VISIBLE);
        }
    }

    // Private Methods
    private boolean loadType() {
        // Returns true whenever the key exists, even if its value is null; only a missing bundle
        // or key makes onCreate finish the activity.
        if (getArguments() != null && getArguments().containsKey(TYPE_KEY)) {
            type = getArguments().getString(TYPE_KEY);
            return true;
        }
        return false;
    }

    // Events
    @Override
    protected String getScreenName() {
        // Fixed screen name handed to BaseFragment for this screen.
        return "LoginSignupInfoFragment";
    }

}
