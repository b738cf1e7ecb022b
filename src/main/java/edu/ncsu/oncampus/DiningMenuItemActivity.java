/*
 * Shows one dining menu item's details. onCreate takes the item as a JSON string from the
 * launching intent and turns it into a MenuItemObject with Gson. It then writes the item's name,
 * nutrient amounts, serving size, ingredients, allergens and traits into the TextViews of the
 * dining_menu_item layout. Each nutrient is shown as its number followed by a fixed unit suffix.
 * onCreate also gets the FirebaseAnalytics instance that onResume uses to log a view event each
 * time the screen comes to the foreground, so onCreate must run before onResume, which the
 * Activity lifecycle ensures.
 */
package edu.ncsu.oncampus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import edu.ncsu.oncampus.model.MenuItemObject;

/**
 * A class to display the details of a specific dining menu item.
 */
public class DiningMenuItemActivity extends Activity {
    /**
     * Assigned at the end of onCreate and read in onResume; the lifecycle calls onCreate first, so
     * it is set by the time onResume logs.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Override for onCreate method, initializes and populates the view with information based on which
     * menu item has been selected by the user.
     *
     * @param savedInstanceState - Saved state of the instance, passed by the Android system.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dining_menu_item);
        setTitle(R.string.title_dining);

        //  Collect the MenuItemObject from the intent.
        String menuItemString = this.getIntent().getExtras().getString("menuItemString");
        // The launching intent must carry extras with a "menuItemString" entry holding JSON for a
        // MenuItemObject. With no extras, getExtras() returns null and the chained getString call
        // throws. A null string makes Gson return null, so the later field reads throw.
        Gson gson = new Gson();
        MenuItemObject menuItem = gson.fromJson(menuItemString, MenuItemObject.class);

        //  Update the textview fields:
        //  Header
        TextView headerField = findViewById(R.id.textHeader);
        headerField.setText(menuItem.description);

        //  Nutrional Information
        TextView calorieField = findViewById(R.id.textDescriptionCalories);
        // Calories are shown bare, with no unit suffix; a nonzero value appears as Java's string
        // form of the number and zero as the literal "0".
        if (menuItem.kcal_value != 0) {
            String calorieText = "" + menuItem.kcal_value;
            calorieField.setText(calorieText);
        } else {
            calorieField.setText("0");
        }

        TextView proteinField = findViewById(R.id.textDescriptionProtein);
        // Each nutrient below follows the same pattern: start from the unit suffix, then prepend
        // the number, or a literal "0" when the value is zero. A protein value of 12 becomes "12
        // g", and zero becomes "0 g" however the field's type would print zero.
        String proteinText = " g";
        if (menuItem.protein_gram != 0) {
            proteinText = "" + menuItem.protein_gram + proteinText;
        } else {
            proteinText = "0" + proteinText;
        }
        proteinField.setText(proteinText);

        TextView carbField = findViewById(R.id.textDescriptionCarbs);
        String carbText = " g";
        if (menuItem.carb_gram != 0) {
            carbText = "" + menuItem.carb_gram + carbText;
        } else {
            carbText = "0" + carbText;
        }
        carbField.setText(carbText);

        TextView fatField = findViewById(R.id.textDescriptionFat);
        String fatText = " g";
        if (menuItem.fat_gram != 0) {
            fatText = "" + menuItem.fat_gram + fatText;
        } else {
            fatText = "0" + fatText;
        }
        fatField.setText(fatText);

        TextView fatSatField = findViewById(R.id.textDescriptionSaturatedFat);
        String satFatText = " g";
        if (menuItem.fattyAcidSat_gram != 0) {
            satFatText = "" + menuItem.fattyAcidSat_gram + satFatText;
        } else {
            satFatText = "0" + satFatText;
        }
        fatSatField.setText(satFatText);

        TextView transFatField = findViewById(R.id.textDescriptionTransFat);
        String transFatText = " g";
        if (menuItem.fattyAcidTrans_gram != 0) {
            transFatText = "" + menuItem.fattyAcidTrans_gram + transFatText;
        } else {
            transFatText = "0" + transFatText;
        }
        transFatField.setText(transFatText);

        TextView fiberField = findViewById(R.id.textDescriptionFiber);
        String fiberText = " g";
        if (menuItem.fiber_gram != 0) {
            fiberText = "" + menuItem.fiber_gram + fiberText;
        } else {
            fiberText = "0" + fiberText;
        }
        fiberField.setText(fiberText);

        TextView sodiumField = findViewById(R.id.textDescriptionSodium);
        // Sodium, cholesterol, calcium, iron and potassium use a " mg" suffix instead of " g".
        String sodiumText = " mg";
        if (menuItem.sodium_mg != 0) {
            sodiumText = "" + menuItem.sodium_mg + sodiumText;
        } else {
            sodiumText = "0" + sodiumText;
        }
        sodiumField.setText(sodiumText);

        TextView cholesterolField = findViewById(R.id.textDescriptionCholesterol);
        String cholesterolText = " mg";
        if (menuItem.cholesterol_mg != 0) {
            cholesterolText = "" + menuItem.cholesterol_mg + cholesterolText;
        } else {
            cholesterolText = "0" + cholesterolText;
        }
        cholesterolField.setText(cholesterolText);

        TextView sugarField = findViewById(R.id.textDescriptionSugar);
        String sugarText = " g";
        if (menuItem.sugar_gram != 0) {
            sugarText = "" + menuItem.sugar_gram + sugarText;
        } else {
            sugarText = "0" + sugarText;
        }
        sugarField.setText(sugarText);

        TextView calciumField = findViewById(R.id.textDescriptionCalcium);
        String calciumText = " mg";
        if (menuItem.calcium_mg != 0) {
            calciumText = "" + menuItem.calcium_mg + calciumText;
        } else {
            calciumText = "0" + calciumText;
        }
        calciumField.setText(calciumText);

        TextView ironField = findViewById(R.id.textDescriptionIron);
        String ironText = " mg";
        if (menuItem.iron_mg != 0) {
            ironText = "" + menuItem.iron_mg + ironText;
        } else {
            ironText = "0" + ironText;
        }
        ironField.setText(ironText);

        TextView potField = findViewById(R.id.textDescriptionPotassium);
        String potassiumText = " mg";
        if (menuItem.potassium_mg != 0) {
            potassiumText = "" + menuItem.potassium_mg + potassiumText;
        } else {
            potassiumText = "0" + potassiumText;
        }
        potField.setText(potassiumText);

        TextView vitaminDField = findViewById(R.id.textDescriptionVitaminD);
        String vitaminDText = " g";
        if (menuItem.vitaminDGM_gram != 0) {
            vitaminDText = "" + menuItem.vitaminDGM_gram + vitaminDText;
        } else {
            vitaminDText = "0" + vitaminDText;
        }
        vitaminDField.setText(vitaminDText);

        //  General Information
        TextView servingSizeField = findViewById(R.id.textDescriptionServing);
        // The general information fields are copied straight from the item's strings, with no zero
        // or empty handling.
        servingSizeField.setText(menuItem.servingItemDesc);

        TextView ingredientsField = findViewById(R.id.textDescriptionIngredients);
        ingredientsField.setText(menuItem.ingredients);

        TextView allergensField = findViewById(R.id.textDescriptionAllergens);
        allergensField.setText(menuItem.allergenList);

        TextView traitsField = findViewById(R.id.textDescriptionTraits);
        traitsField.setText(menuItem.traitList);

        // Fetched only after every view is filled; onResume depends on this assignment.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Override for onResume, logs a view event to Firebase analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Logs a "View" event on every resume, not just the first, so coming back to this screen
        // from elsewhere is counted again; the two parameters name the screen and the activity.
        Bundle params = new Bundle();
        params.putString("screen_name", "Dining Menu Item Screen");
        params.putString("activity", "DiningMenuItemActivity");
        mFirebaseAnalytics.logEvent("View", params);
    }

    /**
     * onStart and onStop only delegate to the superclass and add no behavior.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
