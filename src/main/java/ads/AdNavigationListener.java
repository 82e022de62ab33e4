package ads;

import android.content.Intent;

/** Opens the next screen once the ad manager is done. */
public interface AdNavigationListener {
    void openActivity(Intent intent);
}
