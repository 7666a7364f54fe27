package app.weather;

/** An ad network. */
public enum AdNetwork {
    ADMOB, FACEBOOK
}
