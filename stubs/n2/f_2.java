package n2;

/** Stand-in for AdMob's ad request (shrunk name). */
public class f_2 {

    /** Its builder. */
    public static class a_2 {

        public f_2 c() {
            return new f_2();
        }
    }
}
