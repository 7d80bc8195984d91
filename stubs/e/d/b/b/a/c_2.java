// Stand-in for the ad SDK's native ad loader (obfuscated name): nothing loads, the listener gets an error.
package e.d.b.b.a;

import android.content.Context;

import e.d.b.b.a.s.g_2;

public class c_2 {
    public static final int ERROR_NO_FILL = 3;

    private final b listener;

    c_2(b listener) {
        this.listener = listener;
    }

    public void a(d_2 request) {
        if (listener != null) {
            listener.a(ERROR_NO_FILL);
        }
    }

    public static class a {
        private b listener;

        public a(Context context, String adUnitId) {
        }

        public a a(g_2.a onLoaded) {
            return this;
        }

        public a a(b listener) {
            this.listener = listener;
            return this;
        }

        public a a(e.d.b.b.a.s.b options) {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
