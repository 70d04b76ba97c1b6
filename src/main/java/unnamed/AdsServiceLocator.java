/*
 * Builds one fixed set of ad-related service objects when the class is first initialized and hands
 * them out through static getters. The constructor creates every collaborator into locals and then
 * copies each into a public final field, so each field is assigned exactly once. Most objects are
 * fresh instances of their types; the clock comes from DefaultTimeSource.getInstance() and the
 * DeviceInfo implementation is picked by API level. Each getter reads its field from the static
 * INSTANCE, so callers across the program share the same objects for as long as the class is
 * loaded.
 */
package unnamed;

import android.os.Build;

import com.google.android.gms.internal.ads.zzbbh;
import com.google.android.gms.internal.ads.zzbcu;
import com.google.android.gms.internal.ads.zzbdj;
import com.google.android.gms.internal.ads.zzbev;
import com.google.android.gms.internal.ads.zzbon;
import com.google.android.gms.internal.ads.zzbpy;
import com.google.android.gms.internal.ads.zzbra;
import com.google.android.gms.internal.ads.zzbyc;
import com.google.android.gms.internal.ads.zzcau;
import com.google.android.gms.internal.ads.zzcby;
import com.google.android.gms.internal.ads.zzcco;
import com.google.android.gms.internal.ads.zzccv;
import com.google.android.gms.internal.ads.zzcfi;
import com.google.android.gms.internal.ads.zzchq;
import com.google.android.gms.internal.ads.zzeha;
import com.google.android.gms.internal.ads.zzehb;

public final class AdsServiceLocator {

    /**
     * Fields are public and final: code can read them directly from any instance, but none can be
     * reassigned once the constructor finishes.
     */
    public final AdLoader adLoader;
    public final AdEvents adEvents;
    public final AdResponder adResponder;
    public final zzchq adStorage;
    public final DeviceInfo deviceInfo;
    public final zzbbh adSignals;
    public final zzcby adConfig;
    public final NetworkClient networkClient;
    public final zzbcu adRenderer;
    public final TimeSource clock;
    public final AdMetrics adMetrics;
    public final zzbev adViewBuilder;
    public final AdCookieManager cookieManager;
    public final zzbyc adLoadHelper;
    public final zzbon webViewClient;
    public final zzcco adOverlay;
    public final zzbpy adStateTracker;
    public final AdWebSettings adWebSettings;
    public final AdTimer adTimer;
    public final AppSettings appSettings;
    public final AdLocationProvider locationProvider;
    public final zzbra adVideoController;
    public final AdMediaPlayer adMediaPlayer;
    public final zzehb adFormatter;
    public final zzbdj adGestures;
    public final zzcau adTracker;
    public final AdAnalytics adAnalytics;
    public final zzcfi adSchedule;
    public final zzccv adWatcher;

    /**
     * Created during static initialization, so the first use of INSTANCE or of any getter runs the
     * constructor; an exception from any service constructor surfaces as
     * ExceptionInInitializerError, and later accesses to the class then fail with
     * NoClassDefFoundError.
     */
    public static final AdsServiceLocator INSTANCE = new AdsServiceLocator();

