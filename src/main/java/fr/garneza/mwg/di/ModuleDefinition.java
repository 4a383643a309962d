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
import fr.garneza.mwg.domain.cache.DictionaryDao;
import fr.garneza.mwg.domain.cache.RankingCache;
import fr.garneza.mwg.domain.cache.RankingDao;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.cache.SettingsDao;
import fr.garneza.mwg.domain.cache.WordDao;
import fr.garneza.mwg.domain.cache.WordRepository;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordRemover;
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

/**
 * Declares the injectable definitions on the receiving module; the set of definitions is chosen by {@link #index}.
 */
public final class ModuleDefinition extends h.r.b.g_2 implements h.r.a.l {
    public static final ModuleDefinition CORE_MODULE = new ModuleDefinition(0);
    public static final ModuleDefinition SEARCH_MODULE = new ModuleDefinition(1);
    public static final ModuleDefinition HISTORY_MODULE = new ModuleDefinition(2);
    public static final ModuleDefinition PAGE_MODULE = new ModuleDefinition(3);
    public static final ModuleDefinition TEXT_MODULE = new ModuleDefinition(4);
    public static final ModuleDefinition NETWORK_MODULE = new ModuleDefinition(5);
    public static final ModuleDefinition PARSER_MODULE = new ModuleDefinition(6);
    public static final ModuleDefinition UI_MODULE = new ModuleDefinition(7);

    public final int index;

