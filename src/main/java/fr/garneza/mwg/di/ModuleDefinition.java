/*
 * Registers the app's dependency-injection bindings with Koin, split into eight numbered groups,
 * each meant to serve as the setup function of one Koin Module. Each public constant wraps one
 * group number. invoke receives the Module being filled, switches on that number, and declares one
 * BeanDefinition per bound type. Every declaration runs the same steps in the same order: take the
 * factory singleton, create a definition keyed by the bound type's Kotlin class, attach the
 * factory, set its kind, and declare it on the module with default options. All bindings are
 * singletons except four screen-level types in group 0, which are built anew on each lookup.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.GameMoveHandler;
import fr.garneza.mwg.GameScreen;
import fr.garneza.mwg.MoveInfoPanel;
import fr.garneza.mwg.PlayAgainPanel;
import fr.garneza.mwg.ScoreBoard;
import fr.garneza.mwg.ads.AdController;
import fr.garneza.mwg.anagram2.NewGameController;
import fr.garneza.mwg.anagram2.PlayerTypeChooser;
import fr.garneza.mwg.api.GameSynchronizer;
import fr.garneza.mwg.api.GoogleLinkController;
import fr.garneza.mwg.api.OnlineManager;
import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.chat.ChatSender;
import fr.garneza.mwg.cleanup.StorageCleaner;
import fr.garneza.mwg.domain.cache.ContactStore;
import fr.garneza.mwg.domain.cache.LoadableGameDao;
import fr.garneza.mwg.domain.cache.RankingCache;
import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.cache.SettingsDao;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.cache.GameDao;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.IdentityStore;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.injection.RankingNotifier;
import fr.garneza.mwg.menu.DebugMenu;
import fr.garneza.mwg.menu.MainMenuPresenter;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.SettingsScreen;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.notification.ChannelManager;
import fr.garneza.mwg.presence.PresenceManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;

/**
 * Declares the injectable definitions on the receiving module; the set of definitions is chosen by {@link #index}.
 */
public final class ModuleDefinition extends Lambda implements Function1 {
    /**
     * Group 0, the largest: declares twelve types, from ActivityProvider through OnlineManager. It
     * is the only group that mixes singleton and per-lookup factory kinds.
     */
    public static final ModuleDefinition CORE_MODULE = new ModuleDefinition(0);
    /**
     * Group 1 declares the two chat types, ChatDao and ChatSender, both as singletons.
     */
    public static final ModuleDefinition CHAT_MODULE = new ModuleDefinition(1);
    /**
     * Group 2 declares seven singletons, including GameDao, ServerApi, GameSynchronizer and
     * LoadableGameDao.
     */
    public static final ModuleDefinition GAME_MODULE = new ModuleDefinition(2);
    /**
     * Group 3 declares IdentityStore and GoogleLinkController as singletons.
     */
    public static final ModuleDefinition IDENTITY_MODULE = new ModuleDefinition(3);
    /**
     * Group 4 declares PlayerTypeChooser, PlayerDao, ContactStore and WordStore as singletons.
     */
    public static final ModuleDefinition PLAYER_MODULE = new ModuleDefinition(4);
    /**
     * Group 5 declares SettingsStore, SettingsScreen, DebugMenu and SettingsDao as singletons.
     */
    public static final ModuleDefinition SETTINGS_MODULE = new ModuleDefinition(5);
    /**
     * Group 6 is the smallest and declares only PresenceManager.
     */
    public static final ModuleDefinition PRESENCE_MODULE = new ModuleDefinition(6);
    /**
     * Group 7 declares RankingCache, RankingRepository and RankingNotifier as singletons.
     */
    public static final ModuleDefinition RANKING_MODULE = new ModuleDefinition(7);

    /**
     * Selects which switch branch invoke runs. Only 0 to 7 have a branch, and the constants above
     * use each of those values exactly once. The field is set only in the constructor, so a given
     * instance declares the same group every time it runs.
     */
    public final int index;

