package app.navigation;

/** One row of the navigation drawer: the screen it opens, its title and its icon (0 for none). */
public class NavigationItem {

    private final Class<?> activityClass;
    private final int titleRes;
    private final int iconRes;

    public NavigationItem(Class<?> activityClass, int titleRes, int iconRes) {
        this.activityClass = activityClass;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    int getTitleRes() {
        return titleRes;
    }

    int getIconRes() {
        return iconRes;
    }
}
