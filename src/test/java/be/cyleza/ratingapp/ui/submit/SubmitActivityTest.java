/*
 * Tests SubmitActivity's two screenshot slots and its cancel button: each slot's button needs
 * storage permissions, opens an image picker and, on a picked image, shows it, hides the button
 * and stores the Uri string in the default preferences under its own key.
 */
package be.cyleza.ratingapp.ui.submit;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import be.cyleza.ratingapp.Launch;
import be.cyleza.ratingapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SubmitActivityTest {

    /**
     * Field initializers run for each test's new instance, so every test gets its own set-up and
     * resumed activity.
     */
    private final SubmitActivity activity = Robolectric.buildActivity(SubmitActivity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    /**
     * The picker's answer points at a bundled image file; assertFilled expects this Uri's string
     * in the preferences.
     */
    private final Uri picked = Uri.fromFile(new File("stubs/app1.png"));

    /** Taps the button with permissions held and answers the picker that it opens. */
    private void pick(int button, int result) {
        // With both permissions held, the tap opens the picker at once instead of requesting them.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.findViewById(button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Answers the exact intent the tap started; even a cancelled answer carries the Uri, so an
        // empty slot afterwards shows the result code was checked.
        shadowOf(activity).receiveResult(picker, result, new Intent().setData(picked));
    }

    private void assertFilled(int button, int image, String key) throws InterruptedException {
        // Without this wait the drawable can still be null when checked.
        Launch.await(activity.findViewById(image));
        assertNotNull(((ImageView) activity.findViewById(image)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(button).getVisibility());
        assertEquals(picked.toString(), prefs.getString(key, null));
    }

    @Test
    public void appScreenshotRequestsPermissionsThenShowsAndStoresThePick() throws Exception {
        activity.findViewById(R.id.screenshotAppButton).performClick();
        // Without granted permissions the first tap only requests both storage permissions, in
        // this order.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        pick(R.id.screenshotAppButton, Activity.RESULT_OK);
        assertFilled(R.id.screenshotAppButton, R.id.screenshotAppImage, "screenApp");
    }

    @Test
    public void reviewScreenshotFillsOnlyItsSlotAfterACancelledAppPick() throws Exception {
        pick(R.id.screenshotAppButton, Activity.RESULT_CANCELED);
        pick(R.id.screenshotReviewButton, Activity.RESULT_OK);

        assertFilled(R.id.screenshotReviewButton, R.id.screenshotReviewImage, "screenReview");
        assertNull(((ImageView) activity.findViewById(R.id.screenshotAppImage)).getDrawable());
        assertNull(prefs.getString("screenApp", null));
    }

    @Test
    public void snackbarEnableRequestsPermissionsWhenARationaleIsDue() {
        // With a rationale due for READ_EXTERNAL_STORAGE the tap requests nothing and shows a
        // snackbar; the request comes only from its action.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.screenshotReviewButton).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Idling lets the posted snackbar show, so its action view exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(SubmitActivity.STORAGE_PERMISSIONS_REQUEST_CODE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelFinishesAndClearsDefaultPreferences() {
        // Seeding keys of two types and expecting an empty map shows that cancel clears the whole
        // default file, not chosen keys.
        prefs.edit().putString("screenApp", "content://images/1").putBoolean("ScreenshotApp", true).commit();

        activity.findViewById(R.id.cancelBtn).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }
}
