/*
 * Assigns a category to installed launchable activities by matching them against a fixed table of
 * known package and class names. A static initializer builds the table once, mapping each category
 * to an ordered list of candidate components. The single instance is created lazily through a
 * holder class. It reads the current user's launchable activities and, for each category, records
 * the first candidate in list order that is present, which builds a reverse map from component to
 * category. Lookups then go through getAppResourceCategory, which returns null for anything that
 * was not matched.
 */
package com.android.launcher3.allapps.appcategory;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;

import com.android.launcher3.LauncherApplication;
import com.android.launcher3.compat.LauncherAppsCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllAppsResourceCategoryManager {
    /**
     * Maps each category to its candidate components in priority order: initCategories takes the
     * first entry of each list that is launchable. The static initializer fills it during class
     * initialization, which finishes before the constructor can run, so the table is complete by
     * the first matching pass. Entries added later take effect only when initCategories runs
     * again.
     */
    public static HashMap<AppResourceCategory, ArrayList<ComponentName>> sAppResourceCategoryMap = new HashMap<>();
    /**
     * Reverse index produced by matching: each key is a launchable component and its value is the
     * category it won. A category adds at most one key per pass. Components that matched no
     * category are absent rather than mapped to null.
     */
    public HashMap<ComponentName, AppResourceCategory> mComponentCategoryMap = new HashMap<>();

    /**
     * Reading the holder's INSTANCE field triggers its class initialization, which the JVM
     * performs once even under concurrent first calls, so exactly one instance is built. That
     * first call also runs the package query and matching on the calling thread; later calls just
     * return the field.
     */
    public static AllAppsResourceCategoryManager getInstance() {
        return AllAppsResourceCategoryManagerLoader.INSTANCE;
    }

    /**
     * Collects the component names of launchable activities as reported by LauncherAppsCompat, in
     * the order returned. Only Process.myUserHandle() is queried, so an app present only in
     * another user profile is not in the list and cannot receive a category. A new list is built
     * on each call.
     */
    public final List<ComponentName> getActivityList() {
        final LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(LauncherApplication.getGlobalContext());
        final List<LauncherActivityInfo> apps = launcherApps.getActivityList(null, android.os.Process.myUserHandle());
        List<ComponentName> activityList = new ArrayList<>();
        // Only the component name is kept from each LauncherActivityInfo, since matching compares
        // package and class and nothing else.
        for (LauncherActivityInfo info : apps) {
            activityList.add(info.getComponentName());
        }

        return activityList;
    }

    /**
     * Returns the category matched for this exact component during matching. Null comes back both
     * for a null argument and for any component not in mComponentCategoryMap, for example an
     * installed app whose activity class differs from every candidate, so callers must treat null
     * as uncategorized.
     */
    public AppResourceCategory getAppResourceCategory(ComponentName componentName) {
        if (componentName == null) {
            return null;
        }

        return mComponentCategoryMap.get(componentName);
    }

    /**
     * For each category, walks its candidates in list order, maps the first one found among
     * launchable activities to that category, then moves on. Example: if a category lists A, B, C
     * and the device exposes B and C, A is skipped, B is mapped, and C gets no entry, so
     * getAppResourceCategory(C) returns null. A candidate repeated in a list changes nothing,
     * since matching stops at the first hit. Entries are only added or overwritten, never removed,
     * so a repeated call keeps mappings for apps that are gone.
     */
    public final void initCategories() {
        // Fetched once per pass so every category is matched against the same snapshot; each
        // contains call is a linear scan using ComponentName equality, which compares both package
        // and class.
        List<ComponentName> activityList = getActivityList();

        // HashMap iteration order is unspecified. That does not change the result unless one
        // component is listed under two categories, in which case its final category would be
        // whichever entry is visited last.
        Iterator<Map.Entry<AppResourceCategory, ArrayList<ComponentName>>> i = sAppResourceCategoryMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<AppResourceCategory, ArrayList<ComponentName>> entry = i.next();
            AppResourceCategory category = entry.getKey();
            ArrayList<ComponentName> list = entry.getValue();
            // List order is priority order, so the earlier candidate wins whenever several are
            // launchable.
            for (ComponentName component : list) {
                if (activityList.contains(component)) {
                    mComponentCategoryMap.put(component, category);
                    // Stopping here limits each category to one component; without it every
                    // launchable candidate in the list would be mapped to the same category.
                    break;
                }
            }
        }
    }

    /**
     * Private, so the holder's field is the only instance. It runs matching immediately, so the
     * instance map is already filled when getInstance returns.
     */
    private AllAppsResourceCategoryManager() {
        initCategories();
    }

    /**
     * Holder whose class initialization creates the singleton; reading INSTANCE directly has the
     * same effect as calling getInstance.
     */
    public static class AllAppsResourceCategoryManagerLoader {
        public static final AllAppsResourceCategoryManager INSTANCE = new AllAppsResourceCategoryManager();
    }

    static {
        // Runs once when the class initializes and builds one candidate list per category. Within
        // each list, position is the priority used by initCategories, so reordering entries
        // changes which installed app a category resolves to. The first two constants hold the
        // same class name, so the first two calculator entries differ only by package.
        final String GOOGLE_CALCULATOR_CLASS  = "com.android.calculator2.Calculator";
        final String ANDROID_CALCULATOR_CLASS = "com.android.calculator2.Calculator";
        final String BBK_CALCULATOR_CLASS     = "com.android.bbkcalculator.Calculator";

        ArrayList<ComponentName> calculatorComponents = new ArrayList<>();

        // Example: if the first two packages are both launchable, the first gets CALCULATOR and
        // the second stays uncategorized.
        calculatorComponents.add(new ComponentName("com.google.android.calculator", GOOGLE_CALCULATOR_CLASS));
        calculatorComponents.add(new ComponentName("com.android.calculator2", ANDROID_CALCULATOR_CLASS));
        calculatorComponents.add(new ComponentName("com.android.bbkcalculator", BBK_CALCULATOR_CLASS));
        calculatorComponents.add(new ComponentName("com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator"));
        calculatorComponents.add(new ComponentName("com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator"));
        sAppResourceCategoryMap.put(AppResourceCategory.CALCULATOR, calculatorComponents);

        // The first and last of these constants hold the same class name. The entries built from
        // them are still distinct components because their packages differ.
        final String SAMSUNG_CALENDAR_CLASS     = "com.android.calendar.AllInOneActivity";
        final String BBK_CALENDAR_CLASS         = "com.bbk.calendar.MainActivity";
        final String HTC_CALENDAR_CLASS         = "com.htc.calendar.CalendarActivityMain";
        final String GOOGLE_CALENDAR_CLASS      = "com.android.calendar.AllInOneActivity";


        // A calendar candidate matches only on its exact package and class pair; the same package
        // with another launcher activity class would not match.
        ArrayList<ComponentName> calendarComponents = new ArrayList<ComponentName>();
        calendarComponents.add(new ComponentName("com.samsung.android.calendar", SAMSUNG_CALENDAR_CLASS));
        calendarComponents.add(new ComponentName("com.bbk.calendar", BBK_CALENDAR_CLASS));
        calendarComponents.add(new ComponentName("com.htc.calendar", HTC_CALENDAR_CLASS));
        calendarComponents.add(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"));
        calendarComponents.add(new ComponentName("com.bbk.calendar", "com.bbk.calendar.MainActivity"));
        calendarComponents.add(new ComponentName("com.google.android.calendar", GOOGLE_CALENDAR_CLASS));
        sAppResourceCategoryMap.put(AppResourceCategory.CALENDAR, calendarComponents);

        final String GOOGLE_GALLERY3D_CAMERA_CLASS  = "com.android.camera.CameraLauncher";
        final String GOOGLE_CAMERA_CAMERA_CLASS     = "com.android.camera.CameraLauncher";
        final String HTC_CAMERA_CLASS               = "com.htc.camera2.CameraEntry";

        // The first candidate shares its package with the first gallery candidate further down but
        // uses another class. Each can therefore be matched on its own, and one package can expose
        // a component under CAMERA and another under GALLERY.
        ArrayList<ComponentName> cameraComponents = new ArrayList<ComponentName>();
        cameraComponents.add(new ComponentName("com.android.gallery3d", GOOGLE_GALLERY3D_CAMERA_CLASS));
        cameraComponents.add(new ComponentName("com.google.android.GoogleCamera", GOOGLE_CAMERA_CAMERA_CLASS));
        cameraComponents.add(new ComponentName("com.htc.camera2", HTC_CAMERA_CLASS));
        cameraComponents.add(new ComponentName("jp.co.sharp.android.camera", "jp.co.sharp.android.camera.stillimag.ecamera.Camera"));
        cameraComponents.add(new ComponentName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"));
        cameraComponents.add(new ComponentName("com.huawei.camera", "com.huawei.camera"));
        cameraComponents.add(new ComponentName("com.android.camera", "com.android.camera.CameraActivity"));
        cameraComponents.add(new ComponentName("com.oppo.camera", "com.oppo.camera.Camera"));
        cameraComponents.add(new ComponentName("com.oneplus.camera", "com.oneplus.camera.OPCameraActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.CAMERA, cameraComponents);

        final String GOOGLE_CHROME_CLASS = "com.google.android.apps.chrome.Main";
        final String ANDROID_CHROME_CLASS = "com.android.browser.BrowserActivity";

        // Two candidates in different packages; if both are launchable, the first listed wins and
        // the second stays uncategorized.
        ArrayList<ComponentName> chromeComponents = new ArrayList<ComponentName>();
        chromeComponents.add(new ComponentName("com.android.chrome", GOOGLE_CHROME_CLASS));
        chromeComponents.add(new ComponentName("com.android.browser", ANDROID_CHROME_CLASS));
        sAppResourceCategoryMap.put(AppResourceCategory.CHROME, chromeComponents);

        final String GOOGLE_CLOCK_CLASS = "com.android.deskclock.DeskClock";
        final String HTC_CLOCK_CLASS    = "com.htc.android.worldclock.WorldClockTabControl";
        final String SAMSUNG_CLOCK_CLASS = "com.sec.android.app.clockpackage.ClockPackage";
        final String BBK_CLOCK_CLASS = "com.android.BBKClock.Timer";

        // The first and fourth candidates share a package but name different classes. A device
        // exposing only the fourth class in that package still gets CLOCK, because the first fails
        // the exact match and the loop continues.
        ArrayList<ComponentName> clockComponents = new ArrayList<ComponentName>();
        clockComponents.add(new ComponentName("com.android.deskclock", GOOGLE_CLOCK_CLASS));
        clockComponents.add(new ComponentName("com.htc.android.worldclock", HTC_CLOCK_CLASS));
        clockComponents.add(new ComponentName("com.sec.android.app.clockpackage", SAMSUNG_CLOCK_CLASS));
        clockComponents.add(new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"));
        clockComponents.add(new ComponentName("com.android.BBKClock", BBK_CLOCK_CLASS));
        clockComponents.add(new ComponentName("com.oppo.alarmclock", "com.oppo.alarmclock.AlarmClock"));
        sAppResourceCategoryMap.put(AppResourceCategory.CLOCK, clockComponents);

        final String SAMSUNG_DIALER_CLASS = "com.android.dialer.DialtactsActivity";
        final String GOOGLE_DIALER_CLASS = "com.google.android.apps.dialer.extensions.GoogleDialtactsActivity";
        final String GOOGLE_DIALER_CLASS2 = "com.google.android.dialer.extensions.GoogleDialtactsActivity";
        final String OPPO_DIALER_CLASS = "com.oneplus.contacts.activities.OPDialtactsActivity";

        // Several candidates share one package and differ only by class, so the one matched is the
        // first in this order whose exact class is launchable. The last entry reuses that package
        // with yet another class and is reached only if every earlier candidate fails.
        ArrayList<ComponentName> dialerComponents = new ArrayList<ComponentName>();
        dialerComponents.add(new ComponentName("com.samsung.android.contacts", SAMSUNG_DIALER_CLASS));
        dialerComponents.add(new ComponentName("com.htc.contacts", "com.htc.contacts.DialerTabActivity"));
        dialerComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.BBKTwelveKeyDialer"));
        dialerComponents.add(new ComponentName("com.android.incallui", "com.android.incallui.DialerLauncher"));
        dialerComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity"));
        dialerComponents.add(new ComponentName("com.android.dialer", "com.android.dialer.TwelveKeyDialer"));
        dialerComponents.add(new ComponentName("com.android.contacts", "com.android.contacts.activities.DialtactsActivity"));
        dialerComponents.add(new ComponentName("com.google.android.dialer", GOOGLE_DIALER_CLASS));
        dialerComponents.add(new ComponentName("com.google.android.dialer", GOOGLE_DIALER_CLASS2));
        dialerComponents.add(new ComponentName("com.android.dialer", OPPO_DIALER_CLASS));
        sAppResourceCategoryMap.put(AppResourceCategory.DIALER, dialerComponents);

        // From here many categories have a single candidate. Such a category is assigned only if
        // that one exact package and class pair is launchable; otherwise it has no component at
        // all.
        ArrayList<ComponentName> doubanComponents = new ArrayList<ComponentName>();
        doubanComponents.add(new ComponentName("com.douban.frodo", "com.douban.frodo.activity.SplashActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.DOUBAN, doubanComponents);

        ArrayList<ComponentName> dropboxComponents = new ArrayList<ComponentName>();
        dropboxComponents.add(new ComponentName("com.dropbox.android", "com.dropbox.android.activity.DropboxBrowser"));
        sAppResourceCategoryMap.put(AppResourceCategory.DROPBOX, dropboxComponents);

        // please put to first for first available.
        final String GOOGLE_EMAIL_CLASS = "com.android.email.activity.Welcome";
        // Example: if the first and second entries are both launchable, only the first gets EMAIL.
        // The first and third entries share a package with different classes, so that package can
        // match through either class, with the first taking precedence.
        final String SAMSUNG_EMAIL_CLASS = "com.samsung.android.email.ui.activity.MessageListXL";
        final String HTC_EMAIL_CLASS = "com.htc.android.mail.MultipleActivitiesMain";

        ArrayList<ComponentName> emailComponents = new ArrayList<ComponentName>();
        emailComponents.add(new ComponentName("com.android.email", GOOGLE_EMAIL_CLASS));
        emailComponents.add(new ComponentName("com.samsung.android.email.provider", SAMSUNG_EMAIL_CLASS));
        emailComponents.add(new ComponentName("com.android.email", "com.kingsoft.email.activity.Welcome"));
        emailComponents.add(new ComponentName("com.htc.android.mail", HTC_EMAIL_CLASS));
        emailComponents.add(new ComponentName("com.vivo.email", "com.vivo.email.activity.Welcome"));
        sAppResourceCategoryMap.put(AppResourceCategory.EMAIL, emailComponents);

        ArrayList<ComponentName> evernoteComponents = new ArrayList<ComponentName>();
        evernoteComponents.add(new ComponentName("com.evernote", "com.evernote.ui.HomeActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.EVERNOTE, evernoteComponents);

        ArrayList<ComponentName> facebookComponents = new ArrayList<ComponentName>();
        facebookComponents.add(new ComponentName("com.facebook.katana", "com.facebook.katana.LoginActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.FACEBOOK, facebookComponents);

        // Five candidates in distinct packages; the first launchable one in this order becomes the
        // FILES component.
        ArrayList<ComponentName> filesComponents = new ArrayList<ComponentName>();
        filesComponents.add(new ComponentName("com.huawei.hidisk", "com.huawei.hidisk.filemanager.FileManager"));
        filesComponents.add(new ComponentName("com.oppo.filemanager", "com.oppo.filemanager.Main"));
        filesComponents.add(new ComponentName("com.sec.android.app.myfiles", "com.sec.android.app.myfiles.common.MainActivity"));
        filesComponents.add(new ComponentName("com.htc.filemanager", "com.htc.filemanager.FileManagerActivity"));
        filesComponents.add(new ComponentName("com.android.documentsui", "com.android.documentsui.LauncherActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.FILES, filesComponents);

        // The first candidate's package is also used by a camera candidate above with a different
        // class, so the two are matched separately.
        ArrayList<ComponentName> galleryComponents = new ArrayList<ComponentName>();
        galleryComponents.add(new ComponentName("com.android.gallery3d", "com.huawei.gallery.app.GalleryMain"));
        galleryComponents.add(new ComponentName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.GalleryOpaqueActivity"));
        galleryComponents.add(new ComponentName("com.vivo.gallery", "com.android.gallery3d.vivo.GalleryTabActivity"));
        galleryComponents.add(new ComponentName("com.oppo.gallery3d", "com.oppo.gallery3d.app.Gallery"));
        galleryComponents.add(new ComponentName("com.htc.albumgp", "com.htc.album.AlbumMain.ActivityMainTabHost"));
        galleryComponents.add(new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GALLERY, galleryComponents);

        ArrayList<ComponentName> gmailComponents = new ArrayList<ComponentName>();
        gmailComponents.add(new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"));
        sAppResourceCategoryMap.put(AppResourceCategory.GMAIL, gmailComponents);

        ArrayList<ComponentName> googleComponents = new ArrayList<ComponentName>();
        googleComponents.add(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity"));
        googleComponents.add(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.gsa.searchnow.SearchNowActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE, googleComponents);

        // The same class string appears in three later lists paired with other packages. Because
        // equality covers the package, each of those categories resolves only to its own package's
        // component.
        ArrayList<ComponentName> googleDocsComponents = new ArrayList<ComponentName>();
        googleDocsComponents.add(new ComponentName("com.google.android.apps.docs.editors.docs", "com.google.android.apps.docs.app.NewMainProxyActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_DOCS, googleDocsComponents);

        ArrayList<ComponentName> googleDrivesComponents = new ArrayList<ComponentName>();
        googleDrivesComponents.add(new ComponentName("com.google.android.apps.docs", "com.google.android.apps.docs.app.NewMainProxyActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_DRIVE, googleDrivesComponents);

        ArrayList<ComponentName> googlePayComponents = new ArrayList<ComponentName>();
        googlePayComponents.add(new ComponentName("com.google.android.apps.walletnfcrel", "com.google.commerce.tapandpay.android.cardlist.CardListActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_PAY, googlePayComponents);

        ArrayList<ComponentName> googlePlayComponents = new ArrayList<ComponentName>();
        googlePlayComponents.add(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_PLAY, googlePlayComponents);

        ArrayList<ComponentName> googleSheetsComponents = new ArrayList<ComponentName>();
        googleSheetsComponents.add(new ComponentName("com.google.android.apps.docs.editors.sheets", "com.google.android.apps.docs.app.NewMainProxyActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_SHEETS, googleSheetsComponents);

        ArrayList<ComponentName> googleSlidesComponents = new ArrayList<ComponentName>();
        googleSlidesComponents.add(new ComponentName("com.google.android.apps.docs.editors.slides", "com.google.android.apps.docs.app.NewMainProxyActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_SLIDES, googleSlidesComponents);

        ArrayList<ComponentName> googleStreetComponents = new ArrayList<ComponentName>();
        googleStreetComponents.add(new ComponentName("com.google.android.street", "com.google.android.apps.dragonfly.activities.main.MainActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.GOOGLE_STREET, googleStreetComponents);

        ArrayList<ComponentName> instagramComponents = new ArrayList<ComponentName>();
        instagramComponents.add(new ComponentName("com.instagram.android", "com.instagram.android.activity.MainTabActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.INSTAGRAM, instagramComponents);

        ArrayList<ComponentName> keepComponents = new ArrayList<ComponentName>();
        keepComponents.add(new ComponentName("com.google.android.keep", "com.google.android.keep.activities.BrowseActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.KEEP, keepComponents);

        ArrayList<ComponentName> lineComponents = new ArrayList<ComponentName>();
        lineComponents.add(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.LINE, lineComponents);

        ArrayList<ComponentName> linkedinComponents = new ArrayList<ComponentName>();
        linkedinComponents.add(new ComponentName("com.linkedin.android", "com.linkedin.android.authenticator.LaunchActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.LINKEDIN, linkedinComponents);

        ArrayList<ComponentName> mapsComponents = new ArrayList<ComponentName>();
        mapsComponents.add(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.MAPS, mapsComponents);

        // If more than one of these is launchable, the earliest listed becomes the MESSAGING
        // component. The third entry's class name has a different prefix from its package, and the
        // match still requires that exact pair.
        ArrayList<ComponentName> messagingComponents = new ArrayList<ComponentName>();
        messagingComponents.add(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
        messagingComponents.add(new ComponentName("com.google.android.apps.messaging", "com.google.android.apps.messaging.ui.ConversationListActivity"));
        messagingComponents.add(new ComponentName("com.samsung.android.messaging", "com.android.mms.ui.ConversationComposer"));
        messagingComponents.add(new ComponentName("com.htc.sense.mms", "com.htc.sense.mms.ui.ConversationList"));
        sAppResourceCategoryMap.put(AppResourceCategory.MESSAGING, messagingComponents);

        ArrayList<ComponentName> messengerComponents = new ArrayList<ComponentName>();
        messengerComponents.add(new ComponentName("com.facebook.orca", "com.facebook.orca.auth.StartScreenActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.MESSENGER, messengerComponents);

        // Four candidates in distinct packages, checked in this order; the first launchable one
        // becomes the MUSIC component.
        ArrayList<ComponentName> musicComponents = new ArrayList<ComponentName>();
        musicComponents.add(new ComponentName("com.android.mediacenter", "com.android.mediacenter.PageActivity"));
        musicComponents.add(new ComponentName("com.android.bbkmusic", "com.android.bbkmusic.WidgetToTrackActivity"));
        musicComponents.add(new ComponentName("com.oppo.music", "com.oppo.music.MainListActivity"));
        musicComponents.add(new ComponentName("com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.MUSIC, musicComponents);

        ArrayList<ComponentName> netflixComponents = new ArrayList<ComponentName>();
        netflixComponents.add(new ComponentName("com.netflix.mediaclient", "com.netflix.mediaclient.ui.launch.UIWebViewActivity"));
        sAppResourceCategoryMap.put(AppResourceCategory.NETFLIX, netflixComponents);

        {
            // These braces only scope the local list variable. Each block behaves like the
            // unbraced sections above, creating one list and storing it under its category.
            ArrayList<ComponentName> pinterestComponents = new ArrayList<ComponentName>();
            pinterestComponents.add(new ComponentName("com.pinterest", "com.pinterest.activity.PinterestActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.PINTEREST, pinterestComponents);
        }

        {
            ArrayList<ComponentName> redditComponents = new ArrayList<ComponentName>();
            redditComponents.add(new ComponentName("com.reddit.frontpage", "com.reddit.frontpage.StartActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.REDDIT, redditComponents);
        }

        {
            ArrayList<ComponentName> skypeComponents = new ArrayList<ComponentName>();
            skypeComponents.add(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
            sAppResourceCategoryMap.put(AppResourceCategory.SKYPE, skypeComponents);
        }

        {
            ArrayList<ComponentName> slackComponents = new ArrayList<ComponentName>();
            slackComponents.add(new ComponentName("com.Slack", "com.Slack.ui.HomeActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.SLACK, slackComponents);
        }

        {
            ArrayList<ComponentName> snapchatComponents = new ArrayList<ComponentName>();
            snapchatComponents.add(new ComponentName("com.snapchat.android", "com.snapchat.android.LandingPageActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.SNAPCHAT, snapchatComponents);
        }

        {
            ArrayList<ComponentName> spotifyComponents = new ArrayList<ComponentName>();
            spotifyComponents.add(new ComponentName("com.spotify.music", "com.spotify.music.MainActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.SPOTIFY, spotifyComponents);
        }

        {
            ArrayList<ComponentName> telegramComponents = new ArrayList<ComponentName>();
            telegramComponents.add(new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.TELEGRAM, telegramComponents);
        }

        {
            ArrayList<ComponentName> translateComponents = new ArrayList<ComponentName>();
            translateComponents.add(new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.TRANSLATE, translateComponents);
        }

        {
            ArrayList<ComponentName> twitterComponents = new ArrayList<ComponentName>();
            twitterComponents.add(new ComponentName("com.twitter.android", "com.twitter.android.StartActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.TWITTER, twitterComponents);
        }

        {
            ArrayList<ComponentName> viberComponents = new ArrayList<ComponentName>();
            viberComponents.add(new ComponentName("com.viber.voip", "com.viber.voip.WelcomeActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.VIBER, viberComponents);
        }

        {
            ArrayList<ComponentName> vkComponents = new ArrayList<ComponentName>();
            vkComponents.add(new ComponentName("com.vkontakte.android", "com.vkontakte.android.MainActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.VK, vkComponents);
        }

        {

            // The fourth and fifth entries share a package and differ only by class, so that
            // package can match through either class, with the fourth taking precedence.
            ArrayList<ComponentName> weatherComponents = new ArrayList<ComponentName>();
            weatherComponents.add(new ComponentName("com.huawei.android.totemweather", "com.huawei.android.totemweather.WeatherHome"));
            weatherComponents.add(new ComponentName("com.huawei.android.totemweatherapp", "com.huawei.android.totemweatherapp.WeatherHome"));
            weatherComponents.add(new ComponentName("com.oppo.weather", "com.oppo.weather.OppoMainActivity"));
            weatherComponents.add(new ComponentName("com.htc.Weather", "com.htc.Weather.WeatherEntry"));
            weatherComponents.add(new ComponentName("com.htc.Weather", "com.htc.Weather.WeatherEntryAlias"));
            weatherComponents.add(new ComponentName("com.vivo.weather", "com.vivo.weather.WeatherMain"));
            sAppResourceCategoryMap.put(AppResourceCategory.WEATHER, weatherComponents);
        }

        {
            ArrayList<ComponentName> wechatComponents = new ArrayList<ComponentName>();
            wechatComponents.add(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            sAppResourceCategoryMap.put(AppResourceCategory.WECHAT, wechatComponents);
        }

        {
            ArrayList<ComponentName> weiboComponents = new ArrayList<ComponentName>();
            weiboComponents.add(new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.WEIBO, weiboComponents);
        }

        {
            ArrayList<ComponentName> whatsappComponents = new ArrayList<ComponentName>();
            whatsappComponents.add(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
            sAppResourceCategoryMap.put(AppResourceCategory.WHATSAPP, whatsappComponents);
        }

        {
            ArrayList<ComponentName> youtubeComponents = new ArrayList<ComponentName>();
            // The '$' marks a nested class in Java's binary name form. Since ComponentName
            // compares the class string exactly, the launcher-reported name must contain the same
            // '$' form to match.
            youtubeComponents.add(new ComponentName("com.google.android.youtube", "com.google.android.youtube.app.honeycomb.Shell$HomeActivity"));
            sAppResourceCategoryMap.put(AppResourceCategory.YOUTUBE, youtubeComponents);
        }
    }
}
