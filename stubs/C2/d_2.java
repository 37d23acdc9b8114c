// Stand-in for the ad-consent SDK's request parameters and their builder (names kept as given).
// The consent stand-in asks no server, so the parameters carry nothing it would read.
package C2;

public class d_2 {

    public static class a_2 {

        /** Sets whether the user is under the age of consent. */
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
