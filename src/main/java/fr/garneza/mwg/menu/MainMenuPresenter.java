/*
 * Builds the app's main menu and the screens it leads to (new game, saved-game lists, players,
 * rankings, current-game tabs, chat, help) by stacking layers on one shared overlay obtained from
 * Koin. Every screen method follows the same order: push a layer, set its title, add views and
 * buttons, then showLayer; button lambdas usually push further layers or rebuild a screen by
 * calling its method again. Identity objects are tagged onto layers so that later code can test
 * whether a given layer is on top, or pop back down to it. The presenter is also the chat send
 * listener: register must run for onSent to receive messages, and it appends them to an open chat
 * layer through the main-thread handler.
 */
package fr.garneza.mwg.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.core.app.e_2;
import fr.garneza.mwg.GameMoveHandler;
import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.anagram2.AnagramPresenter;
import fr.garneza.mwg.anagram2.DroidLevel;
import fr.garneza.mwg.anagram2.NewGameController;
import fr.garneza.mwg.anagram2.PlayerTypeChooser;
import fr.garneza.mwg.anagram2.WordCheckPresenter;
import fr.garneza.mwg.api.ConfigLoader;
import fr.garneza.mwg.api.GameSynchronizer;
import fr.garneza.mwg.chat.ChatSender;
import fr.garneza.mwg.chat.SendListener;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.dictionary.DefinitionRequester;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Play;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileMark;
import fr.garneza.mwg.domain.MarkedWord;
import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.domain.model.Rank;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.location.GeoPoint;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.ToastHelper;
import fr.garneza.mwg.notification.GameNotifier;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.dictionary3.DictionaryUpdater;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.ContactListAdapter;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.GameListView;
import fr.garneza.mwg.view.PerformanceRowHolder;
import fr.garneza.mwg.view.Toaster;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Presenter over the overlay stack; methods and click handlers must run on a thread with a Looper,
 * since the Handler field is bound to the constructing thread.
 */
public class MainMenuPresenter implements SendListener {

    final Context context;
    final Overlay2 screen;
    final GameSynchronizer gameSynchronizer;
    private final SettingsScreen actions;
    private final DebugMenu debugActions;
    private final NewGameController newGameController;
    final WordStore contactStore;
    final WordFacade gameStore;
    private final ChatSender chatService;
    final ChatDao chatHistory;
    private final PlayerTypeChooser playerTypeChooser;
    private final PlayerDao playerStore;
    final PresenceManager presenceManager;
    private final RankingRepository rankingRepository;
    final GameMoveHandler gameOpener;
    private final LocationProvider locationProvider;
    private final ActivityProvider activityHolder;

    /**
     * Chat layers are tagged with one of these two fixed objects, so onSent can tell from the top
     * layer alone whether a chat is showing, whichever way it was opened.
     */
    private final Object activeToken = new Object();
    private final Object inactiveToken = new Object();

    /**
     * Selected current-game tab; it persists between calls, so showCurrentGame reopens the tab
     * last chosen. It starts at CHAT, which showCurrentGame moves past when the game is not an
     * online game.
     */
    private CurrentGameTab mode = CurrentGameTab.CHAT;
    private final Handler handler;

    private final DictionaryUpdater dictionaryUpdater;
    private final FeedbackEmailSender mailer;

    /**
     * All collaborators are looked up from Koin, so the Koin container must already be started
     * when this is constructed; the no-argument Handler binds to the calling thread's Looper.
     */
    public MainMenuPresenter() {
        context = KoinJavaComponent.get(Context.class);
        screen = KoinJavaComponent.get(Overlay2.class);
        gameSynchronizer = KoinJavaComponent.get(GameSynchronizer.class);
        actions = KoinJavaComponent.get(SettingsScreen.class);
        debugActions = KoinJavaComponent.get(DebugMenu.class);
        newGameController = KoinJavaComponent.get(NewGameController.class);
        contactStore = KoinJavaComponent.get(WordStore.class);
        gameStore = KoinJavaComponent.get(WordFacade.class);
        chatService = KoinJavaComponent.get(ChatSender.class);
        chatHistory = KoinJavaComponent.get(ChatDao.class);
        playerTypeChooser = KoinJavaComponent.get(PlayerTypeChooser.class);
        playerStore = KoinJavaComponent.get(PlayerDao.class);
        presenceManager = KoinJavaComponent.get(PresenceManager.class);
        rankingRepository = KoinJavaComponent.get(RankingRepository.class);
        gameOpener = KoinJavaComponent.get(GameMoveHandler.class);
        locationProvider = KoinJavaComponent.get(LocationProvider.class);
        activityHolder = KoinJavaComponent.get(ActivityProvider.class);
        handler = new Handler();
        dictionaryUpdater = new DictionaryUpdater(context);
        mailer = new FeedbackEmailSender(context);
    }

