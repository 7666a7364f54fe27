package app.weather;

/** A colour theme. */
public enum Theme {
    WINTER
}
