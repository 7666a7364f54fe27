package n8;

import java.util.List;
import java.util.Map;

/** Stand-in for the HTTP client library's request builder (shrunk name). */
public class b_2 {

    final String method;
    final String url;
    int timeout;

    public b_2(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Sets the connect and read timeout in milliseconds. */
    public b_2 b(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Sets the form parameters sent as the body. */
    public c_2 f(Map<String, List<String>> params) {
        return new c_2(this, params);
    }
}
