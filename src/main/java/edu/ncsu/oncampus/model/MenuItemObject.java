/*
 * Holds one menu item's name, serving details and nutrition values, filled in field by field
 * through setters that take raw strings. Numeric setters parse their text with Float.parseFloat
 * and store 0f for an empty string. Text setters store the string exactly as given. Items sort by
 * description, ignoring case, through compareTo.
 */
package edu.ncsu.oncampus.model;

/**
 * The object for a menu item
 */
public class MenuItemObject implements Comparable<MenuItemObject> {
    /**
     * Text fields start as "" and numeric ones as 0f, so a value that is never set reads as empty
     * or zero rather than null.
     */
    public String itemName = "";
    public float caloriesFromFat = 0f;
    public float protein_gram = 0f;
    public float protein_percent = 0f;
    public float carb_gram = 0f;
    public float carb_percent = 0f;
    public float fat_gram = 0f;
    public float fat_percent = 0f;
    public float fattyAcidSat_gram = 0f;
    public float fattyAcidSat_percent = 0f;
    public float fattyAcidTrans_gram = 0f;
    public float fiber_gram = 0f;
    public float fiber_percent = 0f;
    public float sodium_mg = 0f;
    public float sodium_percent = 0f;
    public float cholesterol_mg = 0f;
    public float cholesterol_percent = 0f;
    public float sugar_gram = 0f;
    public float sugar_percent = 0f;
    public float calcium_mg = 0f;
    public float calcium_percent = 0f;
    public float iron_mg = 0f;
    public float iron_percent = 0f;
    public float potassium_mg = 0f;
    public float potassium_percent = 0f;
    public String allergenList = "";
    public String servingItemDesc = "";
    public float servingsPerContainer = 0f;
    public String traitList = "";
    public float vitaminDGM_gram = 0f;
    public float vitaminDGM_percent = 0f;
    public float kcal_value = 0f;
    /**
     * ingredients, course, date and description have no initializer, so they stay null until their
     * setters run.
     */
    public String ingredients;
    public String course;
    public String date;
    public String description;
    public String location = "";
    public String meal = "";
    public String suggestedServing = "";

