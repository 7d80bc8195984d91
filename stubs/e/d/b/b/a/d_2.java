// Stand-in for the ad SDK's ad request (obfuscated name): carries nothing.
package e.d.b.b.a;

public class d_2 {
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
