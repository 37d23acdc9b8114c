// Stand-in for the ad-consent SDK's entry points (name kept as given). It has no consent forms:
// the form shown when required is never required, and the privacy options form answers an error.
package C2;

import android.app.Activity;
import android.content.Context;

public class f_2 {

    /** Called when a consent form is dismissed, with the error or null. */
    public interface a_2 {
        void a(e_2 error);
    }

    private static c_2 consentInformation;

    /** The app's consent information, one for the process. */
    public static synchronized c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    /** Shows the consent form if one is required; none is, so the listener answers at once. */
    public static void b(Activity activity, a_2 listener) {
        listener.a(null);
    }

    /** Shows the privacy options form; this stand-in has none and answers an error. */
    public static void c(Activity activity, a_2 listener) {
        listener.a(new e_2());
    }
}
