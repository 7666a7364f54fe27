package app.weather;

/** A navigation that may show an interstitial. */
public enum NavigationEvent {
    ALERT_MENU_SELECTION, ARTCILE_SELECTION, MAP_MODE_SELECTION, MAP_SLIDING, MENU_SELECTION, PERIOD_SELECTION, BACK_PRESSED
}
