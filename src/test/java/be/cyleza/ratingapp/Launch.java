/*
 * Starts the app under Robolectric as a device would, from the package's launch intent, then
 * drains the main looper and polls until the home image appears. Its static helpers start, settle
 * and await are shared with MainActivityTest and SubmitActivityTest.
 */
package be.cyleza.ratingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, with the data of stubs/firestore.json, and
 * prints the app shown. Run it with mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity activity = start();
        TextView name = activity.findViewById(R.id.appName);
        RatingBar rating = activity.findViewById(R.id.MyRating);
        System.out.println("Shown: " + name.getText() + ", rating " + rating.getRating());
    }

    /** Starts the launcher activity as Android would, and waits for its screen to settle. */
    static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the manifest's launcher rather than naming MainActivity checks which activity
        // the app really opens.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the fragment's views
        // exist before settle.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs what is posted to the main looper and, once an app is shown, waits for its image. */
    static void settle(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // A blank name means no app was loaded, so there is no image to wait for.
        if (((TextView) activity.findViewById(R.id.appName)).length() > 0) {
            await(activity.findViewById(R.id.imageApp));
        }
    }

    /** Waits for Glide, which decodes on its own threads, to show an image in the view. */
    public static void await(ImageView image) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; each idles the looper so a posted result can land,
        // and a timeout returns without failing.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
