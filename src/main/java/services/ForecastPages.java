package services;

import java.util.Locale;

import app.weather.AppSettings;
import app.weather.ForecastDay;

/** The ids of the forecast pages. */
public class ForecastPages {

    /** The id of the day's page in the settings' current map mode, such as "tide2". */
    public static String pageId(ForecastDay day, AppSettings settings) {
        return settings.getDisplayMode().name().toLowerCase(Locale.ROOT) + day.ordinal();
    }
}