    /**
     * Only online classic games have a chat; any other game returns before anything is added.
     * canSend only chooses which of the two tokens tags the layer; onSent accepts both, so
     * messages still arrive in either case.
     */
    private void showChat(Game game, boolean canSend) {
        if (!(game instanceof OnlineClassicGame)) {
            return;
        }
        OnlineClassicGame onlineGame = (OnlineClassicGame) game;
        Contact player = contactStore.findById(onlineGame.getOpponent().getId());
        String remoteId = onlineGame.getOpponent().getRegId();

        // The overlay tag holds the game id, which onSent compares against the id of an incoming
        // message.
        screen.setTag(onlineGame.getGameId());
        screen.setLayerTag(canSend ? activeToken : inactiveToken);
        screen.setTypeface(FontManager.loadTypeface(context, FontType.NATIVE.name()));
        screen.openScrollSection();

        // Messages come from the stored history for this game id; incoming ones are labelled with
        // the opponent's name and outgoing ones with the local human player's name.
        for (Message message : chatHistory.listByGame(onlineGame.getGameId())) {
            Player author = message.incoming ? onlineGame.getOpponent() : onlineGame.getHumanPlayer();
            screen.addLabel(message.text, author.getName(), message.incoming, message.isUnread(), message.isAcknowledged());
            // Unread messages are marked read while they are listed.
            if (message.isUnread()) {
                chatHistory.markRead(message.getId());
            }
        }
        screen.closeScrollSection(true);

        // Input needs both a non-empty opponent registration id and a known contact. Among the
        // closed states the checks run in a fixed order (stale, then blacklisted, then blocked by
        // the contact flag), so only the first matching reason is shown.
        if (!AppUtils.isEmpty(remoteId) && player != null) {
            if (chatService.isStale(onlineGame)) {
                screen.closeScrollSection(true);
                screen.addRedText(R.string.chat_closed);
            } else if (chatService.isBlacklisted(onlineGame)) {
                screen.closeScrollSection(true);
                screen.addRedText(R.string.chat_disabled);
            } else if (player.chatBlocked) {
                screen.closeScrollSection(true);
                screen.addRedText(R.string.chat_blocked);
            } else {
                // Messages typed here are sent through the chat service with the handler, with
                // input capped at 1024 characters.
                screen.addInputField(R.string.chat_action_send,
                        message -> chatService.sendChat(remoteId, onlineGame, (String) message, handler),
                        1024,
                        R.string.chat_your_message_here, onlineGame.getOpponent().getName());
                screen.closeScrollSection(true);
            }
        } else {
            screen.closeScrollSection(true);
            screen.addRedText(R.string.chat_not_yet_open);
        }

        // Cancel notifications relative to chat
        new GameNotifier(context).cancelChat(onlineGame.getGameId());
        // Runs after the chat notification for this game is cancelled, so the event reflects the
        // notifications that remain.
        GameProcessor.requireInstance().notifyEvent(GameEvent2.updateChatNotifier());
        // The chat font applies to this layer only.
        screen.resetTypeface();
    }

    /**
     * Builds the started or finished game list; the per-call token tags this layer, and the list
     * listener receives it along with the buttons whose visibility it may change.
     */
    final void showGameList(final boolean finished) {
        final Object finishedToken = new Object();
        Game game = GameProcessor.requireInstance().currentGame();
        // Hint games yield no snapshot, so the adapter gets null as the current game.
        fr.garneza.mwg.domain.model.Game currentGame = game instanceof HintGame ?
                null : GameProcessor.requireInstance().currentGame().toSnapshot(null);
        final GameListAdapter adapter = new GameListAdapter(this, context, currentGame, finished, null);

        screen.setLayerTag(finishedToken);
        screen.pushAndShow(true);
        screen.setTitleRes(finished ? R.string.finished_games : R.string.started_games);
        screen.addListView(adapter, null, 0);
        final GameListView list = (GameListView) screen.getLastView();
        screen.addActionButton(new ActionClickListener(adapter), R.string.game__delete_selected);
        final View deleteSelectedButton = screen.getLastView();
        // Hidden at first; the list listener receives this view and is left to show it once items
        // are selected.
        deleteSelectedButton.setVisibility(View.GONE);

        // The 30L forces long arithmetic: 30*24*3600*1000 is 2,592,000,000 ms, which would
        // overflow an int (max 2,147,483,647). Only the finished list counts entries older than
        // this cutoff; the started list uses 0.
        long olderThan = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        final int oldGamesCount = finished ? gameStore.countEntriesOlderThan(olderThan) : 0;
        final long finalOlderThan = olderThan;
        screen.addMenuItem(view -> {
            screen.pushLayer();
            screen.showConfirmButton();
            screen.showCancelButton();
            // On confirm, old entries are removed, the whole stack is rebuilt from the main menu,
            // and this list is reopened only if entries of the same kind remain, so an empty list
            // is never shown.
            screen.setLayerClick(which -> {
                gameStore.removeEntriesOlderThan(finalOlderThan);
                screen.clearAllLayers();
                showMainMenu();
                if (gameStore.countEntries(finished) > 0) {
                    showGameList(finished);
                }
            });
            // The count shown is the one taken when the list was built, not a recount at confirm
            // time; above 1 it picks the plural string.
            int nGames = oldGamesCount;
            screen.addTextRes(nGames > 1 ? R.string.game__delete_n : R.string.game__delete, nGames);
            screen.addTextRes(R.string.game__old_games_descr, 30L);
            screen.showLayer();

        }, null, null, R.string.game__delete_old_games, oldGamesCount);

        final View deleteOldButton = screen.getLastView();
        deleteOldButton.setVisibility(oldGamesCount == 0 ? View.GONE : View.VISIBLE);

        // Abandoned (pending) entries are only looked up for the started list; the finished list
        // gets an empty list, which hides its button.
        final List abandonedGames = finished ?
                Collections.emptyList() : gameStore.getPendingEntries();
        screen.addHighlightedButton(new DeleteSelectedClickListener(adapter, abandonedGames), null, R.string.game__delete_abandoned, abandonedGames.size());
        final View deleteAbandonedButton = screen.getLastView();
        deleteAbandonedButton.setVisibility(abandonedGames.isEmpty() ? View.GONE : View.VISIBLE);

        // From the started list, a link to finished games is offered only when at least one
        // finished entry exists.
        if (!finished && gameStore.countEntries(true) > 0) {
            screen.addActionButton(view -> showGameList(true), R.string.see_finished_games);
        }

        list.setItemHandler(new GameListListener(this, finished, deleteSelectedButton,
                adapter, currentGame, finishedToken, deleteAbandonedButton,
                deleteOldButton, abandonedGames, oldGamesCount));
        screen.showLayer();
    }

