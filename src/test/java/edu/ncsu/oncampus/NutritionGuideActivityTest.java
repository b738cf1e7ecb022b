/*
 * Checks that the guide's OK button finishes the activity after a full setup through create,
 * start, resume and visible.
 */
package edu.ncsu.oncampus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NutritionGuideActivityTest {
    @Test
    public void okClosesTheGuide() {
        NutritionGuideActivity a = Robolectric.buildActivity(NutritionGuideActivity.class).setup().get();
        a.findViewById(R.id.okButton).performClick();
        assertTrue(a.isFinishing());
    }
}
