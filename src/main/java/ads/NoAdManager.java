package ads;

/** For users without ads: opens the stored intent at once. */
public class NoAdManager extends AdManager {
    private final AdNavigationListener listener;

    public NoAdManager(AdNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        listener.openActivity(intent);
    }
}