    /**
     * Passes a snapshot on only for a finished game that is neither a hint game nor an online
     * classic game; in every other case the game-type choice receives null.
     */
    public void startGame(Game game, View view) {
        Game currentGame = game;
                fr.garneza.mwg.domain.model.Game gameData = null;
                if (!(currentGame instanceof HintGame) && currentGame.isFinished()
                        && !(currentGame instanceof OnlineClassicGame)) {
                    gameData = currentGame.toSnapshot(null);
                }
        checkLocaleAndStart(gameData);
    }

    /**
     * Finishes the activity held by the provider, then ends the process.
     */
    public void quitApp(View view) {
        Activity activity = activityHolder.getActivity();
        activity.finish();
        System.exit(0);
    }

    public void showPlayers(View view) {
        screen.pushLayer();
        screen.setTitleRes(R.string.players);
        screen.addActionButton(v -> showLocalPlayers(), R.string.local_players);
        // The remote devices entry only appears when at least one contact is stored.
        if (contactStore.count() > 0) {
            screen.addActionButton(view1 -> showRemoteDevices(), R.string.remote_devices);
        }
        screen.addActionButton(view1 -> showTopDevices(), R.string.top_devices);
        screen.showLayer();
    }

    /**
     * Builds the root menu from the current game; it is called again after bulk deletions and
     * similar changes to rebuild the stack.
     */
    public void showMainMenu() {
        Game currentGame = GameProcessor.requireInstance().currentGame();

        screen.pushLayer();
        screen.addActionButton(view -> startGame(currentGame, view), R.string.new_game);
        // Games opens the started list when any started entry exists, otherwise the finished list;
        // with no entries at all the item is left out.
        if (gameStore.countEntries(false) > 0) {
            screen.addMenuItem(view -> showGameList(false), null, null, R.string.games);
        } else if (gameStore.countEntries(true) > 0) {
            screen.addMenuItem(view -> showGameList(true), null, null, R.string.games);
        }
        screen.addMenuItem(this::showPlayers, null, null, R.string.players);
        // Hint games get no dictionary check button; the checker uses the current game's letter
        // set and dictionary file.
        if (!(currentGame instanceof HintGame)) {
            screen.addActionButton(view ->
                    new WordCheckPresenter(context, screen,
                            currentGame.getLetterSet()).showWord(currentGame.getDictionaryFile())
                , R.string.dictionary);
        }

        if (Preferences.isDevMode()) {
            Game game = GameProcessor.requireInstance().currentGame();
            GameState state = GameProcessor.requireInstance().getStatus();
            boolean canAnagram = false;
            List<Tile> tiles = null;
            // Anagrams are offered only when exactly one player is not a GridSolver and that
            // player is the current one. The rack is taken only in the MOVE_UNCOMMITTED or NO_MOVE
            // state, so in other states tiles stays null and the button is left out.
            if (!game.getPlayers().isEmpty()) {
                int humans = 0;
                for (Player p : game.getPlayers()) {
                    if (!(p instanceof GridSolver)) {
                        humans++;
                    }
                }
                if (!(game.getCurrentPlayer() instanceof GridSolver)) {
                    canAnagram = humans == 1;
                    if (state == GameState.MOVE_UNCOMMITTED || state == GameState.NO_MOVE) {
                        tiles = game.getCurrentPlayer().getRack().getTiles();
                    }
                }
            }
            if (canAnagram && tiles != null) {
                final List<Tile> finalTiles = tiles;
                screen.addHighlightedButton(view -> new AnagramPresenter(screen,
                        game.getLetterSet()).
                        startAnagrams(game.getDictionaryFile(), finalTiles),
                        null, R.string.string, "Anagrams");
            }
        }

        screen.addActionButton(view -> actions.showPreferences(), R.string.preferences);
        if (Preferences.isDevMode()) {
            screen.addHighlightedButton(view -> debugActions.buildPrivatePreferencesMenu(),
                    null, R.string.string, "Private Preferences");
            if (!AppLog.getLogFiles().isEmpty()) {
                screen.addHighlightedButton(view -> debugActions.buildLogFilesMenu(),
                        null, R.string.string, "Log Files");
            }
        }
        screen.addActionButton(view -> showHelp(), R.string.help_contact_and_others);
        // A newer published version code takes precedence: while one exists, the pending
        // dictionary update button is not shown.
        if (ConfigLoader.getConfig(context).getLatestVersionCode() > AppUtils.getVersionCode(context)) {
            screen.addHighlightedButton(view -> {
                        screen.pushLayer();
                        screen.setTitleRes(R.string.new_version);
                        screen.addTextRes(R.string.new_version_text);

                        screen.addActionButton(view1 -> {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            // The store page opened depends on the e_2.E result for this context.
                            marketIntent.setData(Uri.parse(e_2.E(context) ?
                                    "market://details?id=com.example.wordgame" :
                                    "market://details?id=com.example.wordgame.lite"));
                            context.startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }, R.string.new_version_download);
                        screen.showLayer();
                    },
                    null, R.string.new_version);
        } else if (dictionaryUpdater.getPendingDictionary() != null) {
            // The pending dictionary is read again at click time, downloaded, then cleared so the
            // button is not offered again on the next rebuild.
            screen.addHighlightedButton(view -> {
                actions.downloadDictionary(dictionaryUpdater.getPendingDictionary());
                dictionaryUpdater.clearPendingDictionary();
            },
                    null, R.string.dictionary_update);
        }

        screen.addActionButton(this::quitApp, R.string.quit);
        screen.showLayer();
    }

