package app.weather;

/** A temperature unit. */
public enum TemperatureUnit {
    C, F
}
