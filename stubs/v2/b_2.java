package v2;

/** Stand-in for AdMob's interstitial load callback (shrunk name). */
public interface b_2 {

    /** The ad failed to load. */
    void a(n2.l_2 adError);

    /** The ad loaded. */
    void b(a_2 ad);
}