    /**
     * Shows nothing when there are no ready entries; otherwise lists them in a fixed list, with
     * the item listener given the same list.
     */
    public void showReadyOnlineGames() {
        List pending = gameStore.getReadyEntries();
        if (pending.isEmpty()) {
            return;
        }
        Game currentGame = GameProcessor.requireInstance().currentGame();
        fr.garneza.mwg.domain.model.Game currentState = currentGame instanceof HintGame ?
                null : currentGame.toSnapshot(null);

        screen.pushAndShow(true);
        screen.setTitleRes(R.string.ready_online_games);
        screen.addListView(new FixedGameListAdapter(this, context, currentState, pending, null),
                new ItemSelectedListener(this, pending), 0);
        screen.showLayer();
    }

    /**
     * The ranking is the one for the dictionary chosen in preferences; its timestamp is shown in
     * an alert.
     */
    public void showTopDevices() {
        Ranking topClassic = rankingRepository.getRanking(Preferences.getDictionaryCode());
        ToastHelper.getInstance().showAlert(
                "Ranking timestamp: " + new Date(topClassic.getTimestamp()));
        Rank rank = null;
        Identity identity = Identity.getCurrent();
        // The user's own rank is looked up only for a valid identity. When it is found, the list
        // adapter is told so (the flag is false) and the user's own row is added below the list.
        if (identity.isValid()) {
            rank = topClassic.getRank(identity.getId());
        }

        screen.pushLayer();
        screen.setTitle(context.getString(R.string.top_devices) + "\n(" +
                Dictionary.fromCode(topClassic.getDictionary()).getDisplayName(context) + ')');
        screen.addListView(new PlayerListAdapter(context, topClassic.getRanks(),
                FontManager.loadTypeface(context, Preferences.getFont()),
                rank == null, null), null, 0);
        if (rank != null) {
            PerformanceRowHolder holder = new PerformanceRowHolder(
                    context, FontManager.loadTypeface(context, Preferences.getFont()));
            holder.showStats(rank, true);
            holder.showPlayerName(identity.requireName());
            screen.addView(holder.root, null);
        }
        screen.showLayer();
    }

