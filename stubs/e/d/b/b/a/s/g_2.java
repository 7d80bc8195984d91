// Stand-in for the ad SDK's native ad (obfuscated name): none is ever made.
package e.d.b.b.a.s;

public class g_2 {
    public interface a {
        void a(g_2 nativeAd);
    }
}
