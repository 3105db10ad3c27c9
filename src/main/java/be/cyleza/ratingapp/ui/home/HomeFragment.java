/*
 * Shows one randomly chosen app from the Firestore "apps" collection with its image, name and star
 * rating, and offers three actions on it: open its link, start SubmitActivity with the document
 * id, or move on to another app. onCreateView binds the views and starts the first query. Each
 * query's success handler fills documentArrayList and passes one random document to itemView,
 * which rebinds the views and listeners. Next shows the interstitial when one is loaded and
 * fetches a different app after it closes or fails, or fetches one at once when no ad is ready.
 */
package be.cyleza.ratingapp.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import be.cyleza.ratingapp.R;
import be.cyleza.ratingapp.functions.AdRequestFunction;
import be.cyleza.ratingapp.functions.SessionManager;
import be.cyleza.ratingapp.ui.submit.SubmitActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Random;

public class HomeFragment extends Fragment {

    /**
     * These instances are taken when the fragment object is constructed, before any lifecycle
     * call, so firebaseUser is the user signed in at that moment.
     */
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    private ImageView mImageApp;
    private TextView mAppName;
    private RatingBar mMyRating;

    private Button mDownloadButton, mSubmitButton, mNextButton;

    /**
     * Holds the documents of the latest successful query and is rebuilt by each query, so the
     * random pick draws only from that result.
     */
    private ArrayList<DocumentSnapshot> documentArrayList;

    private InterstitialAd interstitialAd;
    private SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad object is created once per fragment instance here, not in onCreateView, so it is
        // not recreated with the view; this must run before onResume asks it to load.
        sessionManager = new SessionManager(getActivity());
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getActivity().getString(R.string.interstitial));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        initView(view);
        // Views must be bound before loadData, because its callback writes into them; the fetch is
        // asynchronous, so the view is returned before any data shows.
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ad is requested on every resume, the first included, so one may be ready by the
        // time Next is pressed; whether it is personalized comes from sessionManager.
        interstitialAd.loadAd(AdRequestFunction.adRequest(sessionManager.isAdsPersonalized()));
    }

    private void loadData() {
        documentArrayList = new ArrayList<>();
        firestore.collection("apps")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        // An empty collection leaves the views as inflated and no button gets a
                        // listener; the guard also keeps nextInt from receiving 0, which would
                        // throw.
                        if (querySnapshot.getDocuments().size() > 0) {

                            for (int i = 0; i < querySnapshot.getDocuments().size(); i++) {
                                documentArrayList.add(querySnapshot.getDocuments().get(i));
                            }

                            Random random = new Random();
                            // nextInt(n) yields 0 to n-1, so with 5 documents the index is one of
                            // 0 to 4, each equally likely.
                            int randomNum = random.nextInt(documentArrayList.size());
                            DocumentSnapshot documentSnapshot = documentArrayList.get(randomNum);

                            itemView(documentSnapshot);
                        }
                    }
                });
    }

    /**
     * Rebinds all views and replaces all click listeners, so every button acts on the item shown
     * most recently. An item that arrives after the fragment has left its activity is dropped.
     */
    private void itemView(DocumentSnapshot item) {
        if (getActivity() == null) {
            return;
        }

        Glide.with(getActivity())
                .load(item.getString("image"))
                .into(mImageApp);

        mAppName.setText(item.getString("name"));
        // getLong gives a Long that is unboxed and widened to the float setRating takes, so a
        // stored 4 becomes 4.0 stars.
        mMyRating.setRating(item.getLong("min_stars"));

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket(item.getString("link"));
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubmitActivity.class);
                // Only the document id is passed; SubmitActivity reads it back under the same
                // "appID" key.
                intent.putExtra("appID", item.getId());
                startActivity(intent);
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no ad is ready, the next app loads immediately and no ad listener is set.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    loadDataWithoutCurrentApp(item.getString("link"));
                    return;
                }
                // The listener is set for the ad shown, so its callbacks use this item's link, and
                // dropped when that ad closes, so a later ad request's failure skips no app.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAd.setAdListener(null);
                        loadDataWithoutCurrentApp(item.getString("link"));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loadDataWithoutCurrentApp(item.getString("link"));
                    }
                });
            }
        });
    }

    private void initView(View view) {
        mImageApp = view.findViewById(R.id.imageApp);
        mAppName = view.findViewById(R.id.appName);
        mMyRating = view.findViewById(R.id.MyRating);

        mDownloadButton = view.findViewById(R.id.downloadButton);
        mSubmitButton = view.findViewById(R.id.SubmitButton);
        mNextButton = view.findViewById(R.id.NextButton);
    }

    /**
     * Fetches every app whose "link" differs from the given one, so Next never redraws the app
     * just shown; Firestore's not-equal filter also leaves out documents that have no "link"
     * field. With only one app in the collection the result is empty, nothing is rebound, and the
     * current app and its listeners stay.
     */
    private void loadDataWithoutCurrentApp(String link) {
        firestore.collection("apps")
                .whereNotEqualTo("link", link)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        if (querySnapshot.getDocuments().size() > 0) {

                            // Only pick from the apps other than the current one
                            documentArrayList.clear();
                            for (int i = 0; i < querySnapshot.getDocuments().size(); i++) {
                                documentArrayList.add(querySnapshot.getDocuments().get(i));
                            }

                            Random random = new Random();
                            int randomNum = random.nextInt(documentArrayList.size());
                            DocumentSnapshot documentSnapshot = documentArrayList.get(randomNum);

                            itemView(documentSnapshot);
                        }
                    }
                });
    }

    /**
     * Hands the stored link to whatever activity handles ACTION_VIEW for it; if none resolves,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void launchMarket(String link) {
        Uri uri = Uri.parse(link);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getActivity().startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
