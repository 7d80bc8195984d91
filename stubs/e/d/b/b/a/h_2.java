// Stand-in for the ad SDK's interstitial ad (obfuscated name): nothing ever loads.
package e.d.b.b.a;

import android.content.Context;

public class h_2 {
    public h_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
    }

    public void a(b listener) {
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
