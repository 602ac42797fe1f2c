/*
 * Sets up PDFBox resources and mobile ads once per process, and keeps one interstitial ad loading
 * for the whole app. The public static flags fileSelectedIcon and converting are set from outside
 * this class. The tests reset fileSelectedIcon and poll converting.
 */
package pdf.compressor.application;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

public class AppController extends Application {

    public static boolean fileSelectedIcon;
    public static boolean converting;
    private static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        PDFBoxResourceLoader.init(this);
        MobileAds.initialize(this);
        interstitialAd = new InterstitialAd(this);
        // Google's published sample interstitial unit.
        interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    private static void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one is ready. Otherwise it starts a load unless one is already
     * running, so callers never block. Once the ad is closed, the listener loads the next one.
     */
    public static void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading()) {
            loadInterstitial();
        }
    }
}
