package n2;

/** Stand-in for AdMob's ad load error (shrunk name). */
public class l_2 {
}
