/*
 * Carries a NavigationView through EventBus; subscribers read it back with getNavigationView.
 */
package aldanor.news;

import com.google.android.material.navigation.NavigationView;

public class BusEventBottomMenuLoaded {

    NavigationView navigationView;

    public BusEventBottomMenuLoaded(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }
}