    /**
     * The constructor is public, so more instances can be built, but the static getters never see
     * them. The API checks fall from newest to oldest: on API 30 or higher DeviceInfoApi30 is
     * used, on 29 the first test fails and the second picks DeviceInfoApi28, on 27 DeviceInfoApi26
     * is used, and below 26 DefaultDeviceInfo.
     */
    public AdsServiceLocator() {
        // Services are constructed in the order of these lines, so any side effects of their
        // constructors happen in this order as well.
        AdLoader adLoader = new AdLoader();
        AdEvents adEvents = new AdEvents();
        AdResponder adResponder = new AdResponder();
        zzchq adStorage = new zzchq();
        // pick the device info implementation for the running API level
        DeviceInfo deviceInfo = Build.VERSION.SDK_INT >= 30
            ? new DeviceInfoApi30()
            : Build.VERSION.SDK_INT >= 28
                ? new DeviceInfoApi28()
                : Build.VERSION.SDK_INT
                    >= 26
                    ? new DeviceInfoApi26()
                    : new DefaultDeviceInfo();
        zzbbh adSignals = new zzbbh();
        zzcby adConfig = new zzcby();
        NetworkClient networkClient = new NetworkClient();
        zzbcu adRenderer = new zzbcu();
        // Unlike the other services, the clock is not constructed here but taken from
        // DefaultTimeSource.getInstance(), so which object it is depends on that method.
        TimeSource clock = DefaultTimeSource.getInstance();
        AdMetrics adMetrics = new AdMetrics();
        zzbev adViewBuilder = new zzbev();
        AdCookieManager cookieManager = new AdCookieManager();
        zzbyc adLoadHelper = new zzbyc();
        zzbon webViewClient = new zzbon();
        zzcco adOverlay = new zzcco();
        zzbpy adStateTracker = new zzbpy();
        AdWebSettings adWebSettings = new AdWebSettings();
        AdTimer adTimer = new AdTimer();
        AppSettings appSettings = new AppSettings();
        AdLocationProvider locationProvider = new AdLocationProvider();
        zzbra adVideoController = new zzbra();
        AdMediaPlayer adMediaPlayer = new AdMediaPlayer();
        // The object is a zzeha held under the declared type zzehb, so the field and
        // getAdFormatter expose only what zzehb declares.
        zzehb adFormatter = new zzeha();
        zzbdj adGestures = new zzbdj();
        zzcau adTracker = new zzcau();
        AdAnalytics adAnalytics = new AdAnalytics();
        zzcfi adSchedule = new zzcfi();
        zzccv adWatcher = new zzccv();

        this.adLoader = adLoader;
        this.adEvents = adEvents;
        this.adResponder = adResponder;
        this.adStorage = adStorage;
        // Holds whichever of the four implementations the version check chose; its static type is
        // DeviceInfo, so callers see only the members that type declares.
        this.deviceInfo = deviceInfo;
        this.adSignals = adSignals;
        this.adConfig = adConfig;
        this.networkClient = networkClient;
        this.adRenderer = adRenderer;
        this.clock = clock;
        this.adMetrics = adMetrics;
        this.adViewBuilder = adViewBuilder;
        this.cookieManager = cookieManager;
        this.adLoadHelper = adLoadHelper;
        this.webViewClient = webViewClient;
        this.adOverlay = adOverlay;
        this.adStateTracker = adStateTracker;
        this.adWebSettings = adWebSettings;
        this.adTimer = adTimer;
        this.appSettings = appSettings;
        this.locationProvider = locationProvider;
        this.adVideoController = adVideoController;
        this.adMediaPlayer = adMediaPlayer;
        this.adFormatter = adFormatter;
        this.adGestures = adGestures;
        this.adTracker = adTracker;
        this.adAnalytics = adAnalytics;
        this.adSchedule = adSchedule;
        this.adWatcher = adWatcher;
    }

    /**
     * Every static getter here returns a field of INSTANCE; since the fields are final, repeated
     * calls return the same object.
     */
    public static zzcfi getAdSchedule() {
        return INSTANCE.adSchedule;
    }

    public static zzchq getAdStorage() {
        return INSTANCE.adStorage;
    }

    public static zzehb getAdFormatter() {
        return INSTANCE.adFormatter;
    }

    public static TimeSource getClock() {
        return INSTANCE.clock;
    }

    public static AdMetrics getAdMetrics() {
        return INSTANCE.adMetrics;
    }

    public static zzbbh getAdSignals() {
        return INSTANCE.adSignals;
    }

    public static zzbdj getAdGestures() {
        return INSTANCE.adGestures;
    }

    public static zzbcu getAdRenderer() {
        return INSTANCE.adRenderer;
    }

    public static zzcby getAdConfig() {
        return INSTANCE.adConfig;
    }

    public static zzbev getAdViewBuilder() {
        return INSTANCE.adViewBuilder;
    }

    public static zzbpy getAdStateTracker() {
        return INSTANCE.adStateTracker;
    }

    public static zzbra getAdVideoController() {
        return INSTANCE.adVideoController;
    }

    public static AdLoader getAdLoader() {
        return INSTANCE.adLoader;
    }

    public static AdEvents getAdEvents() {
        return INSTANCE.adEvents;
    }

    public static AdWebSettings getAdWebSettings() {
        return INSTANCE.adWebSettings;
    }

    public static AppSettings getAppSettings() {
        return INSTANCE.appSettings;
    }

    public static AdLocationProvider getLocationProvider() {
        return INSTANCE.locationProvider;
    }

    public static zzbyc getAdLoadHelper() {
        return INSTANCE.adLoadHelper;
    }

    public static zzcau getAdTracker() {
        return INSTANCE.adTracker;
    }

    public static AdResponder getAdResponder() {
        return INSTANCE.adResponder;
    }

    public static DeviceInfo getDeviceInfo() {
        return INSTANCE.deviceInfo;
    }

    public static NetworkClient getNetworkClient() {
        return INSTANCE.networkClient;
    }

    public static AdCookieManager getCookieManager() {
        return INSTANCE.cookieManager;
    }

    public static AdTimer getAdTimer() {
        return INSTANCE.adTimer;
    }

    public static AdMediaPlayer getAdMediaPlayer() {
        return INSTANCE.adMediaPlayer;
    }

    public static AdAnalytics getAdAnalytics() {
        return INSTANCE.adAnalytics;
    }

    public static zzcco getAdOverlay() {
        return INSTANCE.adOverlay;
    }

    public static zzccv getAdWatcher() {
        return INSTANCE.adWatcher;
    }

}
