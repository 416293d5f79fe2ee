/*
 * Shows a just-saved picture whose file path arrives in the "path" intent extra, offers buttons to
 * share it with three specific apps or with any app, and fills a three-column grid with entries
 * read from the "Trending" node of Firebase Realtime Database. onCreate calls initViews, which
 * loads the picture, wires the click listeners and starts loadTrending; it then loads a banner ad
 * and sets fragmentManager. Each share button goes through showAdThen, which covers the screen
 * with an InterstitialFragment while an interstitial ad loads, then runs the share once the ad is
 * closed or fails to load. Back opens an exit dialog on the first press and leaves on later ones.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telmelix.ca.selfie.camera.ExitDialog;
import com.telmelix.ca.selfie.camera.R;
import com.telmelix.ca.selfie.camera.adapter.ImageAdapter;
import com.telmelix.ca.selfie.camera.model.TrendingItem;
import com.telmelix.ca.selfie.camera.fragment.InterstitialFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Candy_SavedActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backIcon, savedImage, fbButton, instaButton, whatsappButton, moreButton, adIcon;
    String imagePath;
    File imageFile;
    Uri imageUri;

    FragmentManager fragmentManager;
    InterstitialFragment fragment;
    /**
     * Store link sent as EXTRA_TEXT with the Facebook, Instagram and WhatsApp shares.
     */
    String shareUrl = "https://play.google.com/store/apps/details?id=com.telmelix.ca.selfie.camera";
    private RecyclerView recyclerView; //Firebase images
    private ImageAdapter adapter;
    private FirebaseDatabase database;
    private DatabaseReference reference;
    private List<TrendingItem> images = new ArrayList<>();
    /**
     * Static, so one count is shared by every instance of this activity and kept for the life of
     * the process; onBackPressed compares it with 1.
     */
    private static long backPressCount;
    boolean ready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_saved);
        // Read before initViews, which builds a File from it; if the extra is missing the value is
        // null, and new File then throws NullPointerException.
        imagePath = getIntent().getStringExtra("path");
        initViews();

        AdView mAdView = findViewById(R.id.ad_view);
        mAdView.loadAd(new AdRequest.Builder().build());
        fragmentManager = getSupportFragmentManager();
    }

    private void initViews(){
        backIcon= findViewById(R.id.icBack);
        savedImage= findViewById(R.id.imgSaved);
        fbButton= findViewById(R.id.btnFb);
        instaButton= findViewById(R.id.btnInsta);
        whatsappButton= findViewById(R.id.btnWatsap);
        moreButton= findViewById(R.id.btnMore);
        adIcon= findViewById(R.id.icAd2);
        recyclerView= findViewById(R.id.rv_data);

        //show images
        imageFile = new File(imagePath);
        // From API 24 the URI is parsed from the plain path string instead of being built with
        // Uri.fromFile; either way setImageURI below loads the picture from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = Uri.parse(imageFile.toString());
        }
        else{
            imageUri = Uri.fromFile(imageFile);
        }


        savedImage.setImageURI(imageUri);

        backIcon.setOnClickListener(this);
        fbButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Runs only after recyclerView is assigned above, because the Firebase callback fills that
        // view.
        loadTrending();
    }

    private void loadTrending() {

        database = FirebaseDatabase.getInstance();
        // addValueEventListener stays registered, so onDataChange runs once with the current data
        // and again after each later change under "Trending".
        reference = database.getReference("Trending");
        // Final and created once per call; each data change clears it before adding the new
        // entries.
        final List<TrendingItem> trendingItems = new ArrayList<>();
        // Read from the database
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                try {
                    // A missing node gives a null value, and the grid is then left as it was.
                    if (dataSnapshot.getValue()!=null)
                    {
                        trendingItems.clear();

                        for (com.google.firebase.database.DataSnapshot itemSnapshot : dataSnapshot.getChildren()) {
                            TrendingItem trendingItem = new TrendingItem();
                            // Each child needs id, logo, name and url; a missing field makes
                            // getValue() null so toString throws, and a non-numeric id makes
                            // Integer.valueOf throw; either is caught below, and the adapter is
                            // not rebuilt for that update.
                            trendingItem.setId(Integer.valueOf(itemSnapshot.child("id").getValue().toString()));
                            trendingItem.setLogo(itemSnapshot.child("logo").getValue().toString());
                            trendingItem.setName(itemSnapshot.child("name").getValue().toString());
                            trendingItem.setUrl(itemSnapshot.child("url").getValue().toString());
                            trendingItems.add(trendingItem);
                        }

                        // The order is reshuffled on each update, and each update sets a new
                        // 3-column GridLayoutManager and a new ImageAdapter over the refilled
                        // list.
                        Collections.shuffle(trendingItems);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new GridLayoutManager(Candy_SavedActivity.this.getApplicationContext(), 3));
                        adapter = new ImageAdapter(Candy_SavedActivity.this, trendingItems);
                        recyclerView.setAdapter(adapter);
                        Log.d("firebaseImages", "firebaseImages");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }



            // A cancelled read is ignored, so the last grid shown stays in place.
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        });
    }


    /**
     * Adds the cover fragment at once through the synchronous r.run() call, so fragment is set
     * before any ad callback uses it. A new interstitial is then loaded; the cover is closed when
     * the ad shows or fails, and onDone runs after the ad is closed or when loading fails.
     */
    void showAdThen(final Runnable onDone) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                showSavedFragment();
            }
        };
        r.run();
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (ad.isLoaded()) {
                    ad.show();
                    fragment.close();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the share still runs, so a missing ad does not block it.
                fragment.close();
                if (onDone !=null)
                    onDone.run();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (onDone !=null)
                    onDone.run();
            }

        });
    }

    /**
     * Each call stores a new InterstitialFragment in the field that showAdThen later closes, and
     * adds it on top of android.R.id.content, the activity's root content view.
     */
    public void showSavedFragment() {
        fragment = new InterstitialFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction is pushed to the back stack so Back pops the holder.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Only this method changes the count and it only adds, so the first press shows ExitDialog
        // and every later press goes to the default Back handling.
        backPressCount++;
        if(backPressCount==1) {
            final ExitDialog exitDialog = new ExitDialog(Candy_SavedActivity.this);
            exitDialog.show();
            // The dialog is widened to the screen width and sized to its content in height, after
            // show().
            exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else if(backPressCount>1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The four share buttons pass their share to showAdThen so it runs only after the ad step
        // ends; icBack calls the superclass Back directly, skipping the exit dialog and the
        // counter.
        switch (v.getId()){
            case R.id.btnFb:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            // The saved file goes as a file URI in EXTRA_STREAM along with the
                            // store link; setPackage sends it to one app only, and if that app is
                            // not installed startActivity throws ActivityNotFoundException, which
                            // is caught and shown as a toast.
                            Uri screenshotUri = Uri.fromFile(new File(imagePath));
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            sharingIntent.setPackage("com.facebook.katana");
                            startActivity(sharingIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Candy_SavedActivity.this, getString(R.string.fb_app_not_found), Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;

            case R.id.btnInsta:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        try {Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            Uri screenshotUri = Uri.fromFile(new File(imagePath));
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            // Same send as the Facebook case, limited to the Instagram package.
                            sharingIntent.setPackage("com.instagram.android");
                            startActivity(sharingIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Candy_SavedActivity.this, getString(R.string.insta_app_not_found), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                break;

            case R.id.btnWatsap:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            Uri screenshotUri = Uri.fromFile(new File(imagePath));
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            // Same send again, limited to the WhatsApp package.
                            sharingIntent.setPackage("com.whatsapp");
                            startActivity(sharingIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Candy_SavedActivity.this, getString(R.string.wtsapp_app_not_found), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                break;

            case R.id.btnMore:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SimpleDateFormat s_df = new SimpleDateFormat("ddMMyyyy_HHmmss");
                            String date = s_df.format(new Date());
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            Uri screenshotUri = Uri.fromFile(new File(imagePath));
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.telmelix.ca.selfie.camera");
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            // No package is set here, so any app that accepts an image ACTION_SEND
                            // can receive it.
                            startActivity(sharingIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Candy_SavedActivity.this, getString(R.string.insta_app_not_found), Toast.LENGTH_LONG).show();
                        }

                    }
                });

                break;
            case R.id.icAd2:
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                startActivity(intent);
                break;
            case R.id.icBack:
                super.onBackPressed();
                break;
        }
    }
}
