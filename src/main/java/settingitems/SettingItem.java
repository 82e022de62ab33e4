package settingitems;

import android.view.View;

/** One part of the item-based settings screen: it binds its own views, shows its value and stores a change. */
public abstract class SettingItem {

    /** Finds this item's views under the screen's content root. */
    public abstract void bindViews(View root);

    /** Shows the current value and sets the listeners; every item has bound its views by then. */
    public abstract void setup();

    /** Stores what changed; called when the screen is left. */
    public void pause() {
    }
}
