package backend;

import android.app.TabActivity;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part for tabbed screens, configured in robolectric.properties: Robolectric's own shadows
 * differ from a device where the app's TabActivity screens rely on it.
 */
public class TabShadows {

    /** getTabHost hands back the tab host of the content view (@android:id/tabhost), not a plain TabHost of its own. */
    @Implements(TabActivity.class)
    public static class OfTabActivity extends ShadowTabActivity {
        @RealObject
        private TabActivity activity;

        @Implementation
        @Override
        protected TabHost getTabHost() {
            return (TabHost) activity.findViewById(android.R.id.tabhost);
        }
    }

    /** getCurrentView is null while no tab is current (none added yet), as on a device. */
    @Implements(TabHost.class)
    public static class OfTabHost extends ShadowTabHost {
        @Implementation
        @Override
        protected View getCurrentView() {
            try {
                return super.getCurrentView();
            } catch (IndexOutOfBoundsException noTab) {
                return null;
            }
        }
    }
}
