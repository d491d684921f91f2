// Stand-in for Fabric (io.fabric.sdk.android.Fabric), under the obfuscated name the app calls:
// a(Context, kits...) = Fabric.with. It starts each kit once with the application context.
package a.a.a.a;

import android.content.Context;

import com.b.a.a_2;

public final class e {
    private static boolean started;

    private e() {
    }

    public static synchronized void a(Context context, a_2... kits) {
        if (started) {
            return;
        }
        started = true;
        for (a_2 kit : kits) {
            kit.start(context.getApplicationContext());
        }
    }
}
