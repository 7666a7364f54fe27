package maps;

/** What the map shows. */
public enum MapMode {
    WEATHER_CONDITION, TIDE, EPHEMERIS
}
