/*
 * Builds the layered debug and private-preferences menus on an Overlay2 view and gives the menu's
 * click listeners access to its collaborators. Collaborators come from the Koin root scope through
 * Lazy wrappers and are resolved on first use, except the Context, which the constructor resolves
 * at once to open the GameDatabase. Every builder pushes a layer, sets its title, adds items
 * through addItem or addButton, then shows the layer. Item listeners such as MenuAction,
 * MenuToggleAction and MenuDataAction receive this menu along with an action code.
 * buildPrivatePreferencesMenu and buildLogFilesMenu tag their layer with this menu, and
 * rebuildMenu passes the same object to popUntil before rebuilding the root.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import kotlin.io.CloseableKt;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.database.SchemaReader;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.domain.repository.IdentityStore;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.CrashReporter;
import fr.garneza.mwg.notification.ChannelManager;

import kotlin.LazyKt;
import org.koin.core.scope.Scope;
import org.koin.java.KoinJavaComponent;
import kotlin.Lazy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

public final class DebugMenu {
    /**
     * Each Lazy holds a Koin lookup and runs it on the first getValue, then keeps the result; the
     * getters below cast that result to the expected type.
     */
    private final Lazy context;
    private final Lazy menuView;
    private final Lazy serverApi;
    private final Lazy identityStore;
    private final Lazy channelManager;
    private final Lazy rankingRepository;
    private final Lazy locationProvider;
    private final Lazy activityProvider;
    /**
     * Opened once in the constructor from the Context and reused by buildDatabaseMenu each time it
     * runs.
     */
    private final GameDatabase database;

    /**
     * Each collaborator is resolved from the Koin root scope, with no qualifier and no parameters.
     */
    public DebugMenu() {
        Scope contextScope = KoinJavaComponent.getKoin().getRootScope();
        context = LazyKt.lazy(new ContextProvider(contextScope, null, null));
        Scope menuViewScope = KoinJavaComponent.getKoin().getRootScope();
        menuView = LazyKt.lazy(new LazyMenuView(menuViewScope, null, null));
        Scope serverApiScope = KoinJavaComponent.getKoin().getRootScope();
        serverApi = LazyKt.lazy(new LazyServerApi(serverApiScope, null, null));
        Scope identityStoreScope = KoinJavaComponent.getKoin().getRootScope();
        identityStore = LazyKt.lazy(new LazyIdentityStore(identityStoreScope, null, null));
        Scope channelManagerScope = KoinJavaComponent.getKoin().getRootScope();
        channelManager = LazyKt.lazy(new LazyChannelManager(channelManagerScope, null, null));
        Scope rankingScope = KoinJavaComponent.getKoin().getRootScope();
        rankingRepository = LazyKt.lazy(new LazyRankingRepository(rankingScope, null, null));
        Scope locationProviderScope = KoinJavaComponent.getKoin().getRootScope();
        locationProvider = LazyKt.lazy(new LazyLocationProvider(locationProviderScope, null, null));
        Scope activityProviderScope = KoinJavaComponent.getKoin().getRootScope();
        activityProvider = LazyKt.lazy(new LazyActivityProvider(activityProviderScope, null, null));
        // getContext() forces the Context lookup here, so Koin must be able to supply a Context
        // before any DebugMenu is constructed.
        database = GameDatabase.getInstance(getContext());
    }

    private final Context getContext() {
        return (Context) context.getValue();
    }

    private final Overlay2 getMenuView() {
        return (Overlay2) menuView.getValue();
    }

    /**
     * These static accessors let listeners that hold a DebugMenu reach its collaborators; the
     * first call on each triggers the Koin lookup, and later calls return the kept instance.
     */
    public static final ServerApi getServerApi(DebugMenu menu) {
        return (ServerApi) menu.serverApi.getValue();
    }

    public static final IdentityStore getIdentityStore(DebugMenu menu) {
        return (IdentityStore) menu.identityStore.getValue();
    }

    public static final ChannelManager getChannelManager(DebugMenu menu) {
        return (ChannelManager) menu.channelManager.getValue();
    }

    public static final RankingRepository getRankingRepository(DebugMenu menu) {
        return (RankingRepository) menu.rankingRepository.getValue();
    }

    public static final LocationProvider getLocationProvider(DebugMenu menu) {
        return (LocationProvider) menu.locationProvider.getValue();
    }

    public static final ActivityProvider getActivityProvider(DebugMenu menu) {
        return (ActivityProvider) menu.activityProvider.getValue();
    }

    public static final Context contextOf(DebugMenu menu) {
        return menu.getContext();
    }

    public static final Overlay2 menuViewOf(DebugMenu menu) {
        return menu.getMenuView();
    }

    /**
     * Reads a file in the app's private files directory as UTF-8 text and returns it, or logs the
     * failure and returns null when the file is missing or unreadable.
     */
    public static final String readFile(DebugMenu menu, String fileName) {
        File file = new File(menu.getContext().getFilesDir(), fileName);
        try {
            // FileInputStream throws FileNotFoundException for a missing file, which goes straight
            // to the outer catch before any reader exists.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String str;
            try {
                StringBuilder sb = new StringBuilder(1024);
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                str = sb.toString();
            } catch (Throwable readError) {
                // closes the reader, then the original error is rethrown
                CloseableKt.closeFinally(br, readError);
                // After closing, a rethrown Exception reaches the outer catch and becomes a null
                // result; an Error is not caught there and propagates to the caller.
                throw readError;
            }
            // Normal path: the reader is closed with no pending error before the text is returned.
            CloseableKt.closeFinally(br, null);
            return str;
        } catch (Exception e) {
            AppLog.error("Unable to read file " + fileName, e);
            return null;
        }
    }

    /**
     * Writes content plus a line separator to a file in the private files directory, creating it
     * or truncating earlier contents; failures are logged and not reported to the caller.
     */
    public static final void writeFile(DebugMenu menu, String fileName, String content) {
        File file = new File(menu.getContext().getFilesDir(), fileName);
        try {
            PrintWriter writer = new PrintWriter(file);
            try {
                writer.println(content);
            } catch (Throwable writeError) {
                // closes the writer, then the original error is rethrown
                CloseableKt.closeFinally(writer, writeError);
                throw writeError;
            }
            CloseableKt.closeFinally(writer, null);
        } catch (Exception e) {
            AppLog.error("Unable to save content to file " + fileName, e);
        }
    }

    /**
     * Returns the localized on or off string used inside toggle labels, so a true flag gives a
     * label like "Log to file (" plus the on string plus ")".
     */
    private final String getOnOffLabel(boolean res) {
        return getContext().getString(res ? R.string.pref_on : R.string.pref_off);
    }

    /**
     * Plain action button with no visibility or highlight rule, used for the root menu's section
     * entries.
     */
    private final void addButton(String text, View.OnClickListener clickListener) {
        getMenuView().addActionButton(clickListener, R.string.string, text);
    }

    /**
     * Picks the widget by priority: a hidden item adds nothing; a selected item becomes a
     * highlighted button and its tooltip is dropped; otherwise a null tooltip gives a plain action
     * button and a non-null one gives a menu item with a TooltipLongClickListener built from it.
     * For example, selected=true with a tooltip still yields a highlighted button with no tooltip.
     */
    private final void addItem(boolean isVisible, boolean selected, String title, String tooltip, View.OnClickListener listener) {
        if (isVisible) {
            if (selected) {
                getMenuView().addHighlightedButton(listener, null, R.string.string, title);
            } else if (tooltip == null) {
                getMenuView().addActionButton(listener, R.string.string, title);
            } else {
                getMenuView().addMenuItem(listener, new TooltipLongClickListener(this, tooltip), null, R.string.string, title);
            }
        }
    }

    // the tooltip argument is ignored: the item is always added without one
    public static final void addItemWithoutTooltip(DebugMenu menu, boolean isVisible, boolean selected, String title, String tooltip, View.OnClickListener listener) {
        menu.addItem(isVisible, selected, title, null, listener);
    }

    public static final void buildDebugMenu(DebugMenu menu) {
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Debug");
        menu.addItem(true, false, "Reload online config", null, new MenuAction(0, menu));
        menu.addItem(true, false, "Save current game", null, new MenuAction(1, menu));
        menu.addItem(true, false, "Load game", null, new MenuAction(2, menu));
        // Each toggle passes its current preference value to MenuToggleAction and is highlighted
        // while that value is on; most labels name the state a click switches to.
        boolean snapshotBackend = Preferences.isSnapshotBackend();
        // With the snapshot backend on, the item is highlighted and labeled "Use normal backend",
        // and its tooltip is dropped; with it off, the item is a plain menu item that keeps the
        // tooltip.
        menu.addItem(true, snapshotBackend, snapshotBackend ? "Use normal backend" : "Use snapshot backend",
                "All GAE urls are replaced with the snapshot variant", new MenuToggleAction(0, menu, snapshotBackend));
        // The master override counts as on when its string is non-empty; the toggle receives that
        // boolean, not the string.
        boolean masterOverride = Preferences.getMasterOverride().length() != 0;
        menu.addItem(true, masterOverride, masterOverride ? "User normal master" : "Use 1-hrd as master", null,
                new MenuToggleAction(1, menu, masterOverride));
        boolean lite = Preferences.isLite();
        // Unlike the other toggles, this label shows the current flavour, LITE or FULL, rather
        // than the target.
        menu.addItem(true, lite, lite ? "LITE" : "FULL", null, new MenuToggleAction(2, menu, lite));
        // Shown only in dev mode, and then always highlighted.
        if (Preferences.isDevMode()) {
            menu.addItem(true, true, "No dev mode", null, new MenuAction(3, menu));
        }
        boolean onlineCheck = Preferences.isOnlineCheck();
        menu.addItem(true, onlineCheck, "Online check (" + menu.getOnOffLabel(onlineCheck) + ")", null,
                new MenuToggleAction(3, menu, onlineCheck));
        boolean ignoreNotifications = Preferences.isIgnoreNotifications();
        menu.addItem(true, ignoreNotifications, "Ignore notifications (" + menu.getOnOffLabel(ignoreNotifications) + ")", null,
                new MenuToggleAction(4, menu, ignoreNotifications));
        // Force Close uses a shared static listener that does not hold this menu.
        menu.addItem(true, false, "Force Close", null, DebugClickListener.CRASH);
        menu.getMenuView().showLayer();
    }

    /**
     * Ranking actions work on the ranking stored for the current preference language, looked up
     * once when the layer is built.
     */
    public static final void buildRankingMenu(DebugMenu menu) {
        String language = Preferences.getLanguage();
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Ranking (" + language + ")");
        Identity identity = Preferences.getIdentity();
        Ranking ranking = ((RankingRepository) menu.rankingRepository.getValue()).getRanking(language);
        // Visible only when the identity is valid and the ranking holds a rank for its id; the
        // listener receives the same ranking, identity and language.
        menu.addItem(identity.isValid() && ranking.getRank(identity.getId()) != null, false, "Remove me from ranking",
                "My id will be removed from ranking and reappear next time ranking is retrieved",
                new RemoveFromRankingClickListener(menu, ranking, identity, language));
        // Visible only when the ranking has entries.
        menu.addItem(!ranking.isEmpty(), false, "Remove all ranking",
                "Ranking will be removed and reappear next time it is retrieved from server",
                new DebugActionListener(3, menu, language));
        menu.getMenuView().showLayer();
    }

    /**
     * The identity is read once here and handed to the listeners that take one, so they see it as
     * it was when the layer was built.
     */
    public static final void buildIdentityMenu(DebugMenu menu) {
        Identity identity = Preferences.getIdentity();
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Manager Identity");
        menu.addItem(true, false, "Display identity", null, new DebugActionListener(0, menu, identity));
        // Both removal items need a valid identity; synchronization and disconnection below need a
        // non-null Google account.
        menu.addItem(identity.isValid(), false, "Remove identity (local)",
                "Remove identity on phone but keep it on server", new MenuAction(4, menu));
        menu.addItem(identity.isValid(), false, "Remove identity (server)",
                "Remove identity on server but keep it on phone", new RemoveIdentityClickListener(menu));
        menu.addItem(identity.getGoogleAccount() != null, false, "Synchronize with server",
                "Update local identity by synchronizing with server upon googleId",
                new ChangeIdentityClickListener(menu, identity));
        menu.addItem(identity.getGoogleAccount() != null, false, "Disconnect your Google Account",
                "Remove Google User Id locally (not on server)", new DebugActionListener(1, menu, identity));
        menu.getMenuView().showLayer();
    }

    /**
     * Both invitation items are built with the identity read when this layer opens.
     */
    public static final void buildInvitationsMenu(DebugMenu menu) {
        Identity identity = Preferences.getIdentity();
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Invitations");
        menu.addItem(true, false, "Invite using FCM Dynamic Link", null, new DynamicLinkInviteClickListener(menu, identity));
        menu.addItem(true, false, "Invite using Google URL Shortener", null, new DynamicLinkInviteClickListener(menu, identity));
        menu.getMenuView().showLayer();
    }

    public static final void buildLogsMenu(DebugMenu menu) {
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Logs");
        // The report file comes from CrashReporter; the item appears, highlighted, only if the
        // file exists at build time.
        File exceptionFile = CrashReporter.getInstance().getReportFile();
        if (exceptionFile.exists()) {
            menu.addItem(true, true, "Show last exception", null, new DebugActionListener(2, menu, exceptionFile));
        }
        menu.addItem(true, false, "Show log buffer", null, new MenuAction(5, menu));
        menu.addItem(true, false, "Show server logs", null, new MenuAction(6, menu));
        // Same pattern as the other on/off toggles: highlight and label both follow the current
        // value, which MenuToggleAction receives.
        boolean logToFile = Preferences.isLogToFile();
        menu.addItem(true, logToFile, "Log to file (" + menu.getOnOffLabel(logToFile) + ")", null,
                new MenuToggleAction(5, menu, logToFile));
        boolean alerting = Preferences.isAlerting();
        menu.addItem(true, alerting, "Alerting (" + menu.getOnOffLabel(alerting) + ")", null,
                new MenuToggleAction(6, menu, alerting));
        menu.getMenuView().showLayer();
    }

    public static final void buildNetworkMenu(DebugMenu menu) {
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Network");
        // isSlowNetwork() is read twice, for the highlight and the label; since selected items
        // drop the tooltip, the tooltip is shown only while slow network is off.
        menu.addItem(true, Preferences.isSlowNetwork(), Preferences.isSlowNetwork() ? "Normal network" : "Simulate slow network",
                "Wait for 10 seconds before sending move to the server", new MenuAction(7, menu));
        menu.getMenuView().showLayer();
    }

    public static final void buildVariousMenu(DebugMenu menu) {
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Various");
        menu.addItem(true, false, "Display FCM data", null, new MenuAction(12, menu));
        // Shown only when Preferences.hasLocation() is true.
        menu.addItem(Preferences.hasLocation(), false, "Display location", null, new AddressClickListener(menu));
        menu.addItem(true, false, "Locale", null, new LocaleClickListener(menu));
        menu.addItem(true, false, "Game for screenshots", null, new MenuAction(15, menu));
        // The flag records that checking is disabled, so when true the label offers "Dictionary
        // check" to turn it back on.
        boolean dictionaryCheckDisabled = Preferences.isDictionaryCheckDisabled();
        menu.addItem(true, dictionaryCheckDisabled, dictionaryCheckDisabled ? "Dictionary check" : "No dictionary check", null,
                new MenuToggleAction(7, menu, dictionaryCheckDisabled));
        boolean adTestMode = Preferences.isAdTestMode();
        menu.addItem(true, adTestMode, adTestMode ? "Disable Ad Test Mode" : "Enable Add Test Mode", null,
                new MenuToggleAction(8, menu, adTestMode));
        menu.addItem(true, false, "Play sound", null, new FieldListClickListener(menu));
        menu.addItem(true, false, "Test Kotlin Coroutines", null, DebugClickListener.LOG);
        menu.getMenuView().showLayer();
    }

    /**
     * One item per table returned by SchemaReader.listTables(), all sharing one reader over the
     * menu's database; an empty list gives a titled layer with no items.
     */
    public static final void buildDatabaseMenu(DebugMenu menu) {
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Database");
        GameDatabase database = menu.database;
        SchemaReader schemaReader = new SchemaReader(database);
        for (String table : (List<String>) schemaReader.listTables()) {
            menu.addItem(true, false, table, null, new MenuDataAction(0, menu, table, schemaReader));
        }
        menu.getMenuView().showLayer();
    }

    public static final void buildNotificationsMenu(DebugMenu menu) {
        String[] names = {"Anna", "Bruno", "Clara"};
        SecureRandom random = new SecureRandom();
        Overlay2 myView = menu.getMenuView();
        myView.pushLayer();
        myView.setTitle("Notifications");
        menu.addItem(true, false, "Test notif (identity channel)", null, new MenuAction(8, menu));
        menu.addItem(true, false, "Test notif (ranking channel)", null, new MenuAction(9, menu));
        // The reminder test gets the name array and a SecureRandom created for this build through
        // MenuDataAction.
        menu.addItem(true, false, "Test notif (reminder channel)", null, new MenuDataAction(1, menu, random, names));
        menu.addItem(true, false, "Show notif channels", null, new MenuAction(10, menu));
        menu.addItem(true, false, "Delete notif channels", null, new MenuAction(11, menu));
        menu.getMenuView().showLayer();
    }

    /**
     * Sets this menu as the layer tag before pushing, in the same order as
     * buildPrivatePreferencesMenu; rebuildMenu passes the same object to popUntil.
     */
    public final void buildLogFilesMenu() {
        Overlay2 myView = getMenuView();
        myView.setLayerTag(this);
        myView.pushLayer();
        myView.setTitle("Log Files");
        // The highlighted delete-all item comes first, then one item per file from
        // AppLog.getLogFiles(), each listener holding its file and this menu.
        addItem(true, true, "Delete all files", null, new MenuAction(16, this));
        for (File logFile : (Iterable<File>) AppLog.getLogFiles()) {
            String name = logFile.getName();
            addItem(true, false, name, null, new DebugActionListener(5, logFile, this));
        }
        myView.showLayer();
    }

    /**
     * Root of the debug menus: nine buttons carrying MenuAction codes 17 to 25, one per section
     * label.
     */
    public final void buildPrivatePreferencesMenu() {
        Overlay2 myView = getMenuView();
        myView.setLayerTag(this);
        myView.pushLayer();
        myView.setTitle("Private Preferences");
        addButton("Logs", new MenuAction(17, this));
        addButton("Debug", new MenuAction(18, this));
        addButton("Database", new MenuAction(19, this));
        addButton("Identity", new MenuAction(20, this));
        addButton("Notifications", new MenuAction(21, this));
        addButton("Invitations", new MenuAction(22, this));
        addButton("Ranking", new MenuAction(23, this));
        addButton("Network", new MenuAction(24, this));
        addButton("Various", new MenuAction(25, this));
        myView.showLayer();
    }

    /**
     * Pops the overlay back to the layer tagged with this menu, then pushes a newly built root
     * menu.
     */
    public static final void rebuildMenu(DebugMenu menu) {
        menu.getMenuView().popUntil(menu);
        menu.buildPrivatePreferencesMenu();
    }

    /**
     * Sets the JVM default locale, then applies a Configuration carrying only that locale to the
     * Context's resources, keeping their current display metrics.
     */
    public static final void setAppLocale(DebugMenu menu, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = menu.getContext().getResources();
        Resources contextResources = menu.getContext().getResources();
        resources.updateConfiguration(config, contextResources.getDisplayMetrics());
    }
}
