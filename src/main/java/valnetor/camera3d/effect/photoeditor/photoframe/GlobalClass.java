/*
 * Application subclass that stores itself in a static field during onCreate and starts loading one
 * interstitial ad, using the ginterstitial resource, at app startup. It also holds a string state,
 * which enableStateAfterDelay sets to "true" after 22 seconds.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GlobalClass extends Application {

    public static GlobalClass instance = null;
    public InterstitialAd interstitialAd;
    public String state;

    public static GlobalClass getInstance() {
        return instance;
    }

    /**
     * Same result as getInstance, but synchronized on the class. instance stays null until
     * onCreate has run.
     */
    public static synchronized GlobalClass getInstanceSync() {
        return instance;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;

    }

    public void enableStateAfterDelay() {
        // The Handler binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                GlobalClass.getInstance().setState("true");
            }
        }, 22000);
    }

    public void onCreate() {
        super.onCreate();
        instance = this;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ginterstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
