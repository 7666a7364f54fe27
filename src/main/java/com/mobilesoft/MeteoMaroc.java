package com.mobilesoft;

import android.app.Application;
import android.content.Context;

import app.weather.CityRepository;
import app.weather.WeatherSettings;
import services.ServiceLocator;

/** The application: registers the shared services at start. */
public class MeteoMaroc extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The settings' constructor looks the repository up
        ServiceLocator.register(CityRepository.class.getName(), new CityRepository());
        ServiceLocator.register(WeatherSettings.class.getName(), new WeatherSettings());
    }
}
