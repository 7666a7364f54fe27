package l4;

/** Stand-in for the tasks library's finished task (shrunk name): its result or its exception. */
public class i_2<T> {

    private final T result;
    private final Exception exception;

    public i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Tells the listener that the task is complete. */
    public i_2<T> d(d_2<T> listener) {
        listener.a(this);
        return this;
    }

    public boolean q() {
        return exception == null;
    }

    public T m() {
        return result;
    }

    public Exception l() {
        return exception;
    }
}
