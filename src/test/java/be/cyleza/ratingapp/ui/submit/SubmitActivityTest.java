package be.cyleza.ratingapp.ui.submit;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import be.cyleza.ratingapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {

    @Test
    public void cancelFinishesAndClearsDefaultPreferences() {
        SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putString("screenApp", "content://images/1").putBoolean("ScreenshotApp", true).commit();

        activity.findViewById(R.id.cancelBtn).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }
}
