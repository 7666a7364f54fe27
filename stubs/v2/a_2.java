package v2;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for AdMob's interstitial ad (shrunk name); ads are not rebuilt: every load succeeds, and showing
 * the ad tells its callback that it was shown and then dismissed. The ad keeps the request that loaded it.
 */
public class a_2 {

    public final n2.f_2 request;
    private n2.k_2 callback;

    a_2(n2.f_2 request) {
        this.request = request;
    }

    /** Loads an ad for that unit. */
    public static void a(Context context, String unitId, n2.f_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2(request));
    }

    /** Sets the full-screen callback. */
    public void b(n2.k_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad. */
    public void d(Activity activity) {
        callback.e();
        callback.b();
    }
}