    /**
     * Hint games have no current-game screen. Each tab is built on a fresh token, so the next-tab
     * button can pop back to this layer and rebuild it in place.
     */
    public void showCurrentGame() {
        Game game = GameProcessor.requireInstance().currentGame();
        if (game instanceof HintGame) {
            return;
        }

        Object currentGameToken = new Object();

        screen.setLayerTag(currentGameToken);
        screen.pushLayer();
        screen.setTitleRes(R.string.current_game);

        boolean onlineGame = game instanceof OnlineClassicGame;
        // Offline games have no chat, so a stored CHAT selection is moved on to the next tab
        // before building.
        if (!onlineGame && mode == CurrentGameTab.CHAT) {
            mode = mode.next();
        }
        // The cases are matched by ordinal: 0 summary, 1 bag, 2 chat, 3 moves; any other ordinal
        // throws.
        switch (mode.ordinal()) {
            // Bag content
            case 1:
                // The tiles shown are the bag plus every player's rack, sorted.
                List<Tile> tiles = new ArrayList<Tile>(game.getBag().getTiles());
                for (Player player : game.getPlayers()) {
                    tiles.addAll(player.getRack().getTiles());
                }
                Collections.sort(tiles);
                // Chooses rows of 9 when that leaves a longer last row than rows of 10. 25 tiles:
                // 25%10=5 and 25%9=7, so rows of 9 (9,9,7). 19 tiles: 9 is not below 19%9=1, so
                // rows of 10 (10,9). 30 tiles: 30%10=0, so rows of 10.
                int par = tiles.size() % 10 > 0 && tiles.size() % 10 < tiles.size() % 9 ? 9 : 10;
                screen.openScrollSection();
                List<Tile> list = new LinkedList<>();
                for (Tile tile : tiles) {
                    // A row is flushed when it already holds par tiles, before the next tile is
                    // added; the remainder is flushed after the loop.
                    if (list.size() == par) {
                        screen.setImage(new MarkedWord(list, TileMark.HIGHLIGHTED));
                        list.clear();
                    }
                    list.add(tile);
                }
                if (!list.isEmpty()) {
                    screen.setImage(new MarkedWord(list, TileMark.HIGHLIGHTED));
                }
                screen.addTextRes(R.string.current_game_show_bag_content_details_bag, game.getBag().getTiles().size());
                // The count of tiles on racks is only given for games other than duplicate games
                // that have more than one player; it is the total minus the tiles in the bag.
                if (!(game instanceof DuplicateGame) && game.getPlayers().size() > 1) {
                    screen.addTextRes(R.string.current_game_show_bag_content_details_players, tiles.size() - game.getBag().getTiles().size());
                }
                screen.closeScrollSection();
                break;

            // Moves and their words
            case 3:
                // Words only become clickable for dictionary languages that the definition
                // requester supports; otherwise they are drawn as plain images.
                final Dictionary dictionary = Dictionary.fromCode(game.getDictionaryFile().getDictionaryName());
                final boolean detailsSupported = DefinitionRequester.isSupported(dictionary.language);
                screen.openScrollSection();
                for (Play play : game.getHistory()) {
                    // A player index of -1 marks a top move, which has no player name.
                    if (play.playerIndex == -1) {
                        screen.addTextRes(R.string.top_move_score, play.points);
                    } else {
                        screen.addTextRes(R.string.player_move_score, game.getPlayers().get(play.playerIndex).getName(), play.points);
                    }
                    for (MarkedWord word : play.words) {
                        if (!detailsSupported) {
                            screen.setImage(word);
                        } else {
                            // The word text is read from the clicked view's tag; without a network
                            // connection a no-connection view is shown.
                            screen.addClickableWord(view -> {
                                if (AppUtils.isNetworkAvailable(context)) {
                                DefinitionRequester requester = DefinitionRequester.forLocale(dictionary.language);
                                String string = (String) view.getTag();
                                screen.loadHtml(requester, string);
                                } else {
                                screen.showNoConnection();
                            }
                            }, word.getLetters(), word);
                        }
                    }
                }
                screen.closeScrollSection();
                break;

            // Chat
            case 2:
                showChat(game, true);
                break;

            // Game summary and players
            case 0:
                // The live game's data gives the scores of a game no longer stored (a finished one).
                fr.garneza.mwg.domain.model.Game game2 = game.toSnapshot(new GameStatus(game.toJson(),
                        GameProcessor.requireInstance().getStatus(), "").toJson(context));
                // When findSameEntry returns a stored snapshot, that stored copy is displayed, with
                // only its state replaced by the live game's state.
                fr.garneza.mwg.domain.model.Game oldData = gameStore.findSameEntry(game2);
                if (oldData != null) {
                    // The stored copy keeps its own data except for the time limit, which is taken
                    // from the live snapshot.
                    oldData.timeLimit = game2.timeLimit;
                    game2 = oldData;
                }
                GameItemView gameView = new GameItemView(context, true);
                AppLog.debug("gameVO.isNew() = %s (if true, scores are hidden)", game2.isNew());
                gameView.bind(GameSnapshot.fromState(game2, false), presenceManager);
                screen.openScrollSection();
                screen.addView(gameView.fillWidth(true), null);
                if (onlineGame) {
                    // Per-player rows with ranking and place are only built for online games; a
                    // rank of null shows as not ranked.
                    for (final Player player : game.getPlayers()) {
                        PerformanceRowHolder holder = new PerformanceRowHolder(
                                context, FontManager.loadTypeface(context, Preferences.getFont()));
                        Rank rank = rankingRepository.getRanking(Preferences.getDictionaryCode()).getRank(player.getId());
                        holder.showPlayerName(player.isPlaceholder() ?
                                context.getString(R.string.unknown_remote_player) : player.getName());
                        if (rank == null) {
                            holder.showNotRanked();
                        } else {
                            holder.showStats(rank, true);
                        }

                        // Remote players are placed from the game's stored location, and a parsed
                        // point of exactly 0,0 is skipped. Local players are placed from the
                        // device location, but only when location is enabled in preferences.
                        if (player.isRemote() && !AppUtils.isBlank(game2.location)) {
                            final GeoPoint geoPoint = GeoPoint.parse(game2.location);
                            if (!(geoPoint.latitude == 0.0 && geoPoint.longitude == 0.0)) {
                                new RemoteAddressTask(this, context, holder, geoPoint).
                                        execute(new GeoPoint[] { GeoPoint.parse(game2.location) });
                            }
                        } else if (player.isLocal() && Preferences.isLocationEnabled()) {
                            final GeoPoint geoPoint = locationProvider.currentLocation();
                            new LocalAddressTask(this, context, holder, geoPoint).
                                    execute(new GeoPoint[] { locationProvider.currentLocation() });
                        }

                        screen.addView(holder.root, null);
                    }
                }
                screen.closeScrollSection();
                screen.addTextRes(R.string.string, "");
                if (!Preferences.isLocationEnabled()) {
                    // The holder lets the click handler reach its own button, whose view only
                    // exists after addActionButton returns; the button is hidden once location
                    // permission is requested.
                    final ValueHolder<View> buttonHolder = new ValueHolder<>();
                    screen.addActionButton(view -> {
                        actions.requestLocationPermission();
                        View button = buttonHolder.getValue();
                                    if (button != null) {
                                        button.setVisibility(View.INVISIBLE);
                                    }
                        screen.pushLayer();
                        screen.setTitleRes(R.string.location);
                        screen.addTextRes(R.string.location_visibility_warning);
                        screen.showLayer();
                    }, R.string.pref_online_show_location);
                    buttonHolder.setValue(screen.getLastView());
                }
                break;

            default:
                throw new RuntimeException(mode + ": unknown mode");
        }

        // The next tab skips CHAT for offline games, mirroring the check at the top of this
        // method.
        CurrentGameTab nextMode = mode.next();
        if (!onlineGame && nextMode == CurrentGameTab.CHAT) {
            nextMode = nextMode.next();
        }
        final CurrentGameTab nextModeFinal = nextMode;
        screen.addTextRes(R.string.string, "");
        screen.addActionButton(view -> {
            // On leaving the chat tab, the keyboard is hidden and the chat typeface is reset
            // before the screen is rebuilt.
            if (mode == CurrentGameTab.CHAT) {
                    screen.hideKeyboard().resetTypeface();
            }
            mode = nextModeFinal;
                // Pops back to this screen's layer before rebuilding it, so tab switches replace
                // the screen instead of stacking new ones.
                screen.popUntil(currentGameToken);
                showCurrentGame();
            }, nextModeFinal.labelRes);
        screen.showLayer();
    }

