/*
 * Shows the splash layout and sets the shared GlobalClass state to "true". After a fixed delay it
 * either shows the interstitial ad held by that state or goes straight to MainActivity. handler is
 * kept as a field so that onDestroy can cancel the pending run.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Splash extends BaseActivity {

    public Intent mainIntent;
    public GlobalClass globalState;
    /**
     * Created in onCreate on the main thread, so the delayed Runnable runs on that thread.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        globalState = GlobalClass.getInstanceSync();
        globalState.setState("true");

        // Runs once after 6000 ms (6 s). MainActivity opens directly only when isLoaded() is false.
        // Otherwise show() is called and the callback registered below starts MainActivity and
        // finishes.
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                try {
                    if (globalState.interstitialAd.isLoaded()) {
                        globalState.interstitialAd.show();
                    } else {
                        mainIntent = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                    // The listener is attached after show() is called. onAdClosed requests a new
                    // ad on the same shared interstitial object before opening MainActivity.
                    globalState.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            globalState.interstitialAd.loadAd(adRequest);
                            mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    });
                } catch (Exception e) {
                    // A failure is logged, and MainActivity opens unless it already has.
                    Log.e("Error", String.valueOf(e));
                    if (!isFinishing()) {
                        mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }
                }
            }
        }, 6000);
    }

    @Override
    public void onDestroy() {
        // A splash left before the 6 s opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
