package l4;

/** Stand-in for the tasks library's completion listener (shrunk name). */
public interface d_2<T> {

    void a(i_2<T> task);
}
