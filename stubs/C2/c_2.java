// Stand-in for the ad-consent SDK's consent information (names kept as the app's code gives them).
// Nothing is asked of a server: an update succeeds at once and ads may be requested after it.
package C2;

import android.app.Activity;

public class c_2 {

    /** Called when the consent information has been updated. */
    public interface a_2 {
        void a();
    }

    /** Called with the error when the update fails. */
    public interface b_2 {
        void a(e_2 error);
    }

    private boolean updated;

    /** Updates the consent information with the request parameters, then answers onSuccess. */
    public void a(Activity activity, d_2 parameters, a_2 onSuccess, b_2 onFailure) {
        updated = true;
        onSuccess.a();
    }

    /** Whether ads may be requested: only once the consent information has been updated. */
    public boolean b() {
        return updated;
    }
}
