/*
 * Names the options-menu resource that the app inflates.
 */
package res;

import com.bririzo.allelectronicradiodance.R;

/** Menu ids that the app's code inflates, each the aapt-made R id. */
public final class MenuIds {
    public static final int mainMenu = R.menu.main_menu;

    private MenuIds() {
    }
}
