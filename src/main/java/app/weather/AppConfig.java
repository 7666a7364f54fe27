/*
 * Holds one interstitial ad unit id, set at construction and never changed afterwards.
 */
package app.weather;

/** The app's configuration from the server. */
public class AppConfig {

    private final String interstitialAdUnitId;

    public AppConfig(String interstitialAdUnitId) {
        this.interstitialAdUnitId = interstitialAdUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }
}
