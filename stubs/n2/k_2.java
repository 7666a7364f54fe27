package n2;

/** Stand-in for AdMob's full-screen content callback (shrunk name). */
public interface k_2 {

    /** The ad was dismissed. */
    void b();

    /** The ad was shown. */
    void e();
}
