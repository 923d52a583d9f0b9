/*
 * Displays a recipe's active and total times, a servings stepper and a shopping-list toggle
 * button, and keeps them in step with the shopping list held by ShoppingListSync. The host calls
 * bind before the controls are used. bind sets the stepper range and then refreshes the times, the
 * stepper value, the servings text and the button. A shop tap does one of three things depending
 * on canAddToList: it asks the host to add through onAddRequested, shows a confirmation dialog
 * through the host's showDialog, or offers removal. Changing servings stores the value as the
 * recipe's local rating, refreshes the list entry if the recipe is already shopped, and posts a
 * ServingsChangedEvent.
 */
package com.jallatia.android.feast.recipe.controls;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.Action;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.ServingsStepper;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import org.greenrobot.eventbus.EventBus;

import app.engagement.RecipeEngagementTracker;
import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.util.DurationFormatter;
import app.util.LogUtil;

import java.util.HashMap;

/**
 * Shows the recipe times, the servings stepper and the shopping list button.
 **/
public class RecipeControlsView extends LinearLayout {

    /**
     * Host callbacks of the shopping controls.
     */
    public interface ShoppingControlsListener {
        void showDialog(DialogFragment dialog, String tag);

        void onAddRequested();

        void onRemoveRequested();
    }

    // ui
    TextView timeTitleView;
    TextView activeTimeView;
    TextView totalTimeView;
    TextView servingsText;
    ServingsStepper servingsStepper;
    TextView shopTextView;
    ImageView shopImageView;
    Context context;

    private RecipeTranslation recipe;
    private boolean readOnly;
    /**
     * This is true when the recipe has no servings in the shopping list. Only updateShopButton
     * sets it, and it decides whether a shop tap adds or removes.
     */
    private boolean canAddToList;

    // listeners
    ShoppingControlsListener listener;

