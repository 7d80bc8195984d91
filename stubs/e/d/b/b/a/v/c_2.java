// Stand-in for the ad SDK's initialization listener (obfuscated name).
package e.d.b.b.a.v;

public interface c_2 {
    void a(b status);
}
