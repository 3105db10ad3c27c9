package be.cyleza.ratingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File data;

    /** Starts the app on a data file holding the given documents of "apps". */
    private Activity start(String apps) throws Exception {
        data = File.createTempFile("firestore", ".json");
        Files.write(data.toPath(), ("{\"apps\": {" + apps + "}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.data", data.getPath());
        return Launch.start();
    }

    private static String app(String id, String name, String link, int stars) {
        return "\"" + id + "\": {\"name\": \"" + name + "\", \"image\": \"stubs/" + id + ".png\", \"link\": \""
                + link + "\", \"min_stars\": " + stars + "}";
    }

    @After
    public void tearDown() {
        System.clearProperty("firestore.data");
        data.delete();
    }

    @Test
    public void launcherShowsHomeWithAnAppOfTheData() throws Exception {
        Activity activity = start(app("app2", "Red Square", "https://example.com/red", 3));

        assertTrue(activity instanceof MainActivity);
        assertEquals("Red Square", ((TextView) activity.findViewById(R.id.appName)).getText().toString());
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.MyRating)).getRating(), 0f);
    }

    @Test
    public void privacyMenuShowsPolicyAndBackReturnsHome() throws Exception {
        Activity activity = start("");

        shadowOf(activity).clickMenuItem(R.id.privacyPolicy);
        Launch.settle(activity);
        WebView privacy = activity.findViewById(R.id.privacyView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy).getLastLoadedUrl());
        try (Scanner asset = new Scanner(activity.getAssets().open("privacy_policy.html"), "UTF-8")) {
            assertTrue(asset.useDelimiter("\\A").next().contains("Privacy policy"));
        }

        activity.onBackPressed();
        Launch.settle(activity);
        assertNull(activity.findViewById(R.id.privacyView));
        assertNotNull(activity.findViewById(R.id.appName));
    }
}
