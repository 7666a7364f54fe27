/*
 * Holds the app's mutable settings: backend endpoint URLs built from a server host, interstitial
 * ad pacing counters, unit and display preferences, a day-to-period map and per-city bookkeeping
 * of which data types were loaded. Changes reach every registered SettingsListener through
 * notifyListeners, which posts to the UI thread of the attached MainActivity. For that reason
 * attachActivity has to run before any notifying setter. attachActivity also loads interstitials,
 * copies city, unit and icon preferences from the default SharedPreferences, and registers this
 * object so later preference edits come back through onSharedPreferenceChanged into the same
 * setters. City lists arrive asynchronously from an Ion POST to apiUrl and, optionally, from a
 * Firestore document; each completed load replaces the cities field and notifies listeners.
 */
package app.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.facebook.ads.InterstitialAd;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mobilesoft.MainActivity;
import com.mobilesoft.MeteoMaroc;
import com.mobilesoft.algeriaweather.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import maps.MapMode;
import services.ForecastPages;
import services.ServiceLocator;
import units.UnitSystem;

/**
 * Besides AppSettings it listens for SharedPreferences changes. loadInterstitialAd reads its
 * AppConfig from whatever ServiceLocator has registered under this class's name.
 */
public class WeatherSettings implements AppSettings, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so every holder of these URLs sees the host last applied by the constructor or
     * setServerHost.
     */
    public static String mapsUrlString = "";
    public static String locationsUrlString = "";
    /**
     * Sent as the "countryid" parameter by buildRequestParams.
     */
    public static int countryIdInt = 4;
    /**
     * These keys serve both as the Firestore collection name and as the "api" request parameter.
     * needsLoading treats cityForecastKey specially.
     */
    public static String countryForecastKey = "countryforecast",
            countryLocalArticlesKey = "countrylocalarticles",
            countryRegionArticlesKey = "countryregionarticles",
            countryWorldArticlesKey = "countryworldarticles",
            countryCitiesKey = "countrycities",
            cityForecastKey = "cityforecast",
            cityHourlyForecastKey = "cityhourlyforecast",
            appConfigKey = "appconfiguration",
            countryTechnicalMapsKey = "countrytechnicalmaps";

    /**
     * Set by attachActivity. notifyListeners, getUserId, setDayPeriod and handleNavigation
     * dereference or use it.
     */
    private MainActivity activity;
    JsonArray cachedConfig;
    /**
     * Null until the first city load completes. Each successful load assigns a fresh list rather
     * than appending.
     */
    protected ArrayList<City> cities;
    /**
     * Sent as the "token" request parameter.
     */
    String serverToken;
    /**
     * Assigned when an AdMob load succeeds, nulled when the load fails and nulled again as soon as
     * the ad is shown, so one loaded ad is shown at most once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd;
    /**
     * A new instance is created on every loadInterstitialAd call, dropping the previous one.
     */
    private InterstitialAd interstitialAd;
    /**
     * The intent started by handleNavigation for events other than BACK_PRESSED.
     */
    private Intent pendingIntent;
    /**
     * When null or empty, getCurrentDate substitutes today's date.
     */
    private String currentDate;
    private int currentCityIndex;
    /**
     * When the first entry is "fst", loadCities also queries Firestore.
     */
    private List<String> favoriteCities;
    private AppConfig appConfig;
    JsonArray sharedConfig;
    JsonArray lastConfig;
    private boolean isLoading = false;
    private boolean isOnline = false;
    private boolean isLocated = false;
    private int pageIndex = 0;
    private String alertsMapPath = "api/alertsmap.php?tk=YOUR_ALERTS_TOKEN";
    private boolean countryFiltered = false;
    /**
     * Sent as the "fid" request parameter.
     */
    String firebaseId = "dummyfid";
    int fetchLimit = 7;
    private boolean firstRun = false;
    private String cityFilter = "";
    /**
     * Four semicolon-separated numbers by default. They are stored and returned as-is, without
     * parsing here.
     */
    private String mapBounds = "20;-17;36;-1";
    private City currentCity = new City();
    private CityNameSet cityNameSet = new CityNameSet();
    private boolean headerShown = false;
    private boolean nightMode = false;
    /**
     * Read together with acceptedConsent in buildAdRequest.
     */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean acceptedConsent = false;
    private String displayedCityId = "";
    private String cityId = "";
    private String resourceName = "";
    private int primaryColor = Color.CYAN, secondaryColor = Color.CYAN;
    /**
     * Read through getLastSearch. handleNavigation checks it for the letter "A".
     */
    private String lastSearchQuery = "";
    private boolean adsEnabled = true;
    /**
     * All rebuilt from serverHost. weatherDetailUrl stays empty until setServerHost runs, because
     * the constructor does not set it.
     */
    public String apiUrl = "", commentsUrl = "", articleUrl = "", weatherDetailUrl = "", addCommentUrl = "",
            likeUrl = "";
    /**
     * A weighted navigation score: 3 for an alert menu, 2 for an article, 1 for each of the other
     * counted events. It resets to 0 when an interstitial is shown.
     */
    private int selectionCount = 0;
    /**
     * Becomes true after the first interstitial, which switches the threshold from
     * defaultSelection to repeatSelection.
     */
    private boolean useCustomCount = false;
    /**
     * Compared against maxAdCount, so at most that many interstitials are shown through
     * handleNavigation per instance.
     */
    private int adShownCount = 0;
    private boolean adsLoaded = false;
    /**
     * Returned by getAdPriority for AdMob, Facebook and every other network.
     */
    private int adCountFacebook = 1, adCountAdmob = 0, adCountOther = 2;
    private int adSlotFirst = 0, adSlotSecond = 1, adSlotThird = 2;
    private String adKey = "AAFA";
    /**
     * Score needed before the first interstitial. repeatSelection applies after it and maxAdCount
     * caps the total.
     */
    private int defaultSelection = 3;
    private int repeatSelection = 6;
    private int maxAdCount = 2;
    public String apiBase = "https://ar.forecast-host.example/api/";
    private MapMode displayMode = MapMode.WEATHER_CONDITION;
    private ForecastDay dayFilter = ForecastDay.DAY_ONE;
    private UnitSystem unitSystem = UnitSystem.NONE;
    private boolean favoritesOnlyMode = true;
    /**
     * Returned by getLastSearchQuery. It is a different field from lastSearchQuery, which
     * getLastSearch returns.
     */
    private String searchQuery = "";
    private int selectedIndex = -1;
    private boolean alertEnabled = true;
    private long refreshTime = 0L;
    private String cityIdString = "1";
    private boolean favoritesDisplay = true;
    private CityForecast currentForecast = null;
    private boolean searchActive = false;
    private String searchToken = "";
    private String lastCityKey = "";
    private boolean menuDisplayed = false;
    /**
     * Overwritten by loadCities with the query, then used as the name filter in both city-loading
     * callbacks.
     */
    private String searchCountry = "92";
    private String displayedCity = "Riyad";
    private boolean initialized = true;
    private boolean isPremium = false;
    private boolean isDebug = false;
    private boolean animatedIcons = false;
    private TemperatureUnit temperatureUnit = TemperatureUnit.C;
    private WindUnit windUnit = WindUnit.KMPH;
    private boolean autoRefresh = true;
    private long refreshDelay = 30000L;
    private boolean refreshPending = false;
    private int retryCount = 0;
    private String lastError = "";
    private boolean emptyCache = false;
    private boolean isExpanded = false;
    /**
     * Maps a city id to the set of data types marked loaded for it; read by needsLoading.
     */
    private HashMap<String, Set<String>> userCityChecks = new HashMap<String, Set<String>>();
    private ForecastDay forecastFilter = ForecastDay.NONE;
    private int maxCities = 10, defaultCityCount = 15, maxHistory = 20;
    private int historyIndex = 0;
    private Theme themeColor = Theme.WINTER;
    private boolean isRefreshing = false;
    private String serverHost = "ar.forecast-host.example";
    private boolean hostSwitched = false;
    private int hostRetryCount = 0;
    private boolean hostChecked = false;
    private boolean isTrackingEnabled = false;
    private boolean showAdvert = true;
    private boolean showFavorites = true;
    private int adCount = 20;
    private String adUnitId = "YOUR_ADMOB_INTERSTITIAL_ID";
    private boolean isNewFormat = false;
    /**
     * Listeners are called in registration order because the collection is an ArrayList.
     */
    private Collection<SettingsListener> listeners;
    /**
     * Holds one period per forecast day. All seven days start as NIGHT.
     */
    private HashMap<ForecastDay, DayPeriod> dayPeriods;
    /**
     * Looked up once in the constructor. The city-id preference branch of
     * onSharedPreferenceChanged looks it up again.
     */
    CityRepository cityRepository;

    /**
     * Builds every endpoint except weatherDetailUrl from the default host, seeds all seven days
     * with NIGHT and resolves the city repository from ServiceLocator.
     */
    public WeatherSettings() {
        serverHost = "ar.forecast-host.example";
        apiUrl = "https://" + serverHost + "/api/indexstore.php";
        commentsUrl = "https://" + serverHost + "/api/comments/commentslist.php?p=comments214list";
        articleUrl = "https://" + serverHost + "/api/articledetails.php?p=articles58descpt";
        addCommentUrl = "https://" + serverHost + "/api/comments/addcom.php";
        likeUrl = "https://" + serverHost + "/api/likes/add_like.php";
        mapsUrlString = "https://" + serverHost + "/api/maps.php";
        locationsUrlString = "https://" + serverHost + "/api/locations.php?city=";
        listeners = new ArrayList<SettingsListener>();
        dayPeriods = new HashMap<ForecastDay, DayPeriod>();
        dayPeriods.put(ForecastDay.DAY_ONE, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_TWO, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_THREE, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_FOUR, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_FIVE, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_SIX, DayPeriod.NIGHT);
        dayPeriods.put(ForecastDay.DAY_SEVEN, DayPeriod.NIGHT);
        cityRepository = (CityRepository) ServiceLocator.lookup(CityRepository.class.getName());
    }

    /**
     * Runs only when isLocationEnabled is true. It reads the "data" field of one document in the
     * countryCitiesKey collection, a JSON array stored as a string, and parses it with Gson into
     * City objects.
     */
    private void loadFirestoreCities(final String city) {
        if (isLocationEnabled()) {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection(countryCitiesKey).document("AlgeriaFrench").get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            // On success with a document that has data, the city list is replaced
                            // and listeners are notified. A missing document or empty data leaves
                            // cities untouched and notifies no one.
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.getData() != null) {
                                    // The Ion request in loadCities also assigns cities, so
                                    // whichever of the two callbacks completes last decides the
                                    // list that is kept.
                                    cities = new ArrayList<City>();
                                    String result = (String) document.getData().get("data");
                                    Gson gson = new Gson();
                                    JsonArray firestoreCitiesList = gson.fromJson(result, JsonArray.class);
                                    JsonObject firestoreCity;
                                    for (JsonElement element : firestoreCitiesList) {
                                        firestoreCity = element.getAsJsonObject();
                                        // Each entry must carry name, nearby, nearbycityid,
                                        // countryname and postal_code, because getAsString is
                                        // called on each of them. A non-empty name_FR or
                                        // countryname_FR replaces the plain value.
                                        String name = firestoreCity.get("name").getAsString(), originalName = firestoreCity.get("name")
                                                .getAsString();
                                        if (firestoreCity.get("name_FR") != null && !"".equals(firestoreCity.get("name_FR").getAsString()))
                                            name = firestoreCity.get("name_FR").getAsString();
                                        // First filter, applied to the city argument: an entry
                                        // with original name "Oran" passes for "Or", since
                                        // contains matches substrings case-sensitively.
                                        if (city == "" || (originalName != null && originalName.contains(city)) || (name != null && name.contains(city))) {
                                            City item = new City();

                                            item.setNearby(firestoreCity.get("nearby").getAsString());
                                            item.setNearbyCityId(firestoreCity.get("nearbycityid").getAsString());
                                            String cityName = firestoreCity.get("name").getAsString();
                                            if (firestoreCity.get("name_FR") != null && !"".equals(firestoreCity.get("name_FR").getAsString()))
                                                cityName = firestoreCity.get("name_FR").getAsString();
                                            item.setName(cityName);

                                            String countryName = firestoreCity.get("countryname").getAsString();
                                            if (firestoreCity.get("countryname_FR") != null && !"".equals(firestoreCity.get("countryname_FR").getAsString()))
                                                countryName = firestoreCity.get("countryname_FR").getAsString();
                                            item.setCountryName(countryName);
                                            item.setPostalCode(firestoreCity.get("postal_code").getAsString());
                                            // Second filter, applied to searchCountry, which
                                            // loadCities has just set to the same query. An empty
                                            // value keeps every entry that passed the first
                                            // filter.
                                            if ("".equals(searchCountry) || cityName.contains(searchCountry)
                                                    || (firestoreCity.get("name").getAsString() != null
                                                    && firestoreCity
                                                    .get("name").getAsString().contains(searchCountry))
                                                    || (firestoreCity.get("name").getAsString() != null
                                                    && firestoreCity
                                                    .get("name").getAsString().contains(searchCountry))) {
                                                cities.add(item);
                                            }
                                        }

                                    }

                                    // Listeners hear about the new list only after the whole array
                                    // has been filtered.
                                    notifyListeners();
                                    Log.d("Firestore", document.getId() + " Firestore=> " + result);
                                }
                            } else {
                                // Failure is only logged: cities keeps its previous value and
                                // listeners are not notified.
                                Log.w("", "Error getting documents.", task.getException());
                            }
                        }
                    });
        }

    }

    /**
     * Posts through activity.runOnUiThread, so listeners always run on the UI thread. This
     * requires attachActivity to have run first.
     */
    private void notifyListeners() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SettingsListener listener : listeners) {
                    listener.onSettingsChanged();
                }
            }
        });
    }

    @Override
    public boolean isPremium() {
        return isPremium;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    @Override
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public boolean isAlertEnabled() {
        return alertEnabled;
    }

    @Override
    public int getFetchLimit() {
        return fetchLimit;
    }

    @Override
    public int getMaxHistory() {
        return maxHistory;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    @Override
    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public String getMapBounds() {
        return mapBounds;
    }

    /**
     * Loads both interstitial networks. The AdMob unit id comes from the AppConfig of the
     * registered settings when it is non-null and non-empty; otherwise the default constant is
     * used.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_PLACEMENT_ID");
        AppConfig appConfig = ((AppSettings) ServiceLocator.lookup(WeatherSettings.class.getName())).getAppConfig();
        String admobFullscreenId = appConfig != null && appConfig.getInterstitialAdUnitId() != null
                && !"".equals(appConfig.getInterstitialAdUnitId()) ? appConfig.getInterstitialAdUnitId()
                : "YOUR_ADMOB_INTERSTITIAL_ID";
        AdRequest adRequest = buildAdRequest();
        // The AdMob load runs whether or not ads are enabled. The callback only swaps the
        // admobInterstitialAd field, which handleNavigation later checks.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, admobFullscreenId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                admobInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd) {
                WeatherSettings.this.admobInterstitialAd = admobInterstitialAd;
            }
        });
        // Only the Facebook ad respects adsEnabled.
        if (isAdsEnabled()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Adds the event's weight to selectionCount and then navigates: back events call navigateBack,
     * and other events start the given intent when both it and the activity exist. Returns 1 on
     * every path.
     */
    @Override
    public int handleNavigation(final NavigationEvent currentMode, Intent intent, final Activity activity) {
        // Map mode and period selections only show the interstitial when "A" is listed
        final boolean isShowAdvert = !currentMode.equals(NavigationEvent.MAP_MODE_SELECTION)
                && !currentMode.equals(NavigationEvent.PERIOD_SELECTION) || getLastSearch().contains("A");
        this.pendingIntent = intent;

        // Same weights as countNavigation. BACK_PRESSED and any unlisted event add 0.
        switch (currentMode) {
            case ALERT_MENU_SELECTION:
                selectionCount += 3;
                break;
            case ARTCILE_SELECTION:
                selectionCount += 2;
                break;
            case MAP_MODE_SELECTION:
                selectionCount += 1;
                break;
            case MAP_SLIDING:
                selectionCount += 1;
                break;
            case MENU_SELECTION:
                selectionCount += 1;
                break;
            case PERIOD_SELECTION:
                selectionCount += 1;
                break;
            default:
                break;
        }

        int defaultCount = getDefaultSelection();

        // An interstitial is considered only when refreshing is flagged and the event is
        // BACK_PRESSED. Everything else falls through to plain navigation at the end.
        if (isRefreshing && NavigationEvent.BACK_PRESSED.equals(currentMode)) {
            // After the first interstitial the repeat threshold applies
            if (useCustomCount) {
                defaultCount = getRepeatSelection();
            }

            // With the defaults 3, 6 and 2: the first ad needs a score of 3, the second needs 6
            // after the reset, and after two ads shown none qualify again. Example: an article (2)
            // plus a menu (1) reach 3.
            boolean stopNavigation = selectionCount >= defaultCount && adShownCount < getMaxAdCount();
            if (stopNavigation) {
                if (getAdmobInterstitialAd() != null) {

                    // The callback is installed before show so that dismissing the ad performs the
                    // deferred back navigation, and showing it clears the field so the same ad is
                    // not shown twice.
                    getAdmobInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (WeatherSettings.this.activity != null) {
                                WeatherSettings.this.activity.navigateBack();
                            }
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            WeatherSettings.this.admobInterstitialAd = null;
                            Log.d("TAG", "The ad was shown.");
                        }
                    });

                    // In this branch the event is BACK_PRESSED, so isShowAdvert evaluates to true
                    // and only the null check decides.
                    if (isShowAdvert && getAdmobInterstitialAd() != null) {

                        // Navigation does not happen here. It waits for
                        // onAdDismissedFullScreenContent.
                        getAdmobInterstitialAd().show(this.activity);
                        if (!useCustomCount) {
                            useCustomCount = true;
                        }
                        selectionCount = 0;

                        adShownCount = adShownCount + 1;

                        // Starts loading the next AdMob ad and replaces the Facebook ad so a later
                        // back press can show one.
                        loadInterstitialAd();

                    }
                    return 1;

                } else if (NavigationEvent.BACK_PRESSED.equals(currentMode)) {
                    if (this.activity != null) {
                        this.activity.navigateBack();
                    }
                    return 1;
                } else if (this.activity != null && pendingIntent != null) {
                    this.activity.startActivity(pendingIntent);
                    return 1;
                } else {
                    return 1;
                }
            } else if (NavigationEvent.BACK_PRESSED.equals(currentMode)) {
                if (this.activity != null) {
                    this.activity.navigateBack();
                }
                return 1;
            } else if (this.activity != null && pendingIntent != null) {
                this.activity.startActivity(pendingIntent);
                return 1;
            } else {
                return 1;
            }
        } else if (NavigationEvent.BACK_PRESSED.equals(currentMode)) {
            if (this.activity != null) {
                this.activity.navigateBack();
            }
        } else if (this.activity != null && pendingIntent != null) {
            this.activity.startActivity(pendingIntent);
        }

        return 1;
    }

    @Override
    public boolean hasConsent() {
        return acceptedConsent;
    }

    public void setAlertEnabled(boolean isAlertEnabled) {
        alertEnabled = isAlertEnabled;
        notifyListeners();
    }

    @Override
    public void setDisplayMode(MapMode displayMode) {
        this.displayMode = displayMode;
        if (displayMode.equals(MapMode.TIDE) || displayMode.equals(MapMode.EPHEMERIS)) {
            dayPeriods.put(ForecastDay.DAY_ONE, DayPeriod.MORNING);
            dayPeriods.put(ForecastDay.DAY_TWO, DayPeriod.MORNING);
            dayPeriods.put(ForecastDay.DAY_THREE, DayPeriod.MORNING);
            dayPeriods.put(ForecastDay.DAY_FOUR, DayPeriod.MORNING);
        }

        this.applyDayState(ForecastDay.DAY_ONE, getDayCondition(ForecastDay.DAY_ONE), ForecastPages.pageId(ForecastDay.DAY_ONE, this));
        this.applyDayState(ForecastDay.DAY_TWO, getDayCondition(ForecastDay.DAY_TWO), ForecastPages.pageId(ForecastDay.DAY_TWO, this));
        this.applyDayState(ForecastDay.DAY_THREE, getDayCondition(ForecastDay.DAY_THREE), ForecastPages.pageId(ForecastDay.DAY_THREE, this));
        this.applyDayState(ForecastDay.DAY_FOUR, getDayCondition(ForecastDay.DAY_FOUR), ForecastPages.pageId(ForecastDay.DAY_FOUR, this));
        this.applyDayState(ForecastDay.DAY_FIVE, getDayCondition(ForecastDay.DAY_FIVE), ForecastPages.pageId(ForecastDay.DAY_FIVE, this));
        this.applyDayState(ForecastDay.DAY_SIX, getDayCondition(ForecastDay.DAY_SIX), ForecastPages.pageId(ForecastDay.DAY_SIX, this));
        this.applyDayState(ForecastDay.DAY_SEVEN, getDayCondition(ForecastDay.DAY_SEVEN), ForecastPages.pageId(ForecastDay.DAY_SEVEN, this));
        notifyListeners();

    }

    @Override
    public void markLoaded(String dataType, String cityId) {
        Set<String> loaded = userCityChecks.get(cityId);
        if (loaded == null) {
            Set<String> newLoaded = new HashSet<String>();
            newLoaded.add(dataType);
            userCityChecks.put(cityId, newLoaded);
        } else {
            loaded.add(dataType);
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    @Override
    public List<String> getFavoriteCities() {
        return favoriteCities;
    }

    public void setAcceptedConsent(boolean acceptedConsent) {
        this.acceptedConsent = acceptedConsent;
    }

    @Override
    public void addListener(SettingsListener listener) {
        listeners.add(listener);
        listener.onSettingsChanged();
    }

    @Override
    public boolean isFavoritesOnly() {
        return favoritesOnlyMode;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    @Override
    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setFavoritesDisplay(boolean favoritesDisplay) {
        this.favoritesDisplay = favoritesDisplay;
        notifyListeners();
    }

    @Override
    public JsonArray getSharedConfig() {
        return sharedConfig;
    }

    @Override
    public DayPeriod getDayCondition(ForecastDay day) {
        return dayPeriods.get(day);
    }

    public void setAnimatedIcons(boolean animated) {
        animatedIcons = animated;
        notifyListeners();
    }

    @Override
    public void setMapBounds(String mapBounds) {
        this.mapBounds = mapBounds;
    }

    @Override
    public void setCurrentDate(String fullDate) {
        currentDate = fullDate;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public ForecastDay getForecastFilter() {
        return forecastFilter;
    }

    @Override
    public void setForecastFilter(ForecastDay forecastFilter) {
        this.forecastFilter = forecastFilter;
        notifyListeners();
    }

    public void saveServers(Context context, String main, String fallback) {
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("fallbackserver", fallback);
            editor.putString("mainserver", main);
            editor.commit();
        }

    }

    @Override
    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    @Override
    public void setCountryFiltered(boolean countryFiltered) {
        this.countryFiltered = countryFiltered;
    }

    public void setFavoriteCities(List<String> favoriteCities) {
        this.favoriteCities = favoriteCities;
    }

    @Override
    public void setAlertsMapPath(String path) {
        this.alertsMapPath = path;
    }

    @Override
    public void setEmptyCache(boolean emptyCache) {
        this.emptyCache = emptyCache;
    }

    /**
     * Listeners are notified even when the unit did not change. Callers in this class only invoke
     * it on a change.
     */
    public void setTemperatureUnit(TemperatureUnit temperatureUnit) {
        if (this.temperatureUnit != temperatureUnit) {
            this.temperatureUnit = temperatureUnit;
        }
        notifyListeners();

    }

    @Override
    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    @Override
    public MapMode getDisplayMode() {
        return displayMode;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.isTrackingEnabled = trackingEnabled;
    }

    @Override
    public void setHeaderShown(boolean isShown) {
        this.headerShown = isShown;
        notifyListeners();
    }

    @Override
    public void loadCities(String query) {
        searchCountry = query;
        List<String> sources = this.favoriteCities;
        // "fst" as first entry selects Firestore as an additional source
        if (sources != null && !sources.isEmpty() && "fst".equals(sources.get(0))) {
            loadFirestoreCities(query);
        }
        // Starts from buildRequestParams and adds the two entries specific to this request.
        Map<String, List<String>> params = buildRequestParams();
        try {
            params.put("id", Arrays.asList("AlgeriaFrench"));
            params.put("api", Arrays.asList(countryCitiesKey));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Ion.with(MeteoMaroc.getContext()).load("POST", apiUrl).setTimeout(10000).setBodyParameters(params).asJsonArray()
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception ex, JsonArray result) {
                        // On a request error the previous list and listeners are left untouched.
                        if (ex != null) {
                            return;
                        }
                        // On success a fresh list is built, and listeners are notified even when
                        // the result is null and the list ends up empty.
                        cities = new ArrayList<City>();
                        if (result != null) {
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject cityObject = result.get(i).getAsJsonObject();
                                City item = new City();
                                // Each object must have nearby, nearbycityid, name, countryname
                                // and postal_code. A non-empty name_FR or countryname_FR takes
                                // precedence.
                                item.setNearby(cityObject.get("nearby").getAsString());
                                item.setNearbyCityId(cityObject.get("nearbycityid").getAsString());
                                String cityName = cityObject.get("name").getAsString();
                                if (cityObject.get("name_FR") != null && !"".equals(cityObject.get("name_FR").getAsString())) {
                                    cityName = cityObject.get("name_FR").getAsString();
                                }
                                item.setName(cityName);
                                String countryName = cityObject.get("countryname").getAsString();
                                if (cityObject.get("countryname_FR") != null
                                        && !"".equals(cityObject.get("countryname_FR").getAsString())) {
                                    countryName = cityObject.get("countryname_FR").getAsString();
                                }
                                item.setCountryName(countryName);
                                item.setPostalCode(cityObject.get("postal_code").getAsString());
                                // Only searchCountry filters here. Example: the query "Tl" keeps a
                                // city named "Tlemcen" by its French or original name, while an
                                // empty query keeps all.
                                if ("".equals(searchCountry) || cityName.contains(searchCountry)
                                        || cityObject.get("name").getAsString() != null
                                        && cityObject.get("name").getAsString().contains(searchCountry)
                                        || cityObject.get("name").getAsString() != null
                                        && cityObject.get("name").getAsString().contains(searchCountry)) {
                                    cities.add(item);
                                }
                            }
                        }
                        notifyListeners();
                    }
                });
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    @Override
    public String getCityIdString() {
        return cityIdString;
    }

    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setWindUnit(WindUnit windUnit) {
        this.windUnit = windUnit;
        notifyListeners();
    }

    @Override
    public String getUserId() {
        // Requires an attached activity. The stored user id is read, and the key string itself is
        // returned when nothing is stored. Registering the listener here as well means preference
        // callbacks work even if attachActivity was skipped.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref.registerOnSharedPreferenceChangeListener(this);
        return pref.getString("algeriafrenchusrid", "algeriafrenchusrid");
    }

    @Override
    public String getCityId() {
        return cityId;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getAlertColor() {
        return Color.parseColor("#cc9c162d");
    }

    @Override
    public boolean isFavoritesDisplay() {
        return favoritesDisplay;
    }

    @Override
    public WindUnit getWindUnit() {
        return windUnit;
    }

    @Override
    public String getAlertsMapPath() {
        return alertsMapPath;
    }

    @Override
    public void attachActivity(MainActivity activity) {
        this.activity = activity;

        loadInterstitialAd();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        pref.registerOnSharedPreferenceChangeListener(this);
        // Defaults to city id "118" and displayed name "Alger" when nothing is saved.
        String cityId = pref.getString("AlgeriaFrenchCityIdString", "118");
        setCityIdString(cityId);

        setDisplayedCity(
                pref.getString("algeriafrenchdisplayedfavoriscity", "Alger"));

        boolean hasCityId = cityId != null;
        // A stored list of ids falls back to the default city
        if (cityId.contains(";") & hasCityId & !isFirstRun()) {
            setCityIdString("118");
            setDisplayedCity("Alger");
        }

        boolean isAnimated = pref.getBoolean("animatedicons", true);

        // Setters run only when the stored value differs from the current field, avoiding needless
        // notifications.
        if (isAnimated != isAnimatedIcons()) {
            setAnimatedIcons(isAnimated);
        }

        // "f" selects Fahrenheit, and any other stored string falls back to Celsius.
        String unit = pref.getString("temperature", "c");
        TemperatureUnit temperatureType = TemperatureUnit.C;
        if (unit.equals("f")) {
            temperatureType = TemperatureUnit.F;
        }
        if (!this.temperatureUnit.equals(temperatureType)) {
            setTemperatureUnit(temperatureType);
        }

        // "mph" selects MPH, and any other stored string falls back to KMPH.
        String windUnit = pref.getString("wind", "kmph");
        WindUnit windUnits = WindUnit.KMPH;
        if (windUnit.equals("mph")) {
            windUnits = WindUnit.MPH;
        }
        if (!this.windUnit.equals(windUnits)) {
            setWindUnit(windUnits);
        }

    }

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
    }

    @Override
    public int getAdPriority(AdNetwork network) {
        switch (network) {
            case ADMOB:
                return adCountAdmob;
            case FACEBOOK:
                return adCountFacebook;
            default:
                return adCountOther;
        }
    }

    @Override
    public String getLastSearchQuery() {
        return searchQuery;
    }

    @Override
    public void setRepeatSelection(int repeatSelection) {
        this.repeatSelection = repeatSelection;
    }

    @Override
    public boolean isNightMode() {
        return nightMode;
    }

    @Override
    public void setCityIdString(String cityId) {
        // Notifies listeners on every call, even when the id is unchanged.
        cityIdString = cityId;
        notifyListeners();
    }

    @Override
    public void unmarkLoaded(String dataType, String cityId) {
        Set<String> loaded = userCityChecks.get(cityId);
        if (loaded != null) {
            loaded.remove(dataType);
        }
    }

    @Override
    public String getCurrentDate() {
        String date = this.currentDate;
        if (date != null && !"".equals(date)) {
            return this.currentDate;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getMaxCities() {
        return maxCities;
    }

    @Override
    public void setShowAdvert(boolean showAdvert) {
        this.showAdvert = showAdvert;
    }

    @Override
    public int getPanelColor() {
        return Color.parseColor("#CC06294A");
    }

    @Override
    public void setLastConfig(JsonArray lastConfig) {
        this.lastConfig = lastConfig;
    }

    @Override
    public void setExpanded(boolean isMenuExpanded) {
        isExpanded = isMenuExpanded;
    }

    @Override
    public void setShowFavorites(boolean showFavorites) {
        this.showFavorites = showFavorites;
    }

    @Override
    public void setCityFilter(String cityFilter) {
        this.cityFilter = cityFilter;
    }

    @Override
    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    @Override
    public int getCurrentCityIndex() {
        return currentCityIndex;
    }

    @Override
    public void setDefaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
    }

    @Override
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
        this.apiUrl = "https://" + this.serverHost + "/api/indexstore.php";
        this.commentsUrl = "https://" + this.serverHost + "/api/comments/commentslist.php?p=comments214list";
        this.articleUrl = "https://" + this.serverHost + "/api/articledetails.php?p=articles58descpt";
        this.addCommentUrl = "https://" + this.serverHost + "/api/comments/addcom.php";
        this.likeUrl = "https://" + this.serverHost + "/api/likes/add_like.php";
        this.weatherDetailUrl = "https://" + this.serverHost + "/api/weatherdetail.php?p=articles58descpt";
        mapsUrlString = "https://" + this.serverHost + "/api/maps.php";
        locationsUrlString = "https://" + this.serverHost + "/api/locations.php?city=";
    }

    @Override
    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
        notifyListeners();
    }

    @Override
    public boolean isShowFavorites() {
        return showFavorites;
    }

    @Override
    public boolean isShowAdvert() {
        return showAdvert;
    }

    @Override
    public void setCachedConfig(JsonArray cachedConfig) {
        this.cachedConfig = cachedConfig;
    }

    @Override
    public int getAdCount() {
        return adCount;
    }

    @Override
    public void setIsNewFormat(boolean value) {
        isNewFormat = value;
    }

    @Override
    public void setDisplayedCity(String displayedCity) {
        this.displayedCity = displayedCity;
        notifyListeners();
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public int countNavigation(NavigationEvent currentMode) {
        switch (currentMode) {
            case ALERT_MENU_SELECTION:
                selectionCount += 3;
                break;
            case ARTCILE_SELECTION:
                selectionCount += 2;
                break;
            case MAP_MODE_SELECTION:
                selectionCount += 1;
                break;
            case MAP_SLIDING:
                selectionCount += 1;
                break;
            case MENU_SELECTION:
                selectionCount += 1;
                break;
            case PERIOD_SELECTION:
                selectionCount += 1;
                break;
            default:
                break;
        }

        return 1;
    }

    @Override
    public ForecastDay getDayFilter() {
        return dayFilter;
    }

    @Override
    public TemperatureUnit getTemperatureUnit() {
        return temperatureUnit;
    }

    @Override
    public boolean isAnimatedIcons() {
        return animatedIcons;
    }

    @Override
    public boolean isNewFormat() {
        return isNewFormat;
    }

    @Override
    public void setLocated(boolean isLocated) {
        this.isLocated = isLocated;
    }

    @Override
    public String getMainServer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("mainserver", "ar.forecast-host.example");
    }

    @Override
    public String getAdKey() {
        return adKey;
    }

    @Override
    public AdRequest buildAdRequest() {
        // Non-personalized request when consent applies and was not given for personalized ads
        if (hasConsent() && !getConsentStatus().equals(ConsentStatus.PERSONALIZED)) {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that requests non-personalized ads.
            extras.putString("npa", "1");
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        return new AdRequest.Builder().build();
    }

    @Override
    public Theme getThemeColor() {
        return themeColor;
    }

    @Override
    public String getDisplayedCityId() {
        return displayedCityId;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public CityForecast getCurrentForecast() {
        return currentForecast;
    }

    @Override
    public JsonArray getLastConfig() {
        return lastConfig;
    }

    @Override
    public String getDisplayedCity() {
        return displayedCity;
    }

    @Override
    public void setAdsEnabled(boolean isAdsEnabled) {
        this.adsEnabled = isAdsEnabled;
    }

    @Override
    public boolean isLocated() {
        return isLocated;
    }

    @Override
    public boolean isCountryFiltered() {
        return this.countryFiltered;
    }

    @Override
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    @Override
    public void setSharedConfig(JsonArray sharedConfig) {
        this.sharedConfig = sharedConfig;
    }

    @Override
    public boolean isSearchActive() {
        return searchActive;
    }

    @Override
    public int getDefaultCityCount() {
        return defaultCityCount;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("algeriafrenchdisplayedfavoriscity")) {

            // The default "Alger" matches the one used by attachActivity.
            String displayedCity = sharedPreferences.getString("algeriafrenchdisplayedfavoriscity", "Alger");
            if (displayedCity != null && !displayedCity.equals(getDisplayedCity())) {
                setDisplayedCity(displayedCity);

            }
        } else if (key.equals("AlgeriaFrenchCityIdString")) {

            String cityId = sharedPreferences.getString("AlgeriaFrenchCityIdString", "118");
            // The repository is looked up again here, so a repository registered after
            // construction is picked up.
            cityRepository = (CityRepository) ServiceLocator.lookup(CityRepository.class.getName());

            CityForecast cityForecast = cityRepository.find(cityId);
            // A new city id is adopted only when the repository already holds a forecast with a
            // city name, and that name differs from the displayed city. An id with no cached
            // forecast is ignored.
            if (cityId != null && (cityForecast != null && cityForecast.getCityName() != null)) {
                if (!cityForecast.getCityName().equals(getDisplayedCity()))
                    setCityIdString(cityId);
            }
        } else if (key.equals("favorisdisplay")) {
            boolean isShown = sharedPreferences.getBoolean("favorisdisplay", true);
            if (isShown != favoritesDisplay) {
                setFavoritesDisplay(isShown);

            }
        } else if (key.equals("animatedicons")) {
            boolean isAnimated = sharedPreferences.getBoolean("animatedicons", true);
            if (isAnimated != isAnimatedIcons()) {
                setAnimatedIcons(isAnimated);
            }
        } else if (key.equals("alertdisplay")) {
            boolean isAlerted = sharedPreferences.getBoolean("alertdisplay", true);
            if (isAlerted != isAlertEnabled()) {
                setAlertEnabled(isAlerted);
            }
        } else if (key.equals("temperature")) {
            String unit = sharedPreferences.getString("temperature", "c");
            TemperatureUnit temperatureType = TemperatureUnit.C;
            if (unit.equals("f")) {
                temperatureType = TemperatureUnit.F;
            }
            if (!temperatureUnit.equals(temperatureType)) {
                setTemperatureUnit(temperatureType);
            }
        } else if (key.equals("wind")) {
            String windUnit = sharedPreferences.getString("wind", "kmph");
            WindUnit windUnits = WindUnit.KMPH;
            if (windUnit.equals("mph")) {
                windUnits = WindUnit.MPH;
            }
            if (!this.windUnit.equals(windUnits)) {
                setWindUnit(windUnits);
            }
        }
    }

    @Override
    public void setDayPeriod(ForecastDay day, DayPeriod period) {
        WebView contentView = activity.findViewById(R.id.webview);

        dayPeriods.put(day, period);
        this.applyDayState(day, period, ForecastPages.pageId(day, this));
        notifyListeners();
    }

    @Override
    public JsonArray getCachedConfig() {
        return cachedConfig;
    }

    @Override
    public boolean needsLoading(String dataType, String cityId) {
        boolean isCityForecast = cityForecastKey.equals(dataType);
        // City forecasts are only loaded when the repository has none for the city
        if (isCityForecast) {
            return cityRepository.find(cityId) == null && (userCityChecks.get(cityId) == null
                    || userCityChecks.get(cityId) != null && !userCityChecks.get(cityId).contains(dataType));
        }
        return userCityChecks.get(cityId) == null
                || userCityChecks.get(cityId) != null && !userCityChecks.get(cityId).contains(dataType);
    }

    @Override
    public void setFetchLimit(int itemsCount) {
        fetchLimit = itemsCount;
    }

    @Override
    public void setDisplayedCityId(String cityId) {
        this.displayedCityId = cityId;
    }

    @Override
    public String getCityFilter() {
        return cityFilter;
    }

    @Override
    public boolean isHeaderShown() {
        return headerShown;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public int getDefaultSelection() {
        return defaultSelection;
    }

    @Override
    public void setCurrentCityIndex(int currentCityIndex) {
        this.currentCityIndex = currentCityIndex;
    }

    @Override
    public Map<String, List<String>> buildRequestParams() {
        Map<String, List<String>> locationPostParams = new HashMap<>();
        try {
            PackageInfo appInfo = MeteoMaroc.getContext().getPackageManager()
                    .getPackageInfo(MeteoMaroc.getContext().getPackageName(), 0);
            locationPostParams.put("pd", Arrays.asList(getResourceName()));
            locationPostParams.put("appversion", Arrays.asList(String.valueOf(appInfo.versionCode)));
            locationPostParams.put("applanguage", Arrays.asList("FR"));
            locationPostParams.put("appname", Arrays.asList("AlgeriaFrench"));
            locationPostParams.put("mapid", Arrays.asList("19"));
            // The country name is URL-encoded as UTF-8 before being put in the body.
            locationPostParams.put("country", Arrays.asList(URLEncoder.encode("Algeria", "UTF-8")));
            locationPostParams.put("countryid", Arrays.asList(Integer.toString(countryIdInt)));
            locationPostParams.put("token",
                    Arrays.asList(serverToken));

            locationPostParams.put("fid",
                    Arrays.asList(getFirebaseId()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locationPostParams;

    }

    public int getRepeatSelection() {
        return repeatSelection;
    }

    @Override
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public boolean isLocationEnabled() {
        return isTrackingEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    @Override
    public MainActivity getActivity() {
        return activity;
    }

    @Override
    public boolean isFirstRun() {
        return firstRun;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    @Override
    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    @Override
    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
        if (!searchActive) {
            searchToken = "";
        }
        notifyListeners();
    }

    public com.google.android.gms.ads.interstitial.InterstitialAd getAdmobInterstitialAd() {
        return admobInterstitialAd;
    }

    @Override
    public void setDayFilter(ForecastDay dayFilter) {
        if (!this.dayFilter.equals(dayFilter)) {
            this.dayFilter = dayFilter;
            notifyListeners();
        }
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    public String getLastSearch() {
        return lastSearchQuery;
    }

    @Override
    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    @Override
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public int getMaxAdCount() {
        return maxAdCount;
    }

    @Override
    public void setRefreshDelay(long delay) {
        this.refreshDelay = delay;
    }

    @Override
    public void setThemeColor(Theme themeColor) {
        this.themeColor = themeColor;
    }

    public String getResourceName() {
        return resourceName;
    }

    private void applyDayState(ForecastDay whichDay, DayPeriod dayState,
            String id) {

    }

    @Override
    public View getDayView(ForecastDay period) {
        return null;
    }

}
