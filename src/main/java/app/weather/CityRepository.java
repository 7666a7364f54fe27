/*
 * Maps city ids to forecasts in a HashMap; put overwrites an id's earlier entry and find gives
 * null for unknown ids.
 */
package app.weather;

import java.util.HashMap;
import java.util.Map;

/** The city forecasts kept by city id. */
public class CityRepository {

    private final Map<String, CityForecast> forecasts = new HashMap<String, CityForecast>();

    public void put(String cityId, CityForecast forecast) {
        forecasts.put(cityId, forecast);
    }

    public CityForecast find(String cityId) {
        return forecasts.get(cityId);
    }
}
