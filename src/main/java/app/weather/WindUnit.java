package app.weather;

/** A wind speed unit. */
public enum WindUnit {
    KMPH, MPH
}
