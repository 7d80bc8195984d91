// Stand-in for the ad SDK's ad listener (obfuscated name): every callback is an empty hook.
package e.d.b.b.a;

public abstract class b {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void m() {
    }
}