    @Override
    public final Object f(Object receiver) {
        i.a.b.f.c single = i.a.b.f.c.Single;
        switch (index) {
            case 0: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                i.a.b.f.c factory = i.a.b.f.c.Factory;
                ActivityProviderFactory activityProviderFactory = ActivityProviderFactory.INSTANCE;
                i.a.b.f.b activityProviderDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ActivityProvider.class));
                activityProviderDefinition.h(activityProviderFactory);
                activityProviderDefinition.i(single);
                module.a(activityProviderDefinition, new i.a.b.f.d_2(false, false));
                MainMenuPresenterFactory mainMenuPresenterFactory = MainMenuPresenterFactory.INSTANCE;
                i.a.b.f.b mainMenuPresenterDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(MainMenuPresenter.class));
                mainMenuPresenterDefinition.h(mainMenuPresenterFactory);
                mainMenuPresenterDefinition.i(single);
                module.a(mainMenuPresenterDefinition, new i.a.b.f.d_2(false, false));
                Overlay2Factory overlay2Factory = Overlay2Factory.INSTANCE;
                i.a.b.f.b overlay2Definition = new i.a.b.f.b(null, null, h.r.b.h_2.a(Overlay2.class));
                overlay2Definition.h(overlay2Factory);
                overlay2Definition.i(single);
                module.a(overlay2Definition, new i.a.b.f.d_2(false, false));
                GameScreenFactory gameScreenFactory = GameScreenFactory.INSTANCE;
                i.a.b.f.b gameScreenDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(GameScreen.class));
                gameScreenDefinition.h(gameScreenFactory);
                gameScreenDefinition.i(factory);
                module.a(gameScreenDefinition, new i.a.b.f.d_2(false, false, 1));
                ScoreBoardFactory scoreBoardFactory = ScoreBoardFactory.INSTANCE;
                i.a.b.f.b scoreBoardDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ScoreBoard.class));
                scoreBoardDefinition.h(scoreBoardFactory);
                scoreBoardDefinition.i(factory);
                module.a(scoreBoardDefinition, new i.a.b.f.d_2(false, false, 1));
                MoveInfoPanelFactory moveInfoPanelFactory = MoveInfoPanelFactory.INSTANCE;
                i.a.b.f.b moveInfoPanelDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(MoveInfoPanel.class));
                moveInfoPanelDefinition.h(moveInfoPanelFactory);
                moveInfoPanelDefinition.i(factory);
                module.a(moveInfoPanelDefinition, new i.a.b.f.d_2(false, false, 1));
                PlayAgainPanelFactory playAgainPanelFactory = PlayAgainPanelFactory.INSTANCE;
                i.a.b.f.b playAgainPanelDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(PlayAgainPanel.class));
                playAgainPanelDefinition.h(playAgainPanelFactory);
                playAgainPanelDefinition.i(factory);
                module.a(playAgainPanelDefinition, new i.a.b.f.d_2(false, false, 1));
                AdControllerFactory adControllerFactory = AdControllerFactory.INSTANCE;
                i.a.b.f.b adControllerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(AdController.class));
                adControllerDefinition.h(adControllerFactory);
                adControllerDefinition.i(single);
                module.a(adControllerDefinition, new i.a.b.f.d_2(false, false));
                ChannelManagerFactory channelManagerFactory = ChannelManagerFactory.INSTANCE;
                i.a.b.f.b channelManagerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ChannelManager.class));
                channelManagerDefinition.h(channelManagerFactory);
                channelManagerDefinition.i(single);
                module.a(channelManagerDefinition, new i.a.b.f.d_2(false, false));
                StorageCleanerFactory storageCleanerFactory = StorageCleanerFactory.INSTANCE;
                i.a.b.f.b storageCleanerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(StorageCleaner.class));
                storageCleanerDefinition.h(storageCleanerFactory);
                storageCleanerDefinition.i(single);
                module.a(storageCleanerDefinition, new i.a.b.f.d_2(false, false));
                LocationProviderFactory locationProviderFactory = LocationProviderFactory.INSTANCE;
                i.a.b.f.b locationProviderDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(LocationProvider.class));
                locationProviderDefinition.h(locationProviderFactory);
                locationProviderDefinition.i(single);
                module.a(locationProviderDefinition, new i.a.b.f.d_2(false, false));
                OnlineManagerFactory onlineManagerFactory = OnlineManagerFactory.INSTANCE;
                i.a.b.f.b onlineManagerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(OnlineManager.class));
                onlineManagerDefinition.h(onlineManagerFactory);
                onlineManagerDefinition.i(single);
                module.a(onlineManagerDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 1: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                WordDaoFactory wordDaoFactory = WordDaoFactory.INSTANCE;
                i.a.b.f.b wordDaoDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(WordDao.class));
                wordDaoDefinition.h(wordDaoFactory);
                wordDaoDefinition.i(single);
                module.a(wordDaoDefinition, new i.a.b.f.d_2(false, false));
                ChatSenderFactory chatSenderFactory = ChatSenderFactory.INSTANCE;
                i.a.b.f.b chatSenderDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ChatSender.class));
                chatSenderDefinition.h(chatSenderFactory);
                chatSenderDefinition.i(single);
                module.a(chatSenderDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 2: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                WordRepositoryFactory wordRepositoryFactory = WordRepositoryFactory.INSTANCE;
                i.a.b.f.b wordRepositoryDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(WordRepository.class));
                wordRepositoryDefinition.h(wordRepositoryFactory);
                wordRepositoryDefinition.i(single);
                module.a(wordRepositoryDefinition, new i.a.b.f.d_2(false, false));
                WordFacadeFactory wordFacadeFactory = WordFacadeFactory.INSTANCE;
                i.a.b.f.b wordFacadeDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(WordFacade.class));
                wordFacadeDefinition.h(wordFacadeFactory);
                wordFacadeDefinition.i(single);
                module.a(wordFacadeDefinition, new i.a.b.f.d_2(false, false));
                ServerApiFactory serverApiFactory = ServerApiFactory.INSTANCE;
                i.a.b.f.b serverApiDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ServerApi.class));
                serverApiDefinition.h(serverApiFactory);
                serverApiDefinition.i(single);
                module.a(serverApiDefinition, new i.a.b.f.d_2(false, false));
                GameMoveHandlerFactory gameMoveHandlerFactory = GameMoveHandlerFactory.INSTANCE;
                i.a.b.f.b gameMoveHandlerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(GameMoveHandler.class));
                gameMoveHandlerDefinition.h(gameMoveHandlerFactory);
                gameMoveHandlerDefinition.i(single);
                module.a(gameMoveHandlerDefinition, new i.a.b.f.d_2(false, false));
                GameSynchronizerFactory gameSynchronizerFactory = GameSynchronizerFactory.INSTANCE;
                i.a.b.f.b gameSynchronizerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(GameSynchronizer.class));
                gameSynchronizerDefinition.h(gameSynchronizerFactory);
                gameSynchronizerDefinition.i(single);
                module.a(gameSynchronizerDefinition, new i.a.b.f.d_2(false, false));
                NewGameControllerFactory newGameControllerFactory = NewGameControllerFactory.INSTANCE;
                i.a.b.f.b newGameControllerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(NewGameController.class));
                newGameControllerDefinition.h(newGameControllerFactory);
                newGameControllerDefinition.i(single);
                module.a(newGameControllerDefinition, new i.a.b.f.d_2(false, false));
                DictionaryDaoFactory dictionaryDaoFactory = DictionaryDaoFactory.INSTANCE;
                i.a.b.f.b dictionaryDaoDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(DictionaryDao.class));
                dictionaryDaoDefinition.h(dictionaryDaoFactory);
                dictionaryDaoDefinition.i(single);
                module.a(dictionaryDaoDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 3: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                WordRemoverFactory wordRemoverFactory = WordRemoverFactory.INSTANCE;
                i.a.b.f.b wordRemoverDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(WordRemover.class));
                wordRemoverDefinition.h(wordRemoverFactory);
                wordRemoverDefinition.i(single);
                module.a(wordRemoverDefinition, new i.a.b.f.d_2(false, false));
                GoogleLinkControllerFactory googleLinkControllerFactory = GoogleLinkControllerFactory.INSTANCE;
                i.a.b.f.b googleLinkControllerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(GoogleLinkController.class));
                googleLinkControllerDefinition.h(googleLinkControllerFactory);
                googleLinkControllerDefinition.i(single);
                module.a(googleLinkControllerDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 4: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                PlayerTypeChooserFactory playerTypeChooserFactory = PlayerTypeChooserFactory.INSTANCE;
                i.a.b.f.b playerTypeChooserDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(PlayerTypeChooser.class));
                playerTypeChooserDefinition.h(playerTypeChooserFactory);
                playerTypeChooserDefinition.i(single);
                module.a(playerTypeChooserDefinition, new i.a.b.f.d_2(false, false));
                RankingDaoFactory rankingDaoFactory = RankingDaoFactory.INSTANCE;
                i.a.b.f.b rankingDaoDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(RankingDao.class));
                rankingDaoDefinition.h(rankingDaoFactory);
                rankingDaoDefinition.i(single);
                module.a(rankingDaoDefinition, new i.a.b.f.d_2(false, false));
                ContactStoreFactory contactStoreFactory = ContactStoreFactory.INSTANCE;
                i.a.b.f.b contactStoreDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(ContactStore.class));
                contactStoreDefinition.h(contactStoreFactory);
                contactStoreDefinition.i(single);
                module.a(contactStoreDefinition, new i.a.b.f.d_2(false, false));
                WordStoreFactory wordStoreFactory = WordStoreFactory.INSTANCE;
                i.a.b.f.b wordStoreDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(WordStore.class));
                wordStoreDefinition.h(wordStoreFactory);
                wordStoreDefinition.i(single);
                module.a(wordStoreDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 5: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                SettingsStoreFactory settingsStoreFactory = SettingsStoreFactory.INSTANCE;
                i.a.b.f.b settingsStoreDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(SettingsStore.class));
                settingsStoreDefinition.h(settingsStoreFactory);
                settingsStoreDefinition.i(single);
                module.a(settingsStoreDefinition, new i.a.b.f.d_2(false, false));
                SettingsScreenFactory settingsScreenFactory = SettingsScreenFactory.INSTANCE;
                i.a.b.f.b settingsScreenDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(SettingsScreen.class));
                settingsScreenDefinition.h(settingsScreenFactory);
                settingsScreenDefinition.i(single);
                module.a(settingsScreenDefinition, new i.a.b.f.d_2(false, false));
                DebugMenuFactory debugMenuFactory = DebugMenuFactory.INSTANCE;
                i.a.b.f.b debugMenuDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(DebugMenu.class));
                debugMenuDefinition.h(debugMenuFactory);
                debugMenuDefinition.i(single);
                module.a(debugMenuDefinition, new i.a.b.f.d_2(false, false));
                SettingsDaoFactory settingsDaoFactory = SettingsDaoFactory.INSTANCE;
                i.a.b.f.b settingsDaoDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(SettingsDao.class));
                settingsDaoDefinition.h(settingsDaoFactory);
                settingsDaoDefinition.i(single);
                module.a(settingsDaoDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 6: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                PresenceManagerFactory presenceManagerFactory = PresenceManagerFactory.INSTANCE;
                i.a.b.f.b presenceManagerDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(PresenceManager.class));
                presenceManagerDefinition.h(presenceManagerFactory);
                presenceManagerDefinition.i(single);
                module.a(presenceManagerDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            case 7: {
                i.a.b.j.a module = (i.a.b.j.a) receiver;
                RankingCacheFactory rankingCacheFactory = RankingCacheFactory.INSTANCE;
                i.a.b.f.b rankingCacheDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(RankingCache.class));
                rankingCacheDefinition.h(rankingCacheFactory);
                rankingCacheDefinition.i(single);
                module.a(rankingCacheDefinition, new i.a.b.f.d_2(false, false));
                RankingRepositoryFactory rankingRepositoryFactory = RankingRepositoryFactory.INSTANCE;
                i.a.b.f.b rankingRepositoryDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(RankingRepository.class));
                rankingRepositoryDefinition.h(rankingRepositoryFactory);
                rankingRepositoryDefinition.i(single);
                module.a(rankingRepositoryDefinition, new i.a.b.f.d_2(false, false));
                RankingNotifierFactory rankingNotifierFactory = RankingNotifierFactory.INSTANCE;
                i.a.b.f.b rankingNotifierDefinition = new i.a.b.f.b(null, null, h.r.b.h_2.a(RankingNotifier.class));
                rankingNotifierDefinition.h(rankingNotifierFactory);
                rankingNotifierDefinition.i(single);
                module.a(rankingNotifierDefinition, new i.a.b.f.d_2(false, false));
                return h.m.a;
            }
            default:
                throw null;
        }
    }

    public ModuleDefinition(int i) {
        super(1);
        this.index = i;
    }
}
