/*
 * Robolectric tests of the settings service shared through ServiceLocator, driven through
 * MainActivity launches. launch() starts the activity, adds a listener counting change
 * notifications in told and zeroes it. setUp points both servers at a closed local port so loads
 * fail fast unless a test starts the stub forecast server, and idle drains the main looper so
 * results posted from background threads arrive.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mobilesoft.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import forecastapi.ForecastApiServer;
import maps.MapMode;
import services.ForecastPages;
import services.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

    private Application app;
    private SharedPreferences prefs;
    private WeatherSettings settings;
    private CityRepository repository;
    /**
     * Change notifications counted since the last launch.
     */
    private int told;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The same instances the app uses, so forecasts put in repository are what settings sees.
        settings = (WeatherSettings) ServiceLocator.lookup(WeatherSettings.class.getName());
        repository = (CityRepository) ServiceLocator.lookup(CityRepository.class.getName());
        // Nothing listens there: a request fails at once
        settings.saveServers(app, "127.0.0.1:1", "127.0.0.1:1");
    }

    private MainActivity launch() {
        // setup() runs create through resume, so onCreate has attached the activity and set the
        // server host before the test acts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings.addListener(() -> told++);
        // Zeroed after the listener is added, so only changes made by the test count, not any
        // raised during startup.
        told = 0;
        return activity;
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<String>();
        for (City city : settings.getCities()) {
            names.add(city.getName());
        }
        return names;
    }

    /** Runs what background threads posted to the main thread, until told or for at most that long. */
    private void idle(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // Ends early once any notification arrives; with none it runs the full time, which tests
        // use to show a load changed nothing.
        while (told == 0 && System.currentTimeMillis() < deadline) {
            // The sleep gives background threads time to post; idle() then runs only tasks already
            // queued on the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsDisplayedCityAndBackNavigatesBack() {
        MainActivity activity = launch();
        assertSame(activity, settings.getActivity());
        // With no saved preferences the displayed city defaults to Alger.
        assertEquals("Alger", activity.getTitle().toString());
        // Back goes through handleNavigation with no counted navigations, and the activity still
        // ends up finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoresSavedPreferencesOnAttach() {
        // Seeded before launch, so the values are read when onCreate attaches the activity.
        prefs.edit().putString("AlgeriaFrenchCityIdString", "124").putString("algeriafrenchdisplayedfavoriscity", "Oran")
                .putString("temperature", "f").putString("wind", "mph").putBoolean("animatedicons", false).commit();
        launch();
        assertEquals("124", settings.getCityIdString());
        assertEquals("Oran", settings.getDisplayedCity());
        assertEquals(TemperatureUnit.F, settings.getTemperatureUnit());
        assertEquals(WindUnit.MPH, settings.getWindUnit());
        assertFalse(settings.isAnimatedIcons());

        // A ';'-separated list: only the first id, 118, is kept, and the displayed city falls back
        // to Alger although Oran is still saved.
        prefs.edit().putString("AlgeriaFrenchCityIdString", "118;124").commit();
        launch();
        assertEquals("118", settings.getCityIdString());
        assertEquals("Alger", settings.getDisplayedCity());
    }

    @Test
    public void followsPreferenceChanges() {
        MainActivity activity = launch();
        // The commit reaches the settings at once, so the unit and one notification can be checked
        // right after.
        prefs.edit().putString("temperature", "f").commit();
        assertEquals(TemperatureUnit.F, settings.getTemperatureUnit());
        assertEquals(1, told);
        prefs.edit().putString("wind", "mph").commit();
        assertEquals(WindUnit.MPH, settings.getWindUnit());
        prefs.edit().putString("algeriafrenchdisplayedfavoriscity", "Oran").commit();
        assertEquals("Oran", activity.getTitle().toString());

        // Of these commits only 133 is taken: 124, though it has a forecast, and 999, which has
        // none, leave the id at 118.
        repository.put("124", new CityForecast("Oran"));
        repository.put("133", new CityForecast("Tlemcen"));
        prefs.edit().putString("AlgeriaFrenchCityIdString", "124").commit();
        assertEquals("118", settings.getCityIdString());
        prefs.edit().putString("AlgeriaFrenchCityIdString", "999").commit();
        assertEquals("118", settings.getCityIdString());
        prefs.edit().putString("AlgeriaFrenchCityIdString", "133").commit();
        assertEquals("133", settings.getCityIdString());
    }

    @Test
    public void loadsCitiesFromForecastApi() throws Exception {
        HttpServer server = ForecastApiServer.start(0);
        try {
            // The stub as main server, with an empty fallback.
            settings.saveServers(app, "127.0.0.1:" + server.getAddress().getPort(), "");
            launch();
            settings.loadCities("ra");
            // The load runs in the background; idle waits up to 5 s for its single notification.
            idle(5000);
            assertEquals(Arrays.asList("Oran", "Mascara"), cityNames());
            assertEquals("Algérie", settings.getCities().get(0).getCountryName());
            assertEquals(1, told);
        } finally {
            server.stop(0);
        }
        told = 0;
        // The main server's port is now closed, so this load fails: the earlier list stays and no
        // notification comes.
        settings.loadCities("");
        idle(500);
        assertEquals(Arrays.asList("Oran", "Mascara"), cityNames());
        assertEquals(0, told);
    }

    @Test
    public void loadsCitiesFromFirestoreWhenTracking() throws Exception {
        launch();
        settings.setFavoriteCities(Arrays.asList("fst", "118"));
        // With tracking off these favorites yield no list at all.
        settings.loadCities("");
        idle(100);
        assertNull(settings.getCities());

        settings.setTrackingEnabled(true);
        // Tracking on, the same favorites give four cities read through Firestore, with one
        // notification.
        settings.loadCities("");
        idle(5000);
        assertEquals(Arrays.asList("Alger", "Tlemcen", "Béjaïa", "Oran"), cityNames());
        assertEquals("الجزائر", settings.getCities().get(3).getCountryName());
        assertEquals(1, told);
    }

    @Test
    public void backPressShowsInterstitialPastThreshold() {
        MainActivity activity = launch();
        settings.setRefreshing(true);
        InterstitialAd ad = settings.getAdmobInterstitialAd();
        for (int i = 0; i < 3; i++) {
            settings.countNavigation(NavigationEvent.MENU_SELECTION);
        }
        // Three menu selections reach the first threshold: back shows the ad, the ad object is
        // replaced, and the activity still finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNotSame(ad, settings.getAdmobInterstitialAd());

        // From then on the repeat threshold applies
        activity = launch();
        ad = settings.getAdmobInterstitialAd();
        // One selection stays under the repeat threshold, so the same ad object remains after
        // back.
        settings.countNavigation(NavigationEvent.ALERT_MENU_SELECTION);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertSame(ad, settings.getAdmobInterstitialAd());
    }

    @Test
    public void otherNavigationStartsPendingIntent() {
        MainActivity activity = launch();
        Intent intent = new Intent(activity, MainActivity.class);
        settings.handleNavigation(NavigationEvent.ARTCILE_SELECTION, intent, activity);
        assertTrue(intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void setsUpAds() {
        launch();
        // Without accepted consent the request has no extras bundle.
        assertNull(settings.getAdmobInterstitialAd().request.extras);
        assertEquals(0, settings.getAdPriority(AdNetwork.ADMOB));
        assertEquals(1, settings.getAdPriority(AdNetwork.FACEBOOK));

        // Consent accepted without personalized ads: the interstitial is asked for as non-personalized
        settings.setAcceptedConsent(true);
        launch();
        assertEquals("1", settings.getAdmobInterstitialAd().request.extras.getString("npa"));
        settings.setConsentStatus(ConsentStatus.PERSONALIZED);
        assertNull(settings.buildAdRequest().extras);
    }

    @Test
    public void keepsLoadingBookkeeping() {
        launch();
        assertTrue(settings.needsLoading(WeatherSettings.countryForecastKey, "118"));
        settings.markLoaded(WeatherSettings.countryForecastKey, "118");
        assertFalse(settings.needsLoading(WeatherSettings.countryForecastKey, "118"));
        settings.unmarkLoaded(WeatherSettings.countryForecastKey, "118");
        assertTrue(settings.needsLoading(WeatherSettings.countryForecastKey, "118"));

        // needsLoading follows explicit marks for countryForecastKey, but for cityForecastKey a
        // stored forecast for 118 turns it false without any mark.
        assertTrue(settings.needsLoading(WeatherSettings.cityForecastKey, "118"));
        repository.put("118", new CityForecast("Alger"));
        assertFalse(settings.needsLoading(WeatherSettings.cityForecastKey, "118"));
    }

    @Test
    public void displayModeSetsDayPeriods() {
        launch();
        settings.setDisplayMode(MapMode.TIDE);
        // TIDE mode sets day four to morning and day five to night.
        assertEquals(DayPeriod.MORNING, settings.getDayCondition(ForecastDay.DAY_FOUR));
        assertEquals(DayPeriod.NIGHT, settings.getDayCondition(ForecastDay.DAY_FIVE));
        // pageId joins the lower-cased mode name with the day's ordinal; NONE is ordinal 0, so
        // DAY_TWO gives "tide2".
        assertEquals("tide2", ForecastPages.pageId(ForecastDay.DAY_TWO, settings));
        // Setting the mode raises one notification; each period change below raises another.
        assertEquals(1, told);

        settings.setDayPeriod(ForecastDay.DAY_SIX, DayPeriod.EVENING);
        assertEquals(DayPeriod.EVENING, settings.getDayCondition(ForecastDay.DAY_SIX));
        assertEquals(2, told);
    }

    @Test
    public void startPointsEndpointsAtSavedMainServer() {
        // Saved before launch because onCreate reads the main server to set the host.
        settings.saveServers(app, "127.0.0.1:8080", "127.0.0.1:8081");
        launch();
        assertEquals("127.0.0.1:8080", settings.getMainServer(app));
        assertEquals("https://127.0.0.1:8080/api/indexstore.php", settings.apiUrl);
        assertEquals("https://127.0.0.1:8080/api/likes/add_like.php", settings.likeUrl);
        assertEquals("https://127.0.0.1:8080/api/maps.php", WeatherSettings.mapsUrlString);
        assertEquals("127.0.0.1:8081", prefs.getString("fallbackserver", null));
    }

    @Test
    public void buildsRequestParameters() {
        launch();
        settings.setServerToken("token7");
        settings.setFirebaseId("fid7");
        Map<String, List<String>> params = settings.buildRequestParams();
        assertEquals(Arrays.asList("1"), params.get("appversion"));
        assertEquals(Arrays.asList("token7"), params.get("token"));
        assertEquals(Arrays.asList("fid7"), params.get("fid"));
        assertEquals(Arrays.asList("AlgeriaFrench"), params.get("appname"));

        prefs.edit().putString("algeriafrenchusrid", "user7").commit();
        assertEquals("user7", settings.getUserId());
        // Without an override the current date is today in yyyy-MM-dd form; setCurrentDate
        // replaces it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), settings.getCurrentDate());
        settings.setCurrentDate("2026-01-02");
        assertEquals("2026-01-02", settings.getCurrentDate());
    }
}