    /**
     * Declares this instance's group on the receiver and returns Unit, the Kotlin no-value result
     * expected from a Function1 used as a module body. Each branch casts the receiver to Module
     * before declaring anything. Passing any other object therefore fails with a
     * ClassCastException before a single definition is added.
     */
    @Override
    public final Object invoke(Object receiver) {
        // Hoisted above the switch because every branch needs it. With singleton kind, Koin builds
        // the type once, on first lookup, and returns that same object to every later lookup.
        Kind single = Kind.Single;
        switch (index) {
            case 0: {
                // The cast is repeated per branch because each case block has its own scope for
                // the local name.
                Module module = (Module) receiver;
                // Factory kind makes Koin run the factory again on every lookup, so each caller
                // gets a distinct object. In this class it is used only for GameScreen,
                // ScoreBoard, MoveInfoPanel and PlayAgainPanel.
                Kind factory = Kind.Factory;
                ActivityProviderFactory activityProviderFactory = ActivityProviderFactory.INSTANCE;
                // The two leading nulls give the definition no qualifier and no scope name.
                // Lookups therefore match on the bound type alone, and the definition sits in the
                // root scope. The key is the Kotlin class derived from the Java class, because
                // Koin indexes definitions by KClass.
                BeanDefinition activityProviderDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ActivityProvider.class));
                // The attached factory is the function Koin calls to construct the instance. The
                // definition holds no other way to build the object.
                activityProviderDefinition.setDefinition(activityProviderFactory);
                activityProviderDefinition.setKind(single);
                // Options(false, false) keeps creation lazy, so the object is built on first
                // lookup rather than when the module loads. It also leaves overriding off, so a
                // second definition for the same type cannot quietly replace this one.
                module.declareDefinition(activityProviderDefinition, new Options(false, false));
                // Declaration order within a group does not set construction order. Because
                // creation is lazy, each object is built when first requested, and whatever it
                // resolves during construction is built at that moment too.
                MainMenuPresenterFactory mainMenuPresenterFactory = MainMenuPresenterFactory.INSTANCE;
                BeanDefinition mainMenuPresenterDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MainMenuPresenter.class));
                mainMenuPresenterDefinition.setDefinition(mainMenuPresenterFactory);
                mainMenuPresenterDefinition.setKind(single);
                module.declareDefinition(mainMenuPresenterDefinition, new Options(false, false));
                Overlay2Factory overlay2Factory = Overlay2Factory.INSTANCE;
                BeanDefinition overlay2Definition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(Overlay2.class));
                overlay2Definition.setDefinition(overlay2Factory);
                overlay2Definition.setKind(single);
                module.declareDefinition(overlay2Definition, new Options(false, false));
                GameScreenFactory gameScreenFactory = GameScreenFactory.INSTANCE;
                BeanDefinition gameScreenDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(GameScreen.class));
                gameScreenDefinition.setDefinition(gameScreenFactory);
                // From here, GameScreen is a per-lookup factory, so no state is shared between two
                // callers that each ask for one. The panels that follow use the same kind.
                gameScreenDefinition.setKind(factory);
                module.declareDefinition(gameScreenDefinition, new Options(false, false));
                ScoreBoardFactory scoreBoardFactory = ScoreBoardFactory.INSTANCE;
                BeanDefinition scoreBoardDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ScoreBoard.class));
                scoreBoardDefinition.setDefinition(scoreBoardFactory);
                // ScoreBoard shares the factory kind local with GameScreen, so changing that local
                // changes all four per-lookup bindings at once.
                scoreBoardDefinition.setKind(factory);
                module.declareDefinition(scoreBoardDefinition, new Options(false, false));
                MoveInfoPanelFactory moveInfoPanelFactory = MoveInfoPanelFactory.INSTANCE;
                BeanDefinition moveInfoPanelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MoveInfoPanel.class));
                moveInfoPanelDefinition.setDefinition(moveInfoPanelFactory);
                // MoveInfoPanel is likewise rebuilt on every lookup instead of being cached.
                moveInfoPanelDefinition.setKind(factory);
                module.declareDefinition(moveInfoPanelDefinition, new Options(false, false));
                PlayAgainPanelFactory playAgainPanelFactory = PlayAgainPanelFactory.INSTANCE;
                BeanDefinition playAgainPanelDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlayAgainPanel.class));
                playAgainPanelDefinition.setDefinition(playAgainPanelFactory);
                // PlayAgainPanel is the last per-lookup type in this group.
                playAgainPanelDefinition.setKind(factory);
                module.declareDefinition(playAgainPanelDefinition, new Options(false, false));
                AdControllerFactory adControllerFactory = AdControllerFactory.INSTANCE;
                BeanDefinition adControllerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AdController.class));
                adControllerDefinition.setDefinition(adControllerFactory);
                // From AdController onward, the group returns to singleton kind; the remaining
                // five types are each shared by every caller.
                adControllerDefinition.setKind(single);
                module.declareDefinition(adControllerDefinition, new Options(false, false));
                ChannelManagerFactory channelManagerFactory = ChannelManagerFactory.INSTANCE;
                BeanDefinition channelManagerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ChannelManager.class));
                channelManagerDefinition.setDefinition(channelManagerFactory);
                channelManagerDefinition.setKind(single);
                module.declareDefinition(channelManagerDefinition, new Options(false, false));
                StorageCleanerFactory storageCleanerFactory = StorageCleanerFactory.INSTANCE;
                BeanDefinition storageCleanerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(StorageCleaner.class));
                storageCleanerDefinition.setDefinition(storageCleanerFactory);
                storageCleanerDefinition.setKind(single);
                module.declareDefinition(storageCleanerDefinition, new Options(false, false));
                LocationProviderFactory locationProviderFactory = LocationProviderFactory.INSTANCE;
                BeanDefinition locationProviderDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LocationProvider.class));
                locationProviderDefinition.setDefinition(locationProviderFactory);
                locationProviderDefinition.setKind(single);
                module.declareDefinition(locationProviderDefinition, new Options(false, false));
                OnlineManagerFactory onlineManagerFactory = OnlineManagerFactory.INSTANCE;
                BeanDefinition onlineManagerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(OnlineManager.class));
                onlineManagerDefinition.setDefinition(onlineManagerFactory);
                onlineManagerDefinition.setKind(single);
                module.declareDefinition(onlineManagerDefinition, new Options(false, false));
                // Unit.INSTANCE is the only value a Kotlin Unit-returning function can hand back.
                // Every branch ends this way.
                return Unit.INSTANCE;
            }
            // Group 1. Both chat types are singletons, so every sender and reader shares one
            // ChatDao and one ChatSender.
            case 1: {
                Module module = (Module) receiver;
                ChatDaoFactory chatDaoFactory = ChatDaoFactory.INSTANCE;
                BeanDefinition chatDaoDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ChatDao.class));
                chatDaoDefinition.setDefinition(chatDaoFactory);
                chatDaoDefinition.setKind(single);
                module.declareDefinition(chatDaoDefinition, new Options(false, false));
                ChatSenderFactory chatSenderFactory = ChatSenderFactory.INSTANCE;
                BeanDefinition chatSenderDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ChatSender.class));
                chatSenderDefinition.setDefinition(chatSenderFactory);
                chatSenderDefinition.setKind(single);
                module.declareDefinition(chatSenderDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 2 holds the game-related types. Because they are singletons, for example all
            // users of ServerApi or GameSynchronizer work with the same instance.
            case 2: {
                Module module = (Module) receiver;
                GameDaoFactory gameDaoFactory = GameDaoFactory.INSTANCE;
                BeanDefinition gameDaoDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(GameDao.class));
                gameDaoDefinition.setDefinition(gameDaoFactory);
                gameDaoDefinition.setKind(single);
                module.declareDefinition(gameDaoDefinition, new Options(false, false));
                WordFacadeFactory wordFacadeFactory = WordFacadeFactory.INSTANCE;
                BeanDefinition wordFacadeDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(WordFacade.class));
                wordFacadeDefinition.setDefinition(wordFacadeFactory);
                wordFacadeDefinition.setKind(single);
                module.declareDefinition(wordFacadeDefinition, new Options(false, false));
                // ServerApi is declared in this group. Any type in another group that needs it can
                // resolve it only if this group's module is loaded as well.
                ServerApiFactory serverApiFactory = ServerApiFactory.INSTANCE;
                BeanDefinition serverApiDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ServerApi.class));
                serverApiDefinition.setDefinition(serverApiFactory);
                serverApiDefinition.setKind(single);
                module.declareDefinition(serverApiDefinition, new Options(false, false));
                GameMoveHandlerFactory gameMoveHandlerFactory = GameMoveHandlerFactory.INSTANCE;
                BeanDefinition gameMoveHandlerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(GameMoveHandler.class));
                gameMoveHandlerDefinition.setDefinition(gameMoveHandlerFactory);
                gameMoveHandlerDefinition.setKind(single);
                module.declareDefinition(gameMoveHandlerDefinition, new Options(false, false));
                GameSynchronizerFactory gameSynchronizerFactory = GameSynchronizerFactory.INSTANCE;
                BeanDefinition gameSynchronizerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(GameSynchronizer.class));
                gameSynchronizerDefinition.setDefinition(gameSynchronizerFactory);
                gameSynchronizerDefinition.setKind(single);
                module.declareDefinition(gameSynchronizerDefinition, new Options(false, false));
                NewGameControllerFactory newGameControllerFactory = NewGameControllerFactory.INSTANCE;
                BeanDefinition newGameControllerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NewGameController.class));
                newGameControllerDefinition.setDefinition(newGameControllerFactory);
                newGameControllerDefinition.setKind(single);
                module.declareDefinition(newGameControllerDefinition, new Options(false, false));
                // LoadableGameDao is declared here beside GameDao; each is a separate definition
                // keyed by its own class.
                LoadableGameDaoFactory loadableGameDaoFactory = LoadableGameDaoFactory.INSTANCE;
                BeanDefinition loadableGameDaoDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LoadableGameDao.class));
                loadableGameDaoDefinition.setDefinition(loadableGameDaoFactory);
                loadableGameDaoDefinition.setKind(single);
                module.declareDefinition(loadableGameDaoDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 3 holds two singletons, IdentityStore and GoogleLinkController.
            case 3: {
                Module module = (Module) receiver;
                IdentityStoreFactory identityStoreFactory = IdentityStoreFactory.INSTANCE;
                BeanDefinition identityStoreDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(IdentityStore.class));
                identityStoreDefinition.setDefinition(identityStoreFactory);
                identityStoreDefinition.setKind(single);
                module.declareDefinition(identityStoreDefinition, new Options(false, false));
                GoogleLinkControllerFactory googleLinkControllerFactory = GoogleLinkControllerFactory.INSTANCE;
                BeanDefinition googleLinkControllerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(GoogleLinkController.class));
                googleLinkControllerDefinition.setDefinition(googleLinkControllerFactory);
                googleLinkControllerDefinition.setKind(single);
                module.declareDefinition(googleLinkControllerDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 4. WordStore is declared here, while WordFacade is declared in group 2. A
            // lookup of either type succeeds only when the module holding its definition has been
            // loaded.
            case 4: {
                Module module = (Module) receiver;
                PlayerTypeChooserFactory playerTypeChooserFactory = PlayerTypeChooserFactory.INSTANCE;
                BeanDefinition playerTypeChooserDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlayerTypeChooser.class));
                playerTypeChooserDefinition.setDefinition(playerTypeChooserFactory);
                playerTypeChooserDefinition.setKind(single);
                module.declareDefinition(playerTypeChooserDefinition, new Options(false, false));
                PlayerDaoFactory playerDaoFactory = PlayerDaoFactory.INSTANCE;
                BeanDefinition playerDaoDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlayerDao.class));
                playerDaoDefinition.setDefinition(playerDaoFactory);
                playerDaoDefinition.setKind(single);
                module.declareDefinition(playerDaoDefinition, new Options(false, false));
                ContactStoreFactory contactStoreFactory = ContactStoreFactory.INSTANCE;
                BeanDefinition contactStoreDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ContactStore.class));
                contactStoreDefinition.setDefinition(contactStoreFactory);
                contactStoreDefinition.setKind(single);
                module.declareDefinition(contactStoreDefinition, new Options(false, false));
                WordStoreFactory wordStoreFactory = WordStoreFactory.INSTANCE;
                BeanDefinition wordStoreDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(WordStore.class));
                wordStoreDefinition.setDefinition(wordStoreFactory);
                wordStoreDefinition.setKind(single);
                module.declareDefinition(wordStoreDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 5 holds the settings and debug types. SettingsStore and SettingsDao are
            // separate singleton definitions, each keyed by its own class.
            case 5: {
                Module module = (Module) receiver;
                SettingsStoreFactory settingsStoreFactory = SettingsStoreFactory.INSTANCE;
                BeanDefinition settingsStoreDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingsStore.class));
                settingsStoreDefinition.setDefinition(settingsStoreFactory);
                settingsStoreDefinition.setKind(single);
                module.declareDefinition(settingsStoreDefinition, new Options(false, false));
                SettingsScreenFactory settingsScreenFactory = SettingsScreenFactory.INSTANCE;
                BeanDefinition settingsScreenDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingsScreen.class));
                settingsScreenDefinition.setDefinition(settingsScreenFactory);
                settingsScreenDefinition.setKind(single);
                module.declareDefinition(settingsScreenDefinition, new Options(false, false));
                DebugMenuFactory debugMenuFactory = DebugMenuFactory.INSTANCE;
                BeanDefinition debugMenuDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(DebugMenu.class));
                debugMenuDefinition.setDefinition(debugMenuFactory);
                debugMenuDefinition.setKind(single);
                module.declareDefinition(debugMenuDefinition, new Options(false, false));
                SettingsDaoFactory settingsDaoFactory = SettingsDaoFactory.INSTANCE;
                BeanDefinition settingsDaoDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingsDao.class));
                settingsDaoDefinition.setDefinition(settingsDaoFactory);
                settingsDaoDefinition.setKind(single);
                module.declareDefinition(settingsDaoDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 6 declares a single type, so loading this module alone makes only
            // PresenceManager resolvable.
            case 6: {
                Module module = (Module) receiver;
                PresenceManagerFactory presenceManagerFactory = PresenceManagerFactory.INSTANCE;
                BeanDefinition presenceManagerDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PresenceManager.class));
                presenceManagerDefinition.setDefinition(presenceManagerFactory);
                presenceManagerDefinition.setKind(single);
                module.declareDefinition(presenceManagerDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Group 7 holds the three ranking types, all singletons.
            case 7: {
                Module module = (Module) receiver;
                RankingCacheFactory rankingCacheFactory = RankingCacheFactory.INSTANCE;
                BeanDefinition rankingCacheDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RankingCache.class));
                rankingCacheDefinition.setDefinition(rankingCacheFactory);
                rankingCacheDefinition.setKind(single);
                module.declareDefinition(rankingCacheDefinition, new Options(false, false));
                RankingRepositoryFactory rankingRepositoryFactory = RankingRepositoryFactory.INSTANCE;
                BeanDefinition rankingRepositoryDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RankingRepository.class));
                rankingRepositoryDefinition.setDefinition(rankingRepositoryFactory);
                rankingRepositoryDefinition.setKind(single);
                module.declareDefinition(rankingRepositoryDefinition, new Options(false, false));
                RankingNotifierFactory rankingNotifierFactory = RankingNotifierFactory.INSTANCE;
                BeanDefinition rankingNotifierDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RankingNotifier.class));
                rankingNotifierDefinition.setDefinition(rankingNotifierFactory);
                rankingNotifierDefinition.setKind(single);
                module.declareDefinition(rankingNotifierDefinition, new Options(false, false));
                return Unit.INSTANCE;
            }
            // Reached for any index outside 0 to 7. Throwing null raises a NullPointerException,
            // so an unknown group fails at once instead of quietly declaring nothing.
            default:
                throw null;
        }
    }

    /**
     * Passes arity 1 to Lambda, matching the single receiver argument of invoke. The index is not
     * range-checked here, so a bad value surfaces only when invoke runs.
     */
    public ModuleDefinition(int index) {
        super(1);
        this.index = index;
    }
}
