package l8;

import android.content.Context;

/** Stand-in for the HTTP client library's entry point (shrunk name): starts requests. */
public class j_2 {

    public static j_2 o(Context context) {
        return new j_2();
    }

    /** Starts a request with that method to that URL. */
    public n8.b_2 a(String method, String url) {
        return new n8.b_2(method, url);
    }
}
