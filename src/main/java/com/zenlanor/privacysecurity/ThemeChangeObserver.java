package com.zenlanor.privacysecurity;

/**
 * The theme preview's ThemeRemoveListener.
 */
final class ThemeChangeObserver extends ThemeRemoveListener {
    ThemeChangeObserver(ThemeApplyActivity activity) {
        super(activity);
    }
}
