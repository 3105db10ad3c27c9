/*
 * Shows the privacy policy page bundled with the app as an asset, loaded into a WebView when the
 * fragment's view is created.
 */
package be.cyleza.ratingapp.ui.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import be.cyleza.ratingapp.R;

public class PrivacyPolicyFragment extends Fragment {

    private WebView mPrivacyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        mPrivacyView = view.findViewById(R.id.privacyView);
        mPrivacyView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
