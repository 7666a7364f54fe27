/*
 * Immutable forecast record holding only a city name fixed at construction.
 */
package app.weather;

/** A city's forecast. */
public class CityForecast {

    private final String cityName;

    public CityForecast(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