    public RecipeControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.recipe_controls_view, this);

        // get views
        timeTitleView = findViewById(R.id.rcv_time_title_textview);
        activeTimeView = findViewById(R.id.rcv_time_active_textview);
        totalTimeView = findViewById(R.id.rcv_time_total_textview);
        servingsText = findViewById(R.id.rcv_servings_textview);
        servingsStepper = findViewById(R.id.servings_stepper);
        shopTextView = findViewById(R.id.rcv_shop_textview);
        shopImageView = findViewById(R.id.rcv_shop_imageview);
        shopImageView.setImageResource(R.drawable.ic_shopping);

        shopImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShopClick();
            }
        });
    }

    public void bind(RecipeTranslation recipe, boolean readOnly) {
        this.recipe = recipe;
        this.readOnly = readOnly;

        // min and max servings:
        servingsStepper.minServings = recipe.getBasePortionsOrDefault();
        servingsStepper.maxServings = this.recipe.getServingsOrDefault();
        servingsStepper.step = this.recipe.getBaseServingsOrDefault();
        // Equal bounds leave nothing to step through, so the stepper is hidden. For example, min 4
        // and max 4 hides it.
        if (servingsStepper.minServings == servingsStepper.maxServings) {  // not enough range to change
            servingsStepper.setVisibility(View.GONE);
        } else {
            servingsStepper.setVisibility(View.VISIBLE);
        }

        // The lambda is installed again on every bind and sends user changes to onServingsChanged.
        servingsStepper.setSelectListener(value -> RecipeControlsView.this.onServingsChanged(value));

        LogUtil.debug(String.format("[RecipeControlsView] min=%d, max=%d, inc=%d", servingsStepper.minServings, servingsStepper.maxServings, servingsStepper.step));

        // Order matters here: updateServingsStepper sets servingsStepper.servings, which
        // updateServingsText then reads.
        updateTimes();
        updateServingsStepper();
        updateServingsText();
        updateShopButton();
    }

    public void setSelectListener(ShoppingControlsListener listener) {
        this.listener = listener;
    }


    private void onShopClick() {
        // For read-only views or premium users, an add goes to the dialog path. For all other
        // users the host is only notified through onAddRequested.
        if (canAddToList) {  // add to shopping list

            if (readOnly ||
                    AppSettings2.isUserPremium()
            ) {
                handleShoppingTap(true);

            } else {
                notifyAdd();
            }


        } else {  // remove from list
            showRemoveDialog();
        }
    }

    /**
     * Create an add-to-shopping-list dialog using an AddToShoppingListDialogFragment.
     */
    private void showAddDialog() {

        // Create the dialog text, i.e. "Add ingredients for X {yield}?"
        String title = context.getString(R.string.Add_to_Shopping_List);
        // The singular yield name is used only for exactly 1 serving. Both 0 and 2 use the plural
        // name.
        int servings = Math.round(servingsStepper.servings);
        RecipeTranslation recipe = RecipeControlsView.this.recipe;
        String yield = servings == 1 ? recipe.getServingsNameSingular(context) : recipe.getServingsNamePlural(context);
        String message = context.getString(R.string.Add_ingredients_for_Xd_Xs_Question, String.valueOf(servings), yield);

        // Without a host listener no dialog can be shown, so the tap does nothing.
        if (listener != null) {
            AddToShoppingListDialogFragment msg = new AddToShoppingListDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putString(AddToShoppingListDialogFragment.TITLE_KEY, title);
            arguments.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, message);
            msg.setArguments(arguments);

            msg.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
                @Override
                public void onPositive(DialogFragment fragment) {
                    // Confirming adds the ingredients with analytics counting and the toast both
                    // enabled.
                    addIngredientsToShoppingList(true, true);
                }

                @Override
                public void onNegative(DialogFragment fragment) {
                    // do nothing
                }
            });

            listener.showDialog(msg, "AddToShoppingListDialogFragment");
        }
    }

    /**
     * A logged-in user always gets the add dialog. A logged-out user triggers the host's
     * onRemoveRequested only when hasServings is true, and nothing happens otherwise.
     */
    private void handleShoppingTap(boolean hasServings) {

        if (AppSettings2.isLoggedIn()) {
            showAddDialog();
        } else if (hasServings) {
            notifyRemove();
        }
    }

    /**
     * Add servings and ingredients
     */
    private void addIngredientsToShoppingList(boolean addServings, boolean toast) {

        // Track Usage Engagement: Adding recipe to shopping list
        RecipeEngagementTracker.getInstance().trackPlanning(recipe.getUuid());

        //add ingredients
        int servings = servingsStepper.servings;

        // The toast can appear only after the firstTimeAddToShoppingListFeedback preference has
        // been stored as false. While it is unset, it reads as the default true and no toast is
        // shown.
        boolean autoAddServings = !AppPrefs.getBoolean(AppPrefs.firstTimeAddToShoppingListFeedback, true);

        // The shop button is refreshed from the Action callback rather than at once, so it
        // reflects the list only after setServings runs that Action.
        ShoppingListSync.getInstance().setServings(recipe, servings, new Action() {
            @Override
            public void run() {
                updateShopButton();
            }
        });

        // addServings is false for refreshes driven by the stepper. So only confirmed adds
        // increment the stored recipesShopped counter (for example, 2 becomes 3) and send the
        // analytics event.
        if (addServings) {
            Integer recipesShopped = AppPrefs.getInt(AppPrefs.recipesShopped, 0);
            recipesShopped += 1;
            AppPrefs.putInteger(AppPrefs.recipesShopped, recipesShopped);
            AnalyticsTracker.getInstance().trackProperty("Recipes Shopped", recipesShopped);

            HashMap<String, Object> props = new HashMap<>();
            props.put("Screen", "Recipe Detail");
            props.put("Recipe", recipe.getName());
            props.put("People", Math.round(servings));
            AnalyticsTracker.getInstance().trackEventWithProperties("Add To Shopping List Button Pushed", props);
        }

        if (autoAddServings && toast) {
            Toast.makeText(context, R.string.Ingredients_added_to_your_shopping_list, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Create a remove-from-shopping-list dialog using an AddToShoppingListDialogFragment.
     */
    private void showRemoveDialog() {
        String title = context.getString(R.string.Remove_from_Shopping_List);
        String message = context.getString(R.string.Remove_recipes_ingredients_from_the_shopping_list_);

        if (listener != null) {
            AddToShoppingListDialogFragment msg = new AddToShoppingListDialogFragment();

            Bundle arguments = new Bundle();
            arguments.putString(AddToShoppingListDialogFragment.TITLE_KEY, title);
            arguments.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, message);
            msg.setArguments(arguments);
            msg.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
                public void onPositive(DialogFragment fragment) {
                    removeIngredientsFromList();
                }

                public void onNegative(DialogFragment fragment) {
                    // do nothing
                }
            });

            listener.showDialog(msg, "AddToShoppingListDialogFragment");
        }
    }

    /**
     * remove servings and ingredients
     */
    private void removeIngredientsFromList() {
        // The button returns to the add state once the removal callback runs updateShopButton.
        ShoppingListSync.getInstance().removeRecipe(recipe, new Action() {
            public void run() {
                updateShopButton();
            }
        });
    }

    private void updateServingsStepper() {
        LogUtil.debug("onc updateServingsStepper");
        Integer shoppingListServings = ShoppingListSync.getInstance().getRecipeServings(recipe);
        // The stepper starts from the recipe's shopping-list servings when any are stored.
        // Otherwise it starts from the local rating, which onServingsChanged sets to the last
        // chosen servings.
        double value = shoppingListServings > 0 ? shoppingListServings : LocalRating.getRating(recipe);

        if (value < servingsStepper.minServings) {
            value = servingsStepper.minServings;
        } else if (value > servingsStepper.maxServings) {
            value = servingsStepper.maxServings;
        } else {
            // snap the value to the stepper increment:
            int servingsRange = (int) (value - servingsStepper.minServings) % servingsStepper.step;
            // Within range, the value is rounded down to min plus a multiple of step. For example,
            // with min 2, step 2 and value 5, (5-2)%2 = 1, which gives 4.
            if (servingsRange != 0) {
                value -= servingsRange;
                if (value < servingsStepper.minServings) value = servingsStepper.minServings;
            }
        }

        // servings:
        servingsStepper.servings = (int) value;

        // show or hide buttons
        servingsStepper.updateButtons();
    }

    private void updateServingsText() {
        String formatted;
        int servings = servingsStepper.servings;
        RecipeTranslation recipe = this.recipe;
        // The name is upper-cased with the locale from AppSettings2, not the device default, and
        // the text reads as the count followed by that name.
        String servingsName = (servings == 1 ? recipe.getServingsNameSingular(context) : recipe.getServingsNamePlural(context)).toUpperCase(AppSettings2.getLocale());
        formatted = String.format("%d %s", servings, servingsName);

        servingsText.setText(formatted);
    }

    /**
     * Shows the remove state (R.drawable.ic_shopping_half) if the recipe has servings in the shopping list,
     * otherwise the add state.
     */
    private void updateShopButton() {
        Integer shoppingListServings = ShoppingListSync.getInstance().getRecipeServings(recipe);

        // Any positive servings count means the recipe is on the list. This also sets canAddToList
        // to false, so the next tap offers removal.
        if (shoppingListServings > 0) {
            // already in the shopping list:
            canAddToList = false;

            // set text to remove from shopping list
            String title = context.getString(R.string.Remove_from_Shopping_List);
            title = title.toUpperCase(AppSettings2.getLocale());
            shopTextView.setText(title);

            shopImageView.setImageResource(R.drawable.ic_shopping_half);
        } else {
            // not in shopping list:
            canAddToList = true;

            // set text to add to shopping list
            String title = context.getString(R.string.Add_to_NL_Shopping_List);
            title = title.toUpperCase(AppSettings2.getLocale());
            shopTextView.setText(title);

            shopImageView.setImageResource(R.drawable.ic_shopping);
        }
    }

    private void updateTimes() {
        String formatted;

        timeTitleView.setText(R.string.Time);

        // Each time line is hidden with INVISIBLE rather than GONE when its value is null or not
        // positive, so its space in the layout is kept.
        if (recipe.getPrepTime() != null && recipe.getPrepTime() > 0) {
            activeTimeView.setVisibility(VISIBLE);
            activeTimeView.setVisibility(View.VISIBLE);
            formatted = context.getString(R.string.Active);
            formatted = String.format("%s %s", formatted, DurationFormatter.formatDuration(context, recipe.getPrepTime()));
            activeTimeView.setText(formatted);
        } else {
            activeTimeView.setVisibility(View.INVISIBLE);
        }

        // The total line formats getSequenceNumber with the same duration formatter used for the
        // prep time.
        if (recipe.getSequenceNumber() != null && recipe.getSequenceNumber() > 0) {
            totalTimeView.setVisibility(View.VISIBLE);
            formatted = context.getString(R.string.Total);
            formatted = String.format("%s %s", formatted, DurationFormatter.formatDuration(context, recipe.getSequenceNumber()));
            totalTimeView.setText(formatted);
        } else {
            totalTimeView.setVisibility(View.INVISIBLE);
        }
    }

    private void onServingsChanged(int value) {
        LogUtil.debug("onc servingsStepperValueChanged to " + value);

        // track usage engagement: changing servings.
        RecipeEngagementTracker.getInstance().trackActive(recipe);

        // The new value is stored as the recipe's local rating. updateServingsStepper reads it
        // back as the starting servings when the recipe is not on the shopping list.
        LocalRating.setRating(recipe, value);
        updateServingsText();

        Integer shoppingListServings = ShoppingListSync.getInstance().getRecipeServings(recipe);

        if (shoppingListServings > 0) {  // already in the shopping list

            // if servings changed, drop the recipe's sync entry
            if (value != shoppingListServings) {
                // When the list holds a different count, the recipe's sync entry is deleted before
                // the list servings are rewritten below.
                RecipeSyncEntry.deleteByRecipeUuid(recipe.getUuid(), true);
            }

            // Re-adding with both flags false moves the list to the new servings without analytics
            // counting or a toast. Recipes that are not on the list stay off it.
            addIngredientsToShoppingList(false, false); // add ingredients without toasting, etc.
        }

        // Signal any receivers of the servings change
        EventBus.getDefault().post(new ServingsChangedEvent(value));
    }

    private void notifyAdd() {
        if (listener != null) listener.onAddRequested();
    }

    private void notifyRemove() {
        if (listener != null) listener.onRemoveRequested();
    }
}