    /**
     * An empty player store is seeded with one computer player at level D4 and one local player,
     * then read again.
     */
    private void showLocalPlayers() {
        List<Participant> players = playerStore.listAll();
        if (players.isEmpty()) {
            // Initialize list if no local players are found
            DroidLevel type = DroidLevel.D4;
            playerStore.save(Participant.createComputer(0L, type.name, type.strength));
            playerStore.save(Participant.createLocal(0L, context.getString(R.string.player__me)));
            players = playerStore.listAll();
        }

        screen.pushLayer();
        screen.setTitleRes(R.string.local_players);
        screen.openScrollSection();
        // Holders give the selection handlers access to the start buttons, which are only created
        // after the player loop.
        final ValueHolder<View> startGameButton = new ValueHolder<>();
        final ValueHolder<View> newDuplicateButton = new ValueHolder<>();
        final Set<Participant> selection = new HashSet<>();
        for (final Participant player : players) {
            // Tapping toggles the player in the selection. Both start buttons are hidden and then
            // shown again only for 1 to 4 selected players.
            screen.addButtonWithText(view -> {
                if (view.isSelected()) {
                                    view.setSelected(false);
                    selection.remove(view.getTag());
                } else {
                                    view.setSelected(true);
                    selection.add((Participant) view.getTag());
                }
                            View button = startGameButton.getValue();
                AppUtils.checkNotNull(button);
                            View button2 = newDuplicateButton.getValue();
                AppUtils.checkNotNull(button2);
                            button.setVisibility(View.GONE);
                            button2.setVisibility(View.GONE);
                            if (!selection.isEmpty() && selection.size() < 5) {
                                // Duplicate games are not offered as soon as a type 1 player is selected
                                boolean hideDuplicate = false;
                                Iterator<Participant> iterator = selection.iterator();
                                while (iterator.hasNext()) {
                                    Participant mePlayer = iterator.next();
                                    // Any selected participant of type 1 hides the duplicate-game
                                    // button.
                                    hideDuplicate = hideDuplicate || mePlayer.type == 1;
                                }
                                button.setVisibility(View.VISIBLE);
                                button2.setVisibility(hideDuplicate ? View.GONE : View.VISIBLE);
                            }
                        },
                    view -> {
                        final Participant mePlayer = (Participant) view.getTag();
                        screen.pushLayer();
                        screen.showConfirmButton();
                        screen.showCancelButton();
                        screen.setLayerClick(which -> {
                            playerStore.delete(mePlayer);
                            screen.popTopLayer();
                            screen.popTopLayer();
                            showLocalPlayers();
                        });
                        screen.addTextRes(R.string.player__delete, mePlayer.name);
                        screen.showLayer();
                        return true;
                    }, player, player.name);
        }
        screen.closeScrollSection();
        screen.addActionButton(view -> {
            // Both start buttons add the whole current selection as the players of a new game,
            // hand it to the move handler and clear the overlay.
            fr.garneza.mwg.domain.model.Game data = fr.garneza.mwg.domain.model.Game.createLocal(Preferences.getDictionaryCode());
            data.getPlayers().addAll(selection);
            gameOpener.onMove(data);
            screen.clearAllLayers();
        }, R.string.start_classic_game);
        screen.getLastView().setVisibility(View.GONE);
        startGameButton.setValue(screen.getLastView());

        screen.addActionButton(view -> {
            fr.garneza.mwg.domain.model.Game data = fr.garneza.mwg.domain.model.Game.createPassAndPlay(Preferences.getDictionaryCode());
            data.getPlayers().addAll(selection);
            gameOpener.onMove(data);
            screen.clearAllLayers();
        }, R.string.start_duplicate_game);
        screen.getLastView().setVisibility(View.GONE);
        newDuplicateButton.setValue(screen.getLastView());

        // After a new player type is chosen, this list is popped and rebuilt so that the new
        // player appears.
        screen.addActionButton(view ->
                playerTypeChooser.showTypeChooser(type -> {
                    screen.popTopLayer();
                    showLocalPlayers();
                }), R.string.player__new);

        screen.showLayer();
    }

