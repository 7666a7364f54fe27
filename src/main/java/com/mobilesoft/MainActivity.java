/*
 * Main screen that defers to the shared settings service: onCreate points it at the saved main
 * server, attaches the activity and subscribes, so each settings change retitles the screen with
 * the displayed city. Back presses go to the settings' navigation handling instead of finishing
 * directly.
 */
package com.mobilesoft;

import android.app.Activity;
import android.os.Bundle;

import com.mobilesoft.algeriaweather.R;

import app.weather.AppSettings;
import app.weather.NavigationEvent;
import app.weather.SettingsListener;
import app.weather.WeatherSettings;
import services.ServiceLocator;

/** The main screen: the forecast web view, titled with the displayed city. */
public class MainActivity extends Activity implements SettingsListener {

    private AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = (AppSettings) ServiceLocator.lookup(WeatherSettings.class.getName());
        settings.setServerHost(settings.getMainServer(this));
        settings.attachActivity(this);
        settings.addListener(this);
    }

    @Override
    public void onSettingsChanged() {
        setTitle(settings.getDisplayedCity());
    }

    @Override
    public void onBackPressed() {
        settings.handleNavigation(NavigationEvent.BACK_PRESSED, null, this);
    }

    public void navigateBack() {
        // Calls the framework's back behaviour directly; calling this class's onBackPressed would
        // route through the settings again.
        super.onBackPressed();
    }
}
