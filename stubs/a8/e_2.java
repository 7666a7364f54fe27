package a8;

/** Stand-in for the HTTP client library's callback (shrunk name): gets the error or the result. */
public interface e_2<T> {

    void a(Exception ex, T result);
}
