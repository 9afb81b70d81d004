// Stand-in for the ads SDK's full-screen ad: loading always succeeds, and a loaded ad shows as a
// plain dialog whose positive button follows the ad and whose negative button closes it.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("A stand-in ad.")
                .setCancelable(false)
                .setPositiveButton("Open", (dialog, which) -> {
                    listener.onAdLeftApplication();
                    listener.onAdClosed();
                })
                .setNegativeButton("Close", (dialog, which) -> listener.onAdClosed())
                .show();
    }
}
