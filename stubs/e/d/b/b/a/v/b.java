// Stand-in for the ad SDK's initialization status (obfuscated name): carries nothing.
package e.d.b.b.a.v;

public class b {
}