    /**
     * Lists the contacts; choosing one leads through the callback to an online-game confirmation.
     */
    final void showRemoteDevices() {
        final List<Contact> contacts = contactStore.getAll();
        final Object token = new Object();
        final Identity identity = Identity.getCurrent();
        final ValueHolder<View> button = new ValueHolder<>();
        final Callback<Contact> callback = mePlayer -> {
            final Contact player = mePlayer;
            // A contact without a registration id cannot be invited, so the user gets a toast and
            // no game is built.
            if (AppUtils.isBlank(player.regId)) {
                Toaster.showFormatted(context, R.string.invite_player_not_c2dm, player.name);
                return;
            }
            // The game data is built before confirmation, so the preview shows the exact game that
            // onMove will receive.
            final fr.garneza.mwg.domain.model.Game gameData = fr.garneza.mwg.domain.model.Game.createOnlineGame(Preferences.getDictionaryCode(),
                    identity.getName(), identity.getId(), player.name, player.id, player.regId);
            GameItemView item = new GameItemView(context, true);
            item.bind(GameSnapshot.fromState(gameData, false), presenceManager);
            screen.pushLayer();
            screen.setTitleRes(R.string.new_game);
            screen.showConfirmButton();
            screen.showCancelButton();
            screen.setLayerClick(which -> {
                gameOpener.onMove(gameData);
                screen.clearAllLayers();
            });
            screen.addView(item.fillWidth(true), null);
            screen.addTextRes(R.string.invite_player_confirmation);
            screen.showLayer();
        };
        final ContactListAdapter adapter = new ContactListAdapter(context, rankingRepository, presenceManager,
                contacts);
        screen.setLayerTag(token);
        screen.pushLayer();
        screen.setTitleRes(R.string.remote_devices);
        screen.addListView(adapter, new RemoteDeviceItemListener(this, contacts, callback,
                        token, adapter, button), 2);
        // Starts a game with the first selected contact; the button is hidden at first, and the
        // item listener gets its holder.
        screen.addMenuItem(view -> callback.onResult(adapter.getSelection().get(0)),
                null, null, R.string.start_online_classic_game);
        button.setValue(screen.getLastView());
        screen.getLastView().setVisibility(View.GONE);
        screen.showLayer();
    }

