package n2;

import android.os.Bundle;

/** Stand-in for AdMob's ad request (shrunk name): keeps the network extras that it was built with. */
public class f_2 {

    public final Bundle extras;

    f_2(Bundle extras) {
        this.extras = extras;
    }

    /** Its builder. */
    public static class a_2 {

        private Bundle extras;

        /** Adds network extras, such as "npa" for a non-personalized request. */
        public a_2 b(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public f_2 c() {
            return new f_2(extras);
        }
    }
}
