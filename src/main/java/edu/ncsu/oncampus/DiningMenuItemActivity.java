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
     * Assigned at the end of onCreate and read in onResume; since onResume always follows
     * onCreate, it is set before the first analytics event is logged.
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
        // The caller must put the serialized item under the "menuItemString" extra; with no extras
        // at all, getExtras() returns null and this activity fails before any view is filled.
        Gson gson = new Gson();
        // Gson maps JSON keys onto MenuItemObject fields by field name, so renaming a field
        // without matching the sender's JSON leaves that value at its default, and numeric
        // nutrients then show as 0.
        MenuItemObject menuItem = gson.fromJson(menuItemString, MenuItemObject.class);

        //  Update the textview fields:
        //  Header
        TextView headerField = findViewById(R.id.textHeader);
        // If the JSON lacks a description, this is null and the header shows empty text.
        headerField.setText(menuItem.description);

        //  Nutrional Information
        TextView calorieField = findViewById(R.id.textDescriptionCalories);
        // Both branches print the same thing, because "" + 0 is already "0"; for example
        // kcal_value 250 shows "250" and 0 shows "0". Unlike the fields below, calories get no
        // unit suffix.
        if (menuItem.kcal_value != 0) {
            String test = "" + menuItem.kcal_value;
            calorieField.setText(test);
        } else {
            calorieField.setText("0");
        }

        TextView proteinField = findViewById(R.id.textDescriptionProtein);
        String testA = " g";
        // Each nutrient follows the same pattern: number, then a space and unit, e.g. protein_gram
        // 12 becomes "12 g" and a missing value becomes "0 g".
        if (menuItem.protein_gram != 0) {
            testA = "" + menuItem.protein_gram + testA;
        } else {
            testA = "0" + testA;
        }
        proteinField.setText(testA);

        TextView carbField = findViewById(R.id.textDescriptionCarbs);
        String testB = " g";
        if (menuItem.carb_gram != 0) {
            testB = "" + menuItem.carb_gram + testB;
        } else {
            testB = "0" + testB;
        }
        carbField.setText(testB);

        TextView fatField = findViewById(R.id.textDescriptionFat);
        String testC = " g";
        if (menuItem.fat_gram != 0) {
            testC = "" + menuItem.fat_gram + testC;
        } else {
            testC = "0" + testC;
        }
        fatField.setText(testC);

        TextView fatSatField = findViewById(R.id.textDescriptionSaturatedFat);
        String testD = " g";
        if (menuItem.fattyAcidSat_gram != 0) {
            testD = "" + menuItem.fattyAcidSat_gram + testD;
        } else {
            testD = "0" + testD;
        }
        fatSatField.setText(testD);

        TextView transFatField = findViewById(R.id.textDescriptionTransFat);
        String testE = " g";
        if (menuItem.fattyAcidTrans_gram != 0) {
            testE = "" + menuItem.fattyAcidTrans_gram + testE;
        } else {
            testE = "0" + testE;
        }
        transFatField.setText(testE);

        TextView fiberField = findViewById(R.id.textDescriptionFiber);
        String testF = " g";
        if (menuItem.fiber_gram != 0) {
            testF = "" + menuItem.fiber_gram + testF;
        } else {
            testF = "0" + testF;
        }
        fiberField.setText(testF);

        // Sodium, cholesterol, calcium, iron and potassium are labelled in milligrams; the other
        // nutrients use grams.
        TextView sodiumField = findViewById(R.id.textDescriptionSodium);
        String testG = " mg";
        if (menuItem.sodium_mg != 0) {
            testG = "" + menuItem.sodium_mg + testG;
        } else {
            testG = "0" + testG;
        }
        sodiumField.setText(testG);

        TextView cholesterolField = findViewById(R.id.textDescriptionCholesterol);
        String testH = " mg";
        if (menuItem.cholesterol_mg != 0) {
            testH = "" + menuItem.cholesterol_mg + testH;
        } else {
            testH = "0" + testH;
        }
        cholesterolField.setText(testH);

        TextView sugarField = findViewById(R.id.textDescriptionSugar);
        String testI = " g";
        if (menuItem.sugar_gram != 0) {
            testI = "" + menuItem.sugar_gram + testI;
        } else {
            testI = "0" + testI;
        }
        sugarField.setText(testI);

        TextView calciumField = findViewById(R.id.textDescriptionCalcium);
        String testJ = " mg";
        if (menuItem.calcium_mg != 0) {
            testJ = "" + menuItem.calcium_mg + testJ;
        } else {
            testJ = "0" + testJ;
        }
        calciumField.setText(testJ);

        TextView ironField = findViewById(R.id.textDescriptionIron);
        String testK = " mg";
        if (menuItem.iron_mg != 0) {
            testK = "" + menuItem.iron_mg + testK;
        } else {
            testK = "0" + testK;
        }
        ironField.setText(testK);

        TextView potField = findViewById(R.id.textDescriptionPotassium);
        String testL = " mg";
        if (menuItem.potassium_mg != 0) {
            testL = "" + menuItem.potassium_mg + testL;
        } else {
            testL = "0" + testL;
        }
        potField.setText(testL);

        TextView vitaminDField = findViewById(R.id.textDescriptionVitaminD);
        // The unit shown follows the field name vitaminDGM_gram, so a value of 2 is displayed as
        // "2 g".
        String testM = " g";
        if (menuItem.vitaminDGM_gram != 0) {
            testM = "" + menuItem.vitaminDGM_gram + testM;
        } else {
            testM = "0" + testM;
        }
        vitaminDField.setText(testM);

        //  General Information
        TextView servingSizeField = findViewById(R.id.textDescriptionServing);
        // The text fields below are shown as received, with no unit or fallback, so a missing
        // value leaves the view blank.
        servingSizeField.setText(menuItem.servingItemDesc);

        TextView ingredientsField = findViewById(R.id.textDescriptionIngredients);
        ingredientsField.setText(menuItem.ingredients);

        TextView allergensField = findViewById(R.id.textDescriptionAllergens);
        allergensField.setText(menuItem.allergenList);

        TextView traitsField = findViewById(R.id.textDescriptionTraits);
        traitsField.setText(menuItem.traitList);

        // Created last, after the views are filled, and before onResume reads it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Override for onResume, logs a view event to Firebase analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle params = new Bundle();
        params.putString("screen_name", "Dining Menu Item Screen");
        params.putString("activity", "DiningMenuItemActivity");
        // Logged on every resume, not just the first display, so returning to this screen counts
        // as another "View" event.
        mFirebaseAnalytics.logEvent("View", params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
