/*
 * Lets the user pick two screenshots from the device, one for the app slot and one for the review
 * slot, for the app whose Firestore document id arrives as the "appID" extra. Each slot button
 * writes flags to the default SharedPreferences that name the slot being filled, checks storage
 * permission, and opens a content picker. onActivityResult reads those flags back to decide which
 * image view gets the picked URI, and stores that URI as a string. The preferences carry this
 * state from the button press to the picker result, and onBackPressed erases them.
 */
package be.cyleza.ratingapp.ui.submit;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import be.cyleza.ratingapp.R;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

public class SubmitActivity extends AppCompatActivity {

    private LinearLayout mScreenshotBtnLayout;
    private LinearLayout mScreenshotLayout;
    private Button mScreenshotAppButton, mScreenshotReviewButton;
    private ImageView mScreenshotAppImage, mScreenshotReviewImage;
    private Button mSubmitBtn, mCancelBtn;

    /**
     * Document id from the launching intent; null when the extra is absent.
     */
    private String appID;

    /**
     * URI of the latest picked image, set in onActivityResult.
     */
    private Uri imageUri;
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;
    private final int REQUEST_CODE_PERMISSIONS = 1;
    /**
     * Request code for the picker started in galleryPicture; onActivityResult acts only on results
     * that carry 2.
     */
    public static final int REQUEST_CODE_READ_STORAGE = 2;

    private SharedPreferences prefs;
    /**
     * Shared editor for the flag writes. apply() updates the in-memory preferences at once and
     * writes to disk in the background, so the prefs reads in onActivityResult see the flags.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        appID = getIntent().getStringExtra("appID");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        initView();
    }

    private void initView() {
        mScreenshotBtnLayout = findViewById(R.id.screenshotBtnLayout);
        mScreenshotAppButton = findViewById(R.id.screenshotAppButton);
        mScreenshotReviewButton = findViewById(R.id.screenshotReviewButton);

        mScreenshotLayout = findViewById(R.id.screenshotLayout);
        mScreenshotAppImage = findViewById(R.id.screenshotAppImage);
        mScreenshotReviewImage = findViewById(R.id.screenshotReviewImage);

        mSubmitBtn = findViewById(R.id.submitBtn);
        mCancelBtn = findViewById(R.id.cancelBtn);

        mScreenshotAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the app flag and clearing the review flag leaves exactly one flag true
                // when the picker returns; on API 23 (M) and later the runtime permission path
                // runs first.
                editor.putBoolean("ScreenshotApp", true);
                editor.putBoolean("ScreenshotReview", false);
                editor.apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForPermission();
                } else {
                    galleryPicture();
                }
            }
        });

        mScreenshotReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the app button with the two flags swapped.
                editor.putBoolean("ScreenshotReview", true);
                editor.putBoolean("ScreenshotApp", false);
                editor.apply();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askForPermission();
                } else {
                    galleryPicture();
                }
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so the stored pick state is cleared just as it is
                // on the system back key.
                onBackPressed();
            }
        });
    }

    private void galleryPicture() {
        // Only read permission gates the picker; if it is missing, both storage permissions are
        // requested and the picker is not opened in this call.
        if (ContextCompat.checkSelfPermission(SubmitActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    SubmitActivity.this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, REQUEST_CODE_PERMISSIONS);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_READ_STORAGE);
        }
    }

    /**
     * checkSelfPermission returns 0 for granted and -1 for denied, so the sum equals
     * PERMISSION_GRANTED (0) only when both are granted. 0 + 0 = 0 opens the picker, while 0 + -1
     * = -1 or -1 + -1 = -2 goes to the request path.
     */
    private void askForPermission() {
        // Check permissions are enabled
        if (ContextCompat.checkSelfPermission(SubmitActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(SubmitActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Check Permissions Now
            if (!ActivityCompat.shouldShowRequestPermissionRationale(SubmitActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(SubmitActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Neither permission needs a rationale, as on the first ask or after "don't ask
                // again", so the system dialog is requested directly.
                ActivityCompat.requestPermissions(SubmitActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSIONS_REQUEST_CODE);

            } else {
                // At least one permission was declined before, so an indefinite snackbar stays
                // until its ENABLE action requests both permissions again.
                Snackbar.make(findViewById(android.R.id.content), "Please grant permissions to write data in sdcard",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(SubmitActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        STORAGE_PERMISSIONS_REQUEST_CODE);
                            }
                        }).show();
            }
        } else {
            // Both are granted; galleryPicture checks read permission again and then opens the
            // picker.
            galleryPicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing, so the flags set by the button stay until the next
        // press.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_READ_STORAGE) {

                if (data != null) {
                    imageUri = data.getData();
                } else if (data.getData() != null) {
                    imageUri = data.getData();
                }
                if (imageUri != null) {
                    // A slot that already has a stored URI keeps it: the stored image is reloaded
                    // and the new pick is ignored for that slot. Trace: app button, then pick A,
                    // stores screenApp=A; review button, then pick B, reloads A into the app view
                    // and, since screenReview is null and ScreenshotReview is true, shows B and
                    // stores it.
                    if (prefs.getString("screenApp", null) != null) {
                        Glide.with(this)
                                .load(Uri.parse(prefs.getString("screenApp", null)))
                                .into(mScreenshotAppImage);
                        mScreenshotAppButton.setVisibility(View.GONE);
                    } else if (prefs.getBoolean("ScreenshotApp", false)) {
                        Glide.with(this)
                                .load(imageUri)
                                .into(mScreenshotAppImage);
                        mScreenshotAppButton.setVisibility(View.GONE);

                        // Stored as a string so later results can turn it back into a URI with
                        // Uri.parse.
                        editor.putString("screenApp", String.valueOf(imageUri));
                        editor.apply();
                    }
                    // This slot is checked independently of the app slot. Each button clears the
                    // other slot's flag, so a pick fills only the slot last asked for.
                    if (prefs.getString("screenReview", null) != null) {
                        Glide.with(this)
                                .load(Uri.parse(prefs.getString("screenReview", null)))
                                .into(mScreenshotReviewImage);
                        mScreenshotReviewButton.setVisibility(View.GONE);
                    } else if (prefs.getBoolean("ScreenshotReview", false)) {
                        Glide.with(this)
                                .load(imageUri)
                                .into(mScreenshotReviewImage);
                        mScreenshotReviewButton.setVisibility(View.GONE);

                        editor.putString("screenReview", String.valueOf(imageUri));
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // clear() removes every key in the default preferences file, not only the four used here;
        // it runs after super, and the next SubmitActivity starts with both slots empty.
        prefs.edit().clear().apply();
    }
}
