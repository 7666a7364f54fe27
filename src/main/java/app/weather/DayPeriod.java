package app.weather;

/** A period of a day. */
public enum DayPeriod {
    MORNING, EVENING, NIGHT
}
