// Stand-in for the ad SDK's native ad options (obfuscated name): carries nothing.
package e.d.b.b.a.s;

public class b {
    public static class a {
        public b a() {
            return new b();
        }
    }
}
