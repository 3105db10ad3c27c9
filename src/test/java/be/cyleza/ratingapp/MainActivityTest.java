/*
 * Runs MainActivity and its home screen against the Firestore stub: each test writes its own apps
 * collection to a temp JSON file, points firestore.data at it and launches through Launch.start.
 * Reflection helpers fetch the home fragment's stub InterstitialAd and its request and listener.
 */
package be.cyleza.ratingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import be.cyleza.ratingapp.functions.SessionManager;
import be.cyleza.ratingapp.ui.submit.SubmitActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Different names and star counts let a test tell which document home shows.
     */
    private static final String BLUE = app("app1", "Blue Circle", "https://example.com/blue", 4);
    private static final String RED = app("app2", "Red Square", "https://example.com/red", 3);

    /**
     * A fresh test instance starts with null, so the first start of each test creates the file;
     * later start and write calls rewrite it in place.
     */
    private File data;

    /** Starts the app on a data file holding the given documents of "apps". */
    private Activity start(String apps) throws Exception {
        if (data == null) {
            data = File.createTempFile("firestore", ".json");
        }
        // The Query stub reads this path on every get(), so a rewrite during a test reaches the
        // running app's next query.
        System.setProperty("firestore.data", data.getPath());
        write(apps);
        return Launch.start();
    }

    private void write(String apps) throws Exception {
        Files.write(data.toPath(), ("{\"apps\": {" + apps + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * E.g. app("app2", "Red Square", link, 3) yields "app2": {"name": "Red Square", "image":
     * "stubs/app2.png", "link": link, "min_stars": 3}, one entry of the apps object.
     */
    private static String app(String id, String name, String link, int stars) {
        return "\"" + id + "\": {\"name\": \"" + name + "\", \"image\": \"stubs/" + id + ".png\", \"link\": \""
                + link + "\", \"min_stars\": " + stars + "}";
    }

    private static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.appName)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /**
     * Reads interstitialAd from whatever fragment fills R.id.container, which is home in these
     * tests.
     */
    private static InterstitialAd ad(Activity activity) throws Exception {
        return field(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container),
                "interstitialAd");
    }

    @After
    public void tearDown() {
        // Without this, later tests would keep reading a deleted file instead of
        // stubs/firestore.json.
        System.clearProperty("firestore.data");
        data.delete();
    }

    @Test
    public void launcherShowsHomeWithAnAppOfTheData() throws Exception {
        Activity activity = start(RED);

        assertTrue(activity instanceof MainActivity);
        assertEquals("Red Square", shown(activity));
        assertEquals(3f, ((RatingBar) activity.findViewById(R.id.MyRating)).getRating(), 0f);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageApp)).getDrawable());
    }

    @Test
    public void emptyCollectionLeavesTheViewsBlank() throws Exception {
        // An empty apps object yields no documents, so the views keep their blank state.
        Activity activity = start("");

        assertEquals("", shown(activity));
        assertNull(((ImageView) activity.findViewById(R.id.imageApp)).getDrawable());
    }

    @Test
    public void downloadOpensTheLinkOrToastsWithoutAnAppForIt() throws Exception {
        Activity activity = start(RED);

        activity.findViewById(R.id.downloadButton).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/red", view.getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the second click takes the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitOpensTheSubmitScreenForTheShownApp() throws Exception {
        Activity activity = start(RED);

        activity.findViewById(R.id.SubmitButton).performClick();
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitActivity.class.getName(), submit.getComponent().getClassName());
        // The document id, app2, not the name, is what the submit screen receives.
        assertEquals("app2", submit.getStringExtra("appID"));
    }

    @Test
    public void nextShowsTheAdThenAnotherAppAndWithoutAnAdAnotherAppAtOnce() throws Exception {
        // With two apps, each Next can only move to the other one.
        Activity activity = start(BLUE + "," + RED);
        String first = shown(activity);
        InterstitialAd ad = ad(activity);
        // The stub counts an ad as loaded as soon as loadAd runs, so home has already requested
        // one.
        assertTrue(ad.isLoaded());

        activity.findViewById(R.id.NextButton).performClick();
        // The stub's show() unloaded the ad and posted onAdClosed; settle runs that post, after
        // which another app is shown.
        assertFalse(ad.isLoaded());
        Launch.settle(activity);
        assertNotEquals(first, shown(activity));

        activity.findViewById(R.id.NextButton).performClick();
        Launch.settle(activity);
        assertEquals(first, shown(activity));
    }

    @Test
    public void nextKeepsTheAppWhenNoOtherExistsNorDoesALaterAdFailureSkipIt() throws Exception {
        Activity activity = start(BLUE);

        activity.findViewById(R.id.NextButton).performClick();
        Launch.settle(activity);
        assertEquals("Blue Circle", shown(activity));

        // Another app is added, then an ad request fails, as after a resume.
        write(BLUE + "," + RED);
        // The listener home set on the stub ad, read by reflection since the stub never fails a
        // load on its own.
        AdListener listener = field(ad(activity), "adListener");
        if (listener != null) {
            listener.onAdFailedToLoad(null);
        }
        Launch.settle(activity);
        // RED now exists in the data, yet the failure must not move home off the shown app.
        assertEquals("Blue Circle", shown(activity));
    }

    @Test
    public void nextAppArrivingAfterARotationIsDropped() throws Exception {
        Activity activity = start(BLUE + "," + RED);

        activity.findViewById(R.id.NextButton).performClick();
        // Recreating right after the tap leaves whatever the tap set in motion to finish against a
        // destroyed fragment; idling runs it, and the test passes only if nothing throws.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachResumeRequestsAnAdPersonalizedByTheStoredChoice() throws Exception {
        // No choice is stored yet, so SessionManager reports false and the resumed home's request
        // carries npa = 1.
        AdRequest request = field(ad(start("")), "request");
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // Writes the very file and key SessionManager reads; commit() is synchronous, so the next
        // launch already sees true.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREF_NAME, 0).edit()
                .putBoolean(SessionManager.KEY_ADS_PERSONALIZED, true).commit();
        request = field(ad(start("")), "request");
        // A personalized request carries no AdMob bundle, and the stub's lookup gives null for a
        // missing adapter.
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void privacyMenuShowsPolicyAndBackReturnsHome() throws Exception {
        Activity activity = start("");

        // The menu click commits a fragment transaction that only runs once the main looper is
        // idled.
        shadowOf(activity).clickMenuItem(R.id.privacyPolicy);
        shadowOf(Looper.getMainLooper()).idle();
        WebView privacy = activity.findViewById(R.id.privacyView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy).getLastLoadedUrl());
        assertTrue(activity.getAssets().open("privacy_policy.html").read() > 0);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.privacyView));
        assertNotNull(activity.findViewById(R.id.appName));
    }
}
