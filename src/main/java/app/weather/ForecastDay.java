package app.weather;

/** A day of the forecast. */
public enum ForecastDay {
    NONE, DAY_ONE, DAY_TWO, DAY_THREE, DAY_FOUR, DAY_FIVE, DAY_SIX, DAY_SEVEN
}
