package app.weather;

/** Told when the settings change. */
public interface SettingsListener {

    void onSettingsChanged();
}
