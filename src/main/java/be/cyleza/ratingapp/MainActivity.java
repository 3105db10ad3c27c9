/*
 * Owns the R.id.container slot that both screens share: onCreate fills it once, and a menu tap
 * swaps its content in a transaction the back button can undo.
 */
package be.cyleza.ratingapp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import be.cyleza.ratingapp.ui.home.HomeFragment;
import be.cyleza.ratingapp.ui.privacy.PrivacyPolicyFragment;

/**
 * The launcher activity. It shows HomeFragment in its container, and the privacy policy, with a
 * back-stack entry, from its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a fresh start; after a rotation the FragmentManager restores the existing
        // fragment, and adding again would stack a second HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.privacyPolicy) {
            // The back-stack entry is what lets back pop PrivacyPolicyFragment and bring
            // HomeFragment back.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new PrivacyPolicyFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
