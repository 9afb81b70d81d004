/*
 * Lets the user pick one of several bundled videos and set it as a live wallpaper through
 * VideoWallpaper, after copying the asset to the external storage root. At start, two integers are
 * fetched in the background: intervaloAnuncio paces the first interstitial across wallpaper
 * changes, and activador, when 1, restyles four buttons so they apply the file with the sd suffix
 * and offer the second interstitial instead. Leaving the app from that second interstitial sets
 * checkboton, which is saved in "MYPREFS" so the restyling is skipped on later launches. A
 * countdown in ponerWallpaper opens a rating dialog, and the result is saved as valora.
 */
package com.Brarerio.LiveWallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.geniusapps.videowallpaper.VideoWallpaper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity implements RatingDialogListener {

    private VideoWallpaper mVideoWallpaper;
    private File file;
    /**
     * Counts down once per ponerWallpaper call, and the rating dialog opens on the call that finds
     * it at 0. Starting at 5, the calls see 5, 4, 3, 2, 1 and then 0, so the sixth call prompts;
     * the reset to 10 makes the next prompt come 11 calls later. It is not saved, so each new
     * activity starts again at 5.
     */
    private int muestraValoracion=5;
    /**
     * Wallpaper changes left before the first interstitial shows. It stays 0 until the interval
     * arrives, so a change made before then shows the ad at once.
     */
    private int anuncio;
    /**
     * Value reloaded into anuncio after each ad, taken from the URL1 response; it is 0 on a failed
     * request or a non-numeric body.
     */
    private int intervaloAnuncio;
    /**
     * Taken from the URL2 response and 0 until the response arrives. With 1, SelectUnlock routes
     * to the sd file until unlocked; with 0, it sets the full video; any other value matches
     * neither branch.
     */
    private int activador;
    /**
     * Once true, the rating dialog is never shown again, and it is read back from "MYPREFS" on
     * each create.
     */
    private Boolean valora = false;
    private Boolean activarPubli = true;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;
    /**
     * True once the unlock flow in FinalizarFlujo has run; it is saved so the full videos stay
     * available after a restart.
     */
    public Boolean checkboton = false;
    SharedPreferences sharedPreferences;
    /**
     * Records that the user left the app from the second interstitial. Its close handler reads
     * this to choose between unlocking and the error dialog.
     */
    public Boolean interstitialAdClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mVideoWallpaper = new VideoWallpaper();

        //Carga las preferencias
        sharedPreferences = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        valora = sharedPreferences.getBoolean("valora", false);
        checkboton = sharedPreferences.getBoolean("checkboton", false);
        // Restores the normal button look before the remote check. The activador callback also
        // skips BlockButton when this flag is set.
        if(checkboton){
            ClearButton();
        }

        //Configura One Signal
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();


        //Inicia ADs
        MobileAds.initialize(this, getResources().getString(R.string.ADS_App_ID));
        // Crear Adbanner
        mAdView = findViewById(R.id.adView);
        // The "T" maximum content rating is attached only to the banner request; the interstitial
        // requests are built without it.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "T");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);

        // Define Fullscreen Ad

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ADS_Interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after every close so the next countdown hit in ponerWallpaper has a fresh ad
        // ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.ADS_Interstitial_id2));
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        // A close is treated as success only if the user left the app from the ad first. A plain
        // close shows the error dialog and loads a new ad, so the user can try again from the sd
        // dialog.
        mInterstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if(interstitialAdClicked) {
                    FinalizarFlujo();
                } else {
                    RepetirFlujo();
                    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                }
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                interstitialAdClicked = true;
            }

        });

        //Descarga intervalo de anuncios intersiciales

        OkHttpClient client = new OkHttpClient();
        final String url = getResources().getString(R.string.URL1);
        Log.d("URL=================",url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the main thread, which is why the parsed value is posted
        // with runOnUiThread. A response that is not successful changes nothing, so the fields
        // keep 0.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                anuncio = 0;
                intervaloAnuncio = 0;
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String myResponse = response.body().string();
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // trim drops surrounding whitespace such as a trailing newline: a
                                // body of "3\n" gives 3, while "abc" falls to 0.
                                intervaloAnuncio = Integer.parseInt(myResponse.trim());
                            } catch (NumberFormatException e) {
                                intervaloAnuncio = 0;
                            }
                            // With an interval of 3, anuncio runs 3, 2, 1, 0 over successive
                            // calls, so the fourth change shows the ad and then the count starts
                            // again at 3.
                            anuncio = intervaloAnuncio;

                        }
                    });
                }
            }
        });

        //Descarga el activador de bloqueo de botones

        OkHttpClient client2 = new OkHttpClient();
        final String url2 = getResources().getString(R.string.URL2);
        Request request2 = new Request.Builder()
                .url(url2)
                .build();
        Call call2 = client2.newCall(request2);
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call2, IOException e) {
                e.printStackTrace();
                activador = 0;
            }
            @Override
            public void onResponse(Call call2, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String myResponse2 = response.body().string();

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                activador = Integer.parseInt(myResponse2.trim());
                            } catch (NumberFormatException e) {
                                activador = 0;
                            }

                            // Buttons are restyled only when the server says 1 and this device has
                            // not already unlocked.
                            if(activador==1&&!checkboton) {
                                BlockButton();
                            }

                        }
                    });
                }
            }
        });
    }


    /**
     * Changes buttons 01, 04, 06 and 08, the same four whose handlers go through SelectUnlock.
     * Each gets the unlock text and its sd drawable.
     */
    public void BlockButton() {
        Button button01 = findViewById(R.id.button01);
        button01.setText(R.string.unlock);
        button01.setBackgroundResource(R.drawable.boton1sd);
        Button button04 = findViewById(R.id.button04);
        button04.setText(R.string.unlock);
        button04.setBackgroundResource(R.drawable.boton4sd);
        Button button06 = findViewById(R.id.button06);
        button06.setText(R.string.unlock);
        button06.setBackgroundResource(R.drawable.boton6sd);
        Button button08 = findViewById(R.id.button08);
        button08.setText(R.string.unlock);
        button08.setBackgroundResource(R.drawable.boton8sd);
    }

    /**
     * Reverses BlockButton for the same four buttons, setting a single-space label and the plain
     * drawable.
     */
    public void ClearButton() {
        Button button01 = findViewById(R.id.button01);
        button01.setText(" ");
        button01.setBackgroundResource(R.drawable.boton1);
        Button button04 = findViewById(R.id.button04);
        button04.setText(" ");
        button04.setBackgroundResource(R.drawable.boton4);
        Button button06 = findViewById(R.id.button06);
        button06.setText(" ");
        button06.setBackgroundResource(R.drawable.boton6);
        Button button08 = findViewById(R.id.button08);
        button08.setText(" ");
        button08.setBackgroundResource(R.drawable.boton8);
    }
    /**
     * Not cancelable, so the user must tap the button, which only dismisses it. A new ad is
     * already loading from the close handler.
     */
    public void RepetirFlujo(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.error);
        builder.setCancelable(false);
        builder.setMessage(R.string.txterror);
        builder.setPositiveButton(R.string.txt3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        builder.show();
    }

    /**
     * Saves checkboton with apply so onCreate restores the normal buttons on the next launch. The
     * ad is reloaded even though the flow is finished.
     */
    private void FinalizarFlujo(){

        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
        checkboton = true;
        ClearButton();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checkboton", checkboton);
        editor.apply();

        DialogoDesbloqueo();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams. On an IOException
     * the partial file is deleted, so the next call copies it again.
     */
    private void writeMp4ToNative(File file, InputStream ins) {
        try {
            FileOutputStream outs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while((len = ins.read(buffer))!=-1) {
                outs.write(buffer,0,len);
            }
            outs.flush();
            outs.close();
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    //Selecciona video de assets y lo aplica al wallpaper
    private void ponerWallpaper (String file_videopath){
        // Shows the ad when the countdown reaches 0 and reloads the count; otherwise it only
        // decrements.
        if (anuncio==0){
            mInterstitialAd.show();
            anuncio = intervaloAnuncio;
        } else {
            anuncio--;
        }

        AssetManager assetManager = getAssets();
        // Assets cannot be passed as a file path, so the video is copied to the external storage
        // root once. Any existing file with that name is reused as is; a failed copy leaves none.
        file = new File(Environment.getExternalStorageDirectory()+"/"+file_videopath);

        if (!file.exists()){
            try {
                file.createNewFile();
                InputStream ins = assetManager.open(file_videopath);
                writeMp4ToNative(file,ins);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }


        file = new File(Environment.getExternalStorageDirectory()+"/"+file_videopath);
        // The wallpaper is given the absolute path of the copy, which exists only if the copy
        // above succeeded or was made earlier.
        mVideoWallpaper.setToWallPaper(this, file.getAbsolutePath());

        //Muestra dialogo si es su sexta puesta de wallpaper y no ha valorado
        SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("pagePath", file.toString());
        editor.apply();

        // The prompt is skipped for good once valora is set, but the countdown still decrements on
        // each call.
        if (muestraValoracion==0 && !valora){

            showDialog();
            muestraValoracion = 10;
        }else {
            muestraValoracion--;
        }
    }

    /**
     * Same copy and apply steps as ponerWallpaper, but with no ad countdown and no rating
     * countdown. It ends by offering the unlock ad.
     */
    private void ponerWallpaperSD (String file_videopath){

        AssetManager assetManager = getAssets();
        file = new File(Environment.getExternalStorageDirectory()+"/"+file_videopath);
        if (!file.exists()){
            try {
                file.createNewFile();
                InputStream ins = assetManager.open(file_videopath);
                writeMp4ToNative(file,ins);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        mVideoWallpaper.setToWallPaper(this, file.getAbsolutePath());
        SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pagePath", file.toString());
        editor.apply();
        DialogoInicio();
    }

    /**
     * The positive button shows the second interstitial only if it has loaded; otherwise the tap
     * just closes the dialog. Closing that ad then leads to FinalizarFlujo or RepetirFlujo.
     */
    public void DialogoInicio(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.titlehd);
        builder.setCancelable(false);
        builder.setMessage(R.string.texthd);
        builder.setPositiveButton(R.string.txt3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                if (mInterstitialAd2.isLoaded()) {
                    mInterstitialAd2.show();
                }
            }

        });

        builder.setNegativeButton(R.string.txt4, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        builder.show();
    }

    public void DialogoDesbloqueo(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.congrats);
        builder.setCancelable(false);
        builder.setMessage(R.string.txtcongrats);
        builder.setPositiveButton(R.string.txt3, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        builder.show();
    }


    /**
     * With activador 1, the first file is used once checkboton is set, and the sd file before
     * that. With activador 0, the first file is always used.
     */
    public void SelectUnlock(String file1, String file1sd){
        if(activador==1) {
            if (checkboton) {
                ponerWallpaper(file1);
            } else {

                ponerWallpaperSD(file1sd);

            }
        } else if(activador==0){

            ponerWallpaper(file1);
        }
    }

    /**
     * Buttons 1, 4, 6 and 8 go through SelectUnlock; the others always call ponerWallpaper
     * directly.
     */
    public void boton1(View view) {

        SelectUnlock("spider1.mp4", "spider1sd.mp4");
    }

    public void boton2(View view) {

        ponerWallpaper("spider2.mp4");

    }

    public void boton3(View view) {

        ponerWallpaper("spider3.mp4");

    }

    public void boton4(View view) {

        SelectUnlock("spider4.mp4", "spider4sd.mp4");
    }

    public void boton5(View view) {

        ponerWallpaper("spider5.mp4");

    }

    public void boton6(View view) {
        SelectUnlock("spider6.mp4", "spider6sd.mp4");
    }

    public void boton7(View view) {

        ponerWallpaper("spider7.mp4");
    }

    public void boton8(View view) {
        SelectUnlock("spider8.mp4", "spider8sd.mp4");
    }

    public void boton9(View view) {

        ponerWallpaper("spider9.mp4");
    }

    public void boton10(View view) {

        ponerWallpaper("spider10.mp4");
    }


    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, and it is resumed after super.onResume below.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();

    }

    /**
     * The five note descriptions label ratings 1 to 5 in order, and the stars start at 5.
     */
    private void showDialog() {

        String msg1 = getString(R.string.txt19);
        String msg2 = getString(R.string.txt20);
        String msg3 = getString(R.string.txt21);
        String msg4 = getString(R.string.txt22);
        String msg5 = getString(R.string.txt23);

        new AppRatingDialog.Builder()
                .setPositiveButtonText(R.string.txt15)
                .setNegativeButtonText(R.string.txt4)
                .setNoteDescriptions(Arrays.asList(msg1,msg2,msg3,msg4,msg5))
                .setDefaultRating(5)
                .setTitle(R.string.txt16)
                .setDescription(R.string.txt17)
                .setHint(R.string.txt18)
                .create(this)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int rating, String comment) {

        // A rating of 3 or less only gets message txt14. A rating of 4 or 5 gets txt13, whose
        // button opens the store page.
        if( rating<=3 ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.txt12);
            builder.setCancelable(false);
            builder.setMessage(R.string.txt14);
            builder.setPositiveButton(R.string.txt3, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });


            builder.show();
            valora =true;

        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.txt12);
            builder.setCancelable(false);
            builder.setMessage(R.string.txt13);
            builder.setPositiveButton(R.string.txt3, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The store URL is built from this fixed id, not from getPackageName.
                    final String packageName = "com.Brarerio.LiveWallpaper";
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            builder.show();
            valora = true;

        }

        // Either branch has set valora, so saving it here stops any further prompts, including
        // after a restart.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("valora", valora);
        editor.apply();


    }

    /**
     * Dismissing the dialog leaves valora false, so the prompt returns after the countdown of 10
     * runs out again.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    /**
     * Omitting super.onBackPressed means the back key does nothing here, and the activity is not
     * finished by it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

}