    @Override
    public int compareTo(MenuItemObject other) {
        // compareToIgnoreCase makes "Salad" and "salad" compare as 0, so they sort together. Both
        // items need a description set, because calling compareToIgnoreCase on a null description
        // throws NullPointerException.
        return this.description.compareToIgnoreCase(other.description);
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Empty text maps to 0f instead of failing. Any other text must parse as a float: "45" gives
     * 45.0f, while "n/a" throws NumberFormatException, and null throws NullPointerException at
     * isEmpty.
     */
    public void setCaloriesFromFat(String caloriesFromFat) {
        if (!caloriesFromFat.isEmpty()) {
            this.caloriesFromFat = Float.parseFloat(caloriesFromFat);
        } else {
            this.caloriesFromFat = 0f;
        }
    }

    /**
     * Follows the same empty-to-zero rule. "12.5" is stored as 12.5f, and nothing here ties the
     * gram value to protein_percent, which is set separately.
     */
    public void setProtein_gram(String protein_gram) {
        if (!protein_gram.isEmpty()) {
            this.protein_gram = Float.parseFloat(protein_gram);
        } else {
            this.protein_gram = 0f;
        }
    }

    /**
     * Percent values are kept as the parsed number, not a fraction, so "20" is stored as 20.0f.
     */
    public void setProtein_percent(String protein_percent) {
        if (!protein_percent.isEmpty()) {
            this.protein_percent = Float.parseFloat(protein_percent);
        } else {
            this.protein_percent = 0f;
        }
    }

    public void setCarb_gram(String carb_gram) {
        if (!carb_gram.isEmpty()) {
            this.carb_gram = Float.parseFloat(carb_gram);
        } else {
            this.carb_gram = 0f;
        }
    }

    public void setCarb_percent(String carb_percent) {
        if (!carb_percent.isEmpty()) {
            this.carb_percent = Float.parseFloat(carb_percent);
        } else {
            this.carb_percent = 0f;
        }
    }

    /**
     * Each gram and percent pair is parsed on its own; no setter checks that the two agree.
     */
    public void setFat_gram(String fat_gram) {
        if (!fat_gram.isEmpty()) {
            this.fat_gram = Float.parseFloat(fat_gram);
        } else {
            this.fat_gram = 0f;
        }
    }

    public void setFat_percent(String fat_percent) {
        if (!fat_percent.isEmpty()) {
            this.fat_percent = Float.parseFloat(fat_percent);
        } else {
            this.fat_percent = 0f;
        }
    }

    public void setFattyAcidSat_gram(String fattyAcidSat_gram) {
        if (!fattyAcidSat_gram.isEmpty()) {
            this.fattyAcidSat_gram = Float.parseFloat(fattyAcidSat_gram);
        } else {
            this.fattyAcidSat_gram = 0f;
        }
    }

    public void setFattyAcidSat_percent(String fattyAcidSat_percent) {
        if (!fattyAcidSat_percent.isEmpty()) {
            this.fattyAcidSat_percent = Float.parseFloat(fattyAcidSat_percent);
        } else {
            this.fattyAcidSat_percent = 0f;
        }
    }

    public void setFattyAcidTrans_gram(String fattyAcidTrans_gram) {
        if (!fattyAcidTrans_gram.isEmpty()) {
            this.fattyAcidTrans_gram = Float.parseFloat(fattyAcidTrans_gram);
        } else {
            this.fattyAcidTrans_gram = 0f;
        }
    }

    public void setFiber_gram(String fiber_gram) {
        if (!fiber_gram.isEmpty()) {
            this.fiber_gram = Float.parseFloat(fiber_gram);
        } else {
            this.fiber_gram = 0f;
        }
    }

    public void setFiber_percent(String fiber_percent) {
        if (!fiber_percent.isEmpty()) {
            this.fiber_percent = Float.parseFloat(fiber_percent);
        } else {
            this.fiber_percent = 0f;
        }
    }

    /**
     * Milligram fields use the same parsing with no unit conversion, so "230" is stored as 230.0f.
     */
    public void setSodium_mg(String sodium_mg) {
        if (!sodium_mg.isEmpty()) {
            this.sodium_mg = Float.parseFloat(sodium_mg);
        } else {
            this.sodium_mg = 0f;
        }
    }

    public void setSodium_percent(String sodium_percent) {
        if (!sodium_percent.isEmpty()) {
            this.sodium_percent = Float.parseFloat(sodium_percent);
        } else {
            this.sodium_percent = 0f;
        }
    }

    public void setCholesterol_mg(String cholesterol_mg) {
        if (!cholesterol_mg.isEmpty()) {
            this.cholesterol_mg = Float.parseFloat(cholesterol_mg);
        } else {
            this.cholesterol_mg = 0f;
        }
    }

    public void setCholesterol_percent(String cholesterol_percent) {
        if (!cholesterol_percent.isEmpty()) {
            this.cholesterol_percent = Float.parseFloat(cholesterol_percent);
        } else {
            this.cholesterol_percent = 0f;
        }
    }

    public void setSugar_gram(String sugar_gram) {
        if (!sugar_gram.isEmpty()) {
            this.sugar_gram = Float.parseFloat(sugar_gram);
        } else {
            this.sugar_gram = 0f;
        }
    }

    public void setSugar_percent(String sugar_percent) {
        if (!sugar_percent.isEmpty()) {
            this.sugar_percent = Float.parseFloat(sugar_percent);
        } else {
            this.sugar_percent = 0f;
        }
    }

    public void setCalcium_mg(String calcium_mg) {
        if (!calcium_mg.isEmpty()) {
            this.calcium_mg = Float.parseFloat(calcium_mg);
        } else {
            this.calcium_mg = 0f;
        }
    }

    public void setCalcium_percent(String calcium_percent) {
        if (!calcium_percent.isEmpty()) {
            this.calcium_percent = Float.parseFloat(calcium_percent);
        } else {
            this.calcium_percent = 0f;
        }
    }

    public void setIron_mg(String iron_mg) {
        if (!iron_mg.isEmpty()) {
            this.iron_mg = Float.parseFloat(iron_mg);
        } else {
            this.iron_mg = 0f;
        }
    }

    public void setIron_percent(String iron_percent) {
        if (!iron_percent.isEmpty()) {
            this.iron_percent = Float.parseFloat(iron_percent);
        } else {
            this.iron_percent = 0f;
        }
    }

    public void setPotassium_mg(String potassium_mg) {
        if (!potassium_mg.isEmpty()) {
            this.potassium_mg = Float.parseFloat(potassium_mg);
        } else {
            this.potassium_mg = 0f;
        }
    }

    public void setPotassium_percent(String potassium_percent) {
        if (!potassium_percent.isEmpty()) {
            this.potassium_percent = Float.parseFloat(potassium_percent);
        } else {
            this.potassium_percent = 0f;
        }
    }

    /**
     * The list is kept as one raw string, null included; this class never splits it into items.
     */
    public void setAllergenList(String allergenList) {
        this.allergenList = allergenList;
    }

    public void setServingItemDesc(String servingItemDesc) {
        this.servingItemDesc = servingItemDesc;
    }

    /**
     * A count such as "2.5" keeps its fraction because the field is a float.
     */
    public void setServingsPerContainer(String servingsPerContainer) {
        if (!servingsPerContainer.isEmpty()) {
            this.servingsPerContainer = Float.parseFloat(servingsPerContainer);
        } else {
            this.servingsPerContainer = 0f;
        }
    }

    public void setTraitList(String traitList) {
        this.traitList = traitList;
    }

    public void setVitaminDGM_gram(String vitaminDGM_gram) {
        if (!vitaminDGM_gram.isEmpty()) {
            this.vitaminDGM_gram = Float.parseFloat(vitaminDGM_gram);
        } else {
            this.vitaminDGM_gram = 0f;
        }
    }

    public void setVitaminDGM_percent(String vitaminDGM_percent) {
        if (!vitaminDGM_percent.isEmpty()) {
            this.vitaminDGM_percent = Float.parseFloat(vitaminDGM_percent);
        } else {
            this.vitaminDGM_percent = 0f;
        }
    }

    /**
     * An empty string leaves 0f, which cannot be told apart from an item whose text really was
     * "0".
     */
    public void setKcal_value(String kcal_value) {
        if (!kcal_value.isEmpty()) {
            this.kcal_value = Float.parseFloat(kcal_value);
        } else {
            this.kcal_value = 0f;
        }
    }

    /**
     * Stored unparsed, exactly as passed.
     */
    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * The date stays as whatever text was supplied; no date parsing happens here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * description is the key compareTo sorts by, so every item in a sorted collection needs one
     * set first.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setSuggestedServing(String suggestedServing) {
        this.suggestedServing = suggestedServing;
    }
}