    private void showHelp() {
        screen.pushLayer();
        screen.addActionButton(view -> {
            screen.pushLayer();
            screen.showConfirmButton();
            screen.setTitleRes(R.string.help);
            // Help and news pages are picked by the locale string resource, with one asset file
            // per locale.
            screen.showUrl("file:///android_asset/help/help-" + context.getString(R.string.locale) + ".html", null);
            screen.showLayer();
        }, R.string.help);
        screen.addActionButton(view -> {
            screen.pushLayer();
            screen.showConfirmButton();
            screen.setTitleRes(R.string.news);
            screen.showUrl("file:///android_asset/news/news-" + context.getString(R.string.locale) + ".html", null);
            screen.showLayer();
        }, R.string.news);
        screen.addActionButton(view -> {
            screen.pushLayer();
            screen.showConfirmButton();
            screen.setTitleRes(R.string.contact);
            screen.addTextRes(R.string.contact_message);
            screen.addActionButton(view1 -> {
                mailer.sendFeedbackEmail();
                // Each mail action closes the contact layer after it runs.
                screen.popTopLayer();
            }, R.string.contact_send_mail);
            screen.addActionButton(view12 -> {
                mailer.sendCrashReport();
                screen.popTopLayer();
            }, R.string.contact_send_mail_with_logs);
            screen.showLayer();
        }, R.string.contact);
        // When e_2.E returns false, buy buttons are shown; a second one is added only while the
        // current game is an online classic game.
        if (!e_2.E(context)) {
            screen.addHighlightedButton(view -> {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.example.wordgame"));
                context.startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            },
                    null, R.string.buy_full_version_remove_ads);
            if (GameProcessor.requireInstance().currentGame() instanceof OnlineClassicGame) {
                screen.addHighlightedButton(view -> {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=com.example.wordgame"));
                            context.startActivity(marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        },
                        null, R.string.buy_full_version_show_presence);
            }
        }
        screen.showLayer();
    }

    /**
     * The warning appears when the dictionary language name differs (case ignored) from the
     * default locale's language and the warning has not been disabled; otherwise the game type is
     * chosen straight away.
     */
    private void checkLocaleAndStart(final fr.garneza.mwg.domain.model.Game data) {
        Dictionary dictionary = Dictionary.fromCode(Preferences.getDictionaryCode());
        if (!dictionary.language.name().equalsIgnoreCase(Locale.getDefault().getLanguage()) &&
                !Preferences.isDictionaryWarningDisabled()) {
            screen.pushLayer();
            screen.setTitleRes(R.string.warning);
            screen.addTextRes(R.string.dictionary_and_locale_dont_match, dictionary.getDisplayName(context),
                    Locale.getDefault().getDisplayLanguage());
            screen.addActionButton(view -> actions.openDictionaries(), R.string.dictionary_mismatch_change);
            screen.addActionButton(view -> newGameController.chooseGameType(data), R.string.dictionary_mismatch_create_game);
            // This choice also calls disableDictionaryWarning before going on to choose the game type.
            screen.addActionButton(view2 -> {
                actions.disableDictionaryWarning();
                newGameController.chooseGameType(data);
            }, R.string.dictionary_mismatch_dont_show_again);
            screen.showLayer();
        } else {
            newGameController.chooseGameType(data);
        }
    }

    @Override
    public void onSent(final String gameName, final Message message) {
        if ((screen.isTopLayer(activeToken) || screen.isTopLayer(inactiveToken)) && gameName.equals(screen.getTag())) {
            fr.garneza.mwg.domain.model.Game data = gameStore.findEntryByName(gameName);
            // An incoming message for a game that is no longer stored is logged and dropped.
            if (data == null) {
                AppLog.error("Chat received for a game which no longer exists (gameId = %s)", gameName);
                return;
            }
            final fr.garneza.mwg.domain.model.Game finalData = data;
            handler.post(() -> {
                        if (screen.isTopLayer(activeToken) || screen.isTopLayer(inactiveToken)) {
                            screen.setTypeface(FontManager.loadTypeface(context, FontType.NATIVE.name()));
                        // Outgoing messages get no author name; incoming ones use the remote
                        // player name from the stored entry.
                        String player = message.incoming ? finalData.getRemotePlayerName() : null;
                            screen.addLabel(message.text, player, message.incoming,
                                    message.isUnread(), message.isAcknowledged());
                            screen.closeScrollSection(true);
                            screen.resetTypeface();
                        }
                    });
        }
    }

    /**
     * Opens a read-only chat for a stored game id, with its game card inserted above the messages.
     */
    public void openChat(String gameId) {
        final Game game = GameProcessor.requireInstance().currentGame();
        fr.garneza.mwg.domain.model.Game data = gameStore.findEntryByName(gameId);
        if (data == null) {
            Toaster.showFormatted(context, R.string.chat_game_deleted);
            return;
        }
        // Uses the live game when it is the online game with this id; otherwise rebuilds the game
        // from the stored JSON.
        Game game2 = game instanceof OnlineClassicGame && ((OnlineClassicGame) game).getGameId().equals(gameId) ?
                game : Game.load(context, data.getGameData().gameJson, null);
        GameItemView gameView = new GameItemView(context, true);
        gameView.bind(GameSnapshot.fromState(data, false), presenceManager);
        screen.pushLayer();
        screen.insertView(gameView.fillWidth(true), null, false);
        showChat(game2, false);
        screen.showLayer();
    }

    public void showIdentityChanged() {
        // Clears the whole stack first, so this notice is the only layer.
        screen.clearAllLayers();
        screen.pushLayer();
        screen.showConfirmButton();
        screen.setTitleRes(R.string.identity_changed_title);
        screen.addTextRes(R.string.identity_changed_description);
        screen.showLayer();
    }

    public void showGameDictionary(String dictionaryFile) {
        actions.downloadDictionary(Dictionary.fromCode(dictionaryFile));
    }

    /**
     * Makes this presenter the chat listener so onSent is called, and starts the dictionary update
     * check whose pending result showMainMenu may offer.
     */
    public void register() {
        chatService.setListener(this);
        dictionaryUpdater.checkForUpdate(Preferences.getDictionaryCode());
    }
}
