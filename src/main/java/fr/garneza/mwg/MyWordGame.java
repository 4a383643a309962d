/*
 * Hosts the word game screen: it builds the board, rack and overlay menus, loads a demo game and
 * then any saved game into the shared GameProcessor, and implements GameView so the processor can
 * drive the UI through the callbacks below. Start-up runs in two passes of startGame, showing a
 * splash first, and sets fullyLoaded once the views exist; the two broadcast receivers and
 * onNewIntent check that flag before they touch game data. Incoming intents (invitation links,
 * notification actions, game ids) are routed by handleIntent. Receivers, location and the
 * screen-on flag are set up in onResume and undone in onPause.
 */
package fr.garneza.mwg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import fr.garneza.mwg.ads.AdController;
import fr.garneza.mwg.analytics.AnalyticsHelper;
import fr.garneza.mwg.api.GoogleLinkController;
import fr.garneza.mwg.api.OnlineManager;
import fr.garneza.mwg.background.WorkScheduler;
import fr.garneza.mwg.cleanup.StorageCleaner;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.drag.BoardTouchListener;
import fr.garneza.mwg.drag.DragMode;
import fr.garneza.mwg.drag.DragTouchListener;
import fr.garneza.mwg.drag.ReorderHelper;
import fr.garneza.mwg.drag.TileDragController;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.gamecontrol.UiHandler;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.CrashReporter;
import fr.garneza.mwg.log.ToastHelper;
import fr.garneza.mwg.menu.MainMenuPresenter;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.ScreenLockMode;
import fr.garneza.mwg.menu.SettingsScreen;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.notification.ChannelManager;
import fr.garneza.mwg.notification.GameNotifier;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.SoundPlayer;
import fr.garneza.mwg.utils.StateAwareActivity;
import fr.garneza.mwg.utils.TileRenderer;
import fr.garneza.mwg.view.BoardView;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.LockState;
import fr.garneza.mwg.view.OneShotAnimation;
import fr.garneza.mwg.view.RackView;
import fr.garneza.mwg.view.SpacerView;
import fr.garneza.mwg.view.TimedProgressBar;
import fr.garneza.mwg.view.ZoomableBoard;
import fr.garneza.mwg.anagram2.WordCheckPresenter;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.koin.java.KoinJavaComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * MyWordGame game.
 * <p/>
 * The game window, the game is launched here.
 */
public class MyWordGame extends StateAwareActivity implements GameView {

    /**
     * Shared zero-length array passed to toArray, so the list's own size decides the length of the
     * returned array.
     */
    private static final String[] EMPTY_STRINGS = new String[0];
    private final Context context = this;
    /**
     * These collaborators are resolved from Koin when the activity object is constructed, before
     * onCreate runs.
     */
    private final ActivityProvider setup = (ActivityProvider) KoinJavaComponent.get(ActivityProvider.class);
    private final OnlineManager onlineManager
            = (OnlineManager) KoinJavaComponent.get(OnlineManager.class);
    private final Overlay2 gameMenu = (Overlay2) KoinJavaComponent.get(Overlay2.class);
    final WordFacade gameRepository
            = (WordFacade) KoinJavaComponent.get(WordFacade.class);
    private final StorageCleaner storageCleaner
            = (StorageCleaner) KoinJavaComponent.get(StorageCleaner.class);
    private final GoogleLinkController activityResults
            = (GoogleLinkController) KoinJavaComponent.get(GoogleLinkController.class);
    private final AdController adController = (AdController) KoinJavaComponent.get(AdController.class);
    private final GameMoveHandler gameOpener = (GameMoveHandler) KoinJavaComponent.get(GameMoveHandler.class);
    private final ChannelManager channelManager = (ChannelManager) KoinJavaComponent.get(ChannelManager.class);
    private final PresenceManager presenceManager = (PresenceManager) KoinJavaComponent.get(PresenceManager.class);
    private final SettingsScreen settingsScreen = (SettingsScreen) KoinJavaComponent.get(SettingsScreen.class);
    private final SettingsStore themeSettings = (SettingsStore) KoinJavaComponent.get(SettingsStore.class);
    private final LocationProvider locationProvider =
            (LocationProvider) KoinJavaComponent.get(LocationProvider.class);
    /**
     * The four panel controllers are injected lazily and created on the first call to the matching
     * getter below; getRackPresenter returns the ScoreBoard, getOpponentController the
     * PlayAgainPanel, and so on.
     */
    private final Lazy rackPresenter =
            KoinJavaComponent.inject(ScoreBoard.class);
    private final Lazy opponentController =
            KoinJavaComponent.inject(PlayAgainPanel.class);
    private final Lazy gameController =
            KoinJavaComponent.inject(GameScreen.class);
    private final Lazy chatController =
            KoinJavaComponent.inject(MoveInfoPanel.class);
    /**
     * Package-visible, like chatRepository and gameRepository, because the two broadcast receivers
     * read these through their game field.
     */
    final MainMenuPresenter mainMenu = (MainMenuPresenter) KoinJavaComponent.get(MainMenuPresenter.class);
    final ChatDao chatRepository = (ChatDao) KoinJavaComponent.get(ChatDao.class);
    /**
     * Assigned in onCreate before startGame(true), which posts its second pass and the splash
     * hiding on it.
     */
    private UiHandler handler;
    /**
     * Set during startGame(false) just before the saved game and start-up intent are handled;
     * until then the receivers drop broadcasts and onNewIntent defers intents.
     */
    boolean fullyLoaded;
    private RackView rack;
    private View rackContainer;

    private BoardView board;

    private TileRenderer tileBitmaps;
    private TimedProgressBar progressBar;
    private MyWordGame$OnlineGameBroadcastReceiver onlineGameReceiver;
    private MyWordGame$ChatBroadcastReceiver chatReceiver;
    private DragTouchListener rackTouchListener;
    private BoardTouchListener boardTouchListener;
    /**
     * Last visibility requested through setRackVisibility; the animation end callback reads it, so
     * a later request decides the outcome of an animation started earlier.
     */
    int rackState = 0;

    /**
     * Result code 0 means the services are available. A recoverable error shows a dialog and
     * returns false; any other error finishes the activity. Callers in this class ignore the
     * return value.
     */
    private boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability apiAvailability =
                com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this,
                com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        if (resultCode != 0) {
            if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        9000).show();
            } else {
                AppLog.error("checkPlayServices: this device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Routes an intent to an invitation link (scheme mwg), the ranking, the reminder list, the
     * identity change screen, or opening a stored game named by the gameId extra. It relies on the
     * processor and menus being set up, which is why onNewIntent defers it until fullyLoaded.
     */
    private void handleIntent(Intent intent) {
        AppLog.debug("Intent.action: %s", intent.getAction());
        AppLog.debug("Intent.scheme: %s", intent.getScheme());
        AppLog.debug("Intent.flags: 0x%s",
                Integer.toHexString(intent.getFlags()));
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            AppLog.debug("Intent.flags:   - FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY");
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            AppLog.debug("Intent.flags:   - FLAG_ACTIVITY_NEW_TASK");
        }
        AppLog.debug("Intent.gameId: %s", intent.getStringExtra("gameId"));
        // Intents replayed from the recent-apps history would re-fire an old notification, so they
        // stop here after being logged.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // Old notification relaunched from history: ignored
            AppLog.debug("Old notification fired due to history launch");
            return;
        }
        if ("mwg".equals(intent.getScheme())) {
            // Received intent is an invitation
            String operation = Objects.requireNonNull(intent.getData()).getHost();
            if (!"invite".equals(operation)) {
                AppLog.error("Don't know what to do with mwg://%s intent!", operation);
                return;
            }
            // Expected path is nick/devId/key/checksum; segments beyond the fourth are ignored.
            List<String> params = intent.getData().getPathSegments();
            if (params.size() < 4) {
                AppLog.error("Malformed mwg://invite intent: %s", intent.getData());
                return;
            }
            String nick = params.get(0);
            String devId = params.get(1);
            String key = params.get(2);
            // The fourth segment must equal AppUtils.md5 of nick, devId and key joined with no
            // separator, so the link is rejected when any of those three fields differs from what
            // the checksum was built over.
            String checksum = AppUtils.md5(nick + devId + key);
            if (!params.get(3).equals(checksum)) {
                AppLog.error("Sorry, devId and key don't match! Seems to have a hacker here (or a bug there...)");
                return;
            }
            long remoteDevId;
            // devId must parse as a long, for example 12345; a value such as 12a ends the handling
            // with an error log.
            try {
                remoteDevId = Long.parseLong(devId);
            } catch (NumberFormatException e) {
                AppLog.error("Malformed device id in mwg://invite intent: %s", devId);
                return;
            }
            AppLog.debug("Received notification is an invitation from %s", nick);
            // Ok, we are there, we have a valid invitation
            Identity requester = Identity.getCurrent();
            Overlay2 menu;
            // Without a valid nickname no game can be created, so only a prompt to set one is
            // shown.
            if (!requester.isValid()) {
                // First a pre-condition: we have to have a valid name
                menu = gameMenu;
                menu.pushLayer();
                menu.addTextRes(R.string.need_to_set_a_nickname);
            } else {
                // Builds an online game in the current dictionary with the local identity as
                // requester and the link's nick, device id and key as the opponent, then shows it
                // as a preview item.
                fr.garneza.mwg.domain.model.Game invite = fr.garneza.mwg.domain.model.Game.createOnlineGame(Preferences.getDictionaryCode(),
                        requester.requireName(), requester.getId(),
                        nick, remoteDevId, key);
                GameItemView gameView = new GameItemView(this.context, true);
                gameView.bind(GameSnapshot.fromState(invite, false), presenceManager);

                menu = gameMenu;
                menu.pushLayer();
                menu.setTitleRes(R.string.new_game);
                menu.showCancelButton();
                menu.addView(gameView.fillWidth(true), null);

                // A link carrying the local device id is an invitation to oneself: the preview is
                // shown with an error text and no confirm button.
                if (remoteDevId == requester.getId()) {
                    menu.addTextRes(R.string.invite_yourself_error);
                } else {
                    menu.showConfirmButton();
                    // Confirming hands the game to gameOpener and closes every overlay layer.
                    menu.setLayerClick(v -> {
                        gameOpener.onMove(invite);
                        gameMenu.clearAllLayers();
                    });
                    menu.addTextRes(R.string.invite_player_confirmation);
                }
            }
            menu.showLayer();
        } else if ("top100".equals(intent.getAction())) {
            AppLog.debug("Received notification is for ranking display");
            mainMenu.showTopDevices();
        } else if ("remind".equals(intent.getAction())) {
            AppLog.debug("Received notification is for reminding to play");
            mainMenu.showReadyOnlineGames();
        } else if ("identityChanged".equals(intent.getAction())) {
            mainMenu.showIdentityChanged();
        } else {
            // Any other intent only matters if it names a game; without a gameId extra nothing
            // happens.
            String gameId = intent.getStringExtra("gameId");
            if (gameId == null) {
                return;
            }
            AppLog.debug("Received notification is for loading game (move or chat received)");
            fr.garneza.mwg.domain.model.Game game = gameRepository.findEntryByName(gameId);
            if (game == null) {
                AppLog.error("Unable to load online game (has it been deleted?)");
            } else {
                gameOpener.onMove(game);
            }

            // Check if this is a chat notification
            String action = intent.getAction();
            // Chat notifications are recognised by an action containing chat; the chat opens for
            // this gameId even when the game lookup above failed.
            boolean isChat = action != null && action.contains("chat");

            if (isChat) {
                AppLog.debug("Received notification is for showing chat");
                mainMenu.openChat(gameId);
            }
        }
    }

    /**
     * Key priority: a visible overlay gets every key first; then Back undoes a board zoom, then
     * cancels an uncommitted move, and only after that asks for confirmation before finishing the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == gameMenu) {
            return false;
        }
        if (gameMenu.isVisible()) {
            return gameMenu.handleKey(keyCode);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (board.getController().isZoomed()) {
                allowBoardZoom();
                return true;
            }
            if (GameProcessor.getInstance().getStatus() == GameState.MOVE_UNCOMMITTED) {
                GameProcessor.getInstance().notifyEvent(GameEvent2.cancelMove(true));
                return true;
            }
            // Ask for confirmation before quitting
            Overlay2 menu = gameMenu;
            menu.pushLayer();
            menu.showCancelButton();
            menu.showConfirmButton();
            menu.setLayerClick(v -> finish());
            menu.addTextRes(R.string.stop_requested);
            menu.showLayer();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            mainMenu.showMainMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Search opens the word checker on the current game's letters and dictionary; hint
            // games consume the key without showing anything.
            Game game = GameProcessor.getInstance().currentGame();
            if (!gameMenu.isVisible()) {
                if (game instanceof HintGame) {
                    return true;
                }
                WordCheckPresenter finder = new WordCheckPresenter(
                        context, gameMenu, game.getLetterSet());
                finder.showWord(game.getDictionaryFile());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Locks the rack unless the game is unfinished and in NO_MOVE or MOVE_UNCOMMITTED, rebuilds
     * the tile views when the player's letters changed, then animates the rack container in or
     * out. Visibilities other than VISIBLE and INVISIBLE only update the lock and rackState.
     */
    @Override
    public void setRackVisibility(int visibility) {
        Game game = GameProcessor.requireInstance().currentGame();
        GameState status = GameProcessor.requireInstance().getStatus();
        rack.setLockState(game.isFinished() || (status != GameState.NO_MOVE && status != GameState.MOVE_UNCOMMITTED)
                ? LockState.LOCKED : LockState.FREE);

        rackState = visibility;
        // Runs when the show or hide animation ends and applies whichever visibility rackState
        // holds at that moment, not the one that started the animation.
        Function0 onEnd = () -> {
            rackContainer.setVisibility(
                    rackState == View.VISIBLE
                            ? View.VISIBLE : View.INVISIBLE);
            return Unit.INSTANCE;
        };
        if (visibility == View.VISIBLE) {
            Player current;
            if (status == GameState.REMOTE_IS_PLAYING) {
                // While the remote player is playing, show the next player's rack
                current = game.getNextPlayer();
            } else {
                current = game.getCurrentPlayer();
            }
            String letters = current.getRack().tilesString();
            // Tile views are rebuilt only when the letter string differs from the one last stored
            // with setLetter, so repeated calls keep the existing views.
            if (!letters.equals(rack.getLetter())) {
                List<Tile> addedTiles = GameProcessor.getInstance().currentGame().getBoard().getPlacedTiles();
                rack.removeAllViews();

                // Tile side is the board size divided by 7.5 and truncated, for example 600 gives
                // 80; the leading spacer uses it as its height with weight 1.
                int size = (int) (board.getBoardSize() / 7.5);
                LinearLayout tray = rack;

                SpacerView padding = new SpacerView(this);
                padding.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, size, 1));
                tray.addView(padding);

                for (Tile tile : current.getRack().getTiles()) {
                    ImageView tileView = new ImageView(this.context);
                    tileView.setImageBitmap(tileBitmaps.getTile(tile, size, null));
                    tileView.setTag(tile);
                    // A rack tile already placed on the board stays hidden; removing it from
                    // addedTiles makes each placed tile hide only one rack view when the rack
                    // holds duplicate letters.
                    if (addedTiles.remove(tile)) {
                        tileView.setVisibility(View.GONE);
                    }
                    rack.addView(tileView);
                    tileView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
                rack.setLetter(letters);
            }

            // Rack already visible?
            if (rackContainer.getVisibility() == View.VISIBLE) {
                // Already shown: the tiles may have been rebuilt above, but the show animation is
                // not replayed.
                return;
            }

            rackContainer.startAnimation(new OneShotAnimation(
                    this, R.anim.rack_show, onEnd).getAnimation());
        } else if (visibility == View.INVISIBLE) {
            // The hide animation only starts when the container is not already invisible; the
            // actual visibility change is left to onEnd.
            if (rackContainer.getVisibility() != View.INVISIBLE) {
                rackContainer.startAnimation(new fr.garneza.mwg.view.OneShotAnimation(
                        this, R.anim.rack_hide, onEnd)
                        .getAnimation());
            }
        }
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private MoveInfoPanel getChatController() {
        return (MoveInfoPanel) chatController.getValue();
    }

    private GameScreen getGameController() {
        return (GameScreen) gameController.getValue();
    }

    private PlayAgainPanel getOpponentController() {
        return (PlayAgainPanel) opponentController.getValue();
    }

    private ScoreBoard getRackPresenter() {
        return (ScoreBoard) rackPresenter.getValue();
    }

    /**
     * Walks the view tree depth first, clearing background drawable callbacks and emptying each
     * ViewGroup after its children. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException, so its children are left attached.
     */
    private void detachViews(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                detachViews(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void zoomOutBoard() {
        board.getController().zoomOut();
    }

    @Override
    public void onBagCountChanged(int count) {
        getGameController().setBagContent(count);
    }

    @Override
    public void onStateChanged(GameState state) {
        getGameController().showState(state);
        // Best-move display uses fling dragging on the board; every other state uses tap and drag
        // of words.
        boardTouchListener.setMode(state == GameState.BEST_MOVES_SHOWN
                ? DragMode.BEST_MOVE_FLING
                : DragMode.WORD_TAP_AND_DRAG);
    }

    @Override
    public void showMoveInfo(Language language, String move) {
        // Showing move info hides the play-again panel, and showPlayAgain below does the reverse.
        getOpponentController().hide();
        getChatController().show(language, move);
    }

    @Override
    public void setTimerProgress(int percentElapsed) {
        progressBar.setProgress(percentElapsed);
    }

    @Override
    public void showPlayAgain(OnlineClassicGame game) {
        getChatController().hide();
        getOpponentController().show(game);
    }

    @Override
    public void showPlayers(boolean withScores, boolean animateScores) {
        getRackPresenter().bindPlayers(
                GameProcessor.getInstance().currentGame(),
                withScores, animateScores);
    }

    @Override
    public void endDrags() {
        // Both touch listeners are reset together so neither the rack nor the board keeps a drag
        // in progress.
        rackTouchListener.endDrag();
        boardTouchListener.reset();
    }

    @Override
    public void showBoard(Board updatedBoard) {
        board.setBoard(updatedBoard);
        board.invalidate();
    }

    @Override
    public void showRackTiles() {
        // Makes every rack child visible, including the spacer and the tiles hidden because they
        // were placed on the board.
        for (int i = 0; i < rack.getChildCount(); i++) {
            View v = rack.getChildAt(i);
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStatus(String message, boolean abort) {
        getGameController().showMessage(message, abort);
    }

    @Override
    public void disableBoard() {
        // Outside POSTING_MOVE this only logs a warning; the board is disabled in either case.
        if (GameProcessor.requireInstance().getStatus() != GameState.POSTING_MOVE) {
            AppLog.warn("Disabling board while not in POSTING_MOVE state!");
        } else {
            AppLog.info("Disabling board");
        }

        board.setEnabled(false);
    }

    @Override
    public void notifyReminder() {
        // Collects remote player names of pending games last accessed more than 12 hours ago (12 *
        // 3600 * 1000 = 43,200,000 ms): a game opened 13 hours ago is included, one opened 11
        // hours ago is not.
        long now = System.currentTimeMillis();
        LinkedList<String> players = new LinkedList<>();
        for (fr.garneza.mwg.domain.model.Game g : gameRepository.getPendingEntries()) {
            if (g.lastAccess < now - 12 * 3600 * 1000) {
                players.add(g.getRemotePlayerName());
            }
        }

        GameNotifier notifier = new GameNotifier(this);
        notifier.notifyReminder(players.toArray(EMPTY_STRINGS));
    }

    @Override
    public void updateChatVisibility() {
        getGameController().updateChatVisibility();
    }

    @Override
    public void setReadyGamesCount(int count) {
        getGameController().setCounter(count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and data are forwarded; resultCode is not passed to the sign-in
        // handler.
        activityResults.handleSignInResult(requestCode, data);
    }

    /**
     * Order matters here: the settings provider is set before anything reads Preferences, logging
     * and toasts are initialised before startGame, and the UiHandler is created before
     * startGame(true), which posts its second pass on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup.register(this);
        setContentView(R.layout.main);
        ScreenLayout.initViewport(this);

        // The return value is ignored; an unrecoverable result has already finished the activity.
        checkPlayServices();

        Preferences.setProvider(themeSettings);

        FirebaseApp.initializeApp(this);
        // Fetches the Firebase instance id token and stores it through FcmListenerService once
        // available; the listener is registered against this activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, instanceIdResult ->
                        FcmListenerService.storeFcmToken(context,
                                ((InstanceIdResult) instanceIdResult).getToken()));

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AppLog.init(this.context);
        AppLog.debug("===================================== onCreate()");

        adController.attach(this);
        gameMenu.setContainer((ViewGroup) findViewById(R.id.overlay));
        mainMenu.register();
        ToastHelper.init(this.context);
        AnalyticsHelper.init(this);

        FontManager.loadSavedTypeface(this.context);

        AppUtils.registerUiThread();
        // Registers the UI handler with the processor and keeps it in handler for the delayed
        // start-up steps.
        GameProcessor.setUiHandler(handler = new UiHandler(this, gameMenu));

        findViewById(R.id.main).setVisibility(View.VISIBLE);

        startGame(true);

        channelManager.setUpChannels();
    }

    /**
     * Tears down in this order: processor game cleared, tile bitmap cache released, online manager
     * stopped, ads destroyed, then the view tree detached and a collection requested. tileBitmaps
     * stays null when startGame(false) never ran or failed before creating it.
     */
    @Override
    protected void onDestroy() {
        AppLog.debug("===================================== onDestroy()");
        super.onDestroy();
        GameProcessor.clearGame();
        if (tileBitmaps != null) {
            tileBitmaps.clearCache();
        }
        if (onlineManager != null) {
            onlineManager.stop();
        }
        adController.destroyAds();
        detachViews(findViewById(R.id.main));
        System.gc();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        AppLog.debug("===================================== onNewIntent()");
        // Before start-up finishes, the intent is wrapped in GameIntentRunnable and posted 500 ms
        // later instead of being handled now.
        if (!fullyLoaded) {
            AppLog.debug("Intent received but application is not fully loaded. Postponing...");
            handler.postDelayed(new GameIntentRunnable(this, intent), 500);
        } else {
            handleIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        AppLog.debug("===================================== onPause()");
        super.onPause();

        // Receivers are unregistered on each pause and registered again in onResume, so they only
        // get broadcasts while the activity is resumed.
        if (onlineGameReceiver != null) {
            unregisterReceiver(onlineGameReceiver);
        }
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }

        // Location stops with the pause, and the keep-screen-on flag cleared below is the one
        // onResume adds when screen lock is always disabled.
        locationProvider.disconnect();

        // Clean "don't lock screen"
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 10002 is expected; when its first permission is granted the settings
        // screen continues its location request, while a denial or a cancelled request with empty
        // arrays does nothing.
        switch (requestCode) {
            case 10002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.settingsScreen.requestLocationPermission();
                }
                break;
            }
            default: {
                AppLog.error("%d: unexpected permission request code", requestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        AppLog.debug("===================================== onResume()");
        super.onResume();

        checkPlayServices();

        // Each receiver is created once and reused; registration is redone on every resume to pair
        // with the unregister in onPause.
        if (onlineGameReceiver == null) {
            onlineGameReceiver = new MyWordGame$OnlineGameBroadcastReceiver(this);
        }
        registerReceiver(onlineGameReceiver,
                new IntentFilter(IntentActions.UPDATE_GAME_INTENT));
        if (chatReceiver == null) {
            chatReceiver = new MyWordGame$ChatBroadcastReceiver(this);
        }
        registerReceiver(chatReceiver,
                new IntentFilter(IntentActions.CHAT_RECEIVED_INTENT));

        locationProvider.connect();

        // Guarded because no processor instance may exist yet; when one does, the chat notifier
        // and online counter are refreshed and the loaded game is signalled again.
        if (GameProcessor.getInstance() != null) {
            GameProcessor.getInstance().notifyEvent(GameEvent2.updateChatNotifier());
            GameProcessor.getInstance().notifyEvent(GameEvent2.updateOnlineCounter());
            GameProcessor.getInstance().notifyEvent(GameEvent2.gameLoaded());
        }

        // Keeps the screen on only in the ALWAYS_DISABLED lock mode; onPause clears the flag
        // again.
        if (Preferences.getScreenlock() == ScreenLockMode.ALWAYS_DISABLED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void enableBoard() {
        board.setEnabled(true);
    }

    @Override
    public void allowBoardZoom() {
        board.getController().allowZoom();
    }

    @Override
    public void setWordScore(int score, boolean valid) {
        getGameController().setWordScore(score, valid);
    }

    /**
     * Runs once start-up has kept the splash up for about two seconds. board is null if start-up
     * failed before the board was built, so the spin is skipped then. The news page for the
     * current locale opens when checkVersionUpdated reports a new version.
     */
    private void hideSplash() {
        AppLog.debug("[MWG] Hiding splash screen");

        if (board != null) {
            board.getController().spin();
        }
        gameMenu.popBase();

        if (settingsScreen.checkVersionUpdated()) {
            Overlay2 menu = gameMenu;
            menu.pushLayer();
            menu.showCancelButton();
            menu.setTitleRes(R.string.news);
            menu.showUrl("file:///android_asset/news/news-" + getString(R.string.locale) + ".html", null);
            menu.showLayer();
        }
    }

    /**
     * Start the game.
     *
     * @param splash Whether splash screen should be shown.
     */
    private void startGame(boolean splash) {
        // The splash pass returns at once; everything below runs in the second pass, posted on the
        // UI handler.
        if (splash) {
            gameMenu.showSplash();

            // Start game in 300 ms, after splash screen has been displayed
            handler.postDelayed(() -> startGame(false), 300);
            return;
        }

        /* Remove old data */
        storageCleaner.purgeOrphanChatMessages();
        storageCleaner.purgeOldRemoteDevices();

        Identity identity = Identity.getCurrent();
        // From here on crash reports carry the device id and nickname.
        CrashReporter.getInstance().putExtra("deviceId",
                Long.toString(identity.getId()));
        CrashReporter.getInstance().putExtra("nickname",
                identity.getName());


        // Start time for the minimum splash duration computed in the finally block.
        long timestamp = System.currentTimeMillis();
        try {
            SoundPlayer.getInstance(this.context);
            tileBitmaps = new TileRenderer(this.context);

            /* Setup components (board, rack, progress bar...) */
            progressBar = (TimedProgressBar) findViewById(R.id.timed_progress_bar);
            rack = (RackView) findViewById(R.id.tiles_container);
            rackContainer = findViewById(R.id.rack_container);
            // ZoomableBoard is built around board_container; only its BoardView is kept, and it
            // receives the tile renderer and the board touch listener.
            board = (new ZoomableBoard(this,
                    (LinearLayout) findViewById(R.id.board_container))).getBoardView();

            board.setTileRenderer(tileBitmaps);

            ReorderHelper reorderHelper = new ReorderHelper(this.context, rack);
            // One TileDragController is shared by the rack and board touch listeners; endDrags
            // resets both.
            TileDragController tileDragController = new TileDragController(this.context, rack, board);
            rackTouchListener = new DragTouchListener(this.context, reorderHelper, tileDragController);
            rack.setOnTouchListener(rackTouchListener);
            boardTouchListener = new BoardTouchListener(tileDragController);
            board.setOnTouchListener(boardTouchListener);

            gameMenu.setTileRenderer(tileBitmaps);

            onlineManager.scheduleTasks();
            onlineManager.start();

            /* UI initialization */
            FontManager.addListener(getGameController());
            FontManager.addListener(getChatController());
            FontManager.addListener(getRackPresenter());
            FontManager.addListener(getOpponentController());

            /* Load demo game */
            GameProcessor.setInstance(GameProcessor.startDemoGame(this.context));

            ScreenLayout.applyLayout(this, Preferences.isFullScreen());

            /* Load previous serialized game */
            fullyLoaded = true;
            // fullyLoaded was set just above, after the demo game became the processor instance,
            // so the saved game and start-up intent below can be handled. When consumeError
            // returns true the saved state is cleared and only the demo game remains.
            if (Preferences.consumeError()) {
                Preferences.setState(null);
            }
            String state = Preferences.getState();
            if (state != null) {
                GameProcessor.setInstance(GameProcessor.startSerializedGame(this.context,
                        GameStatus.fromJson(state)));
                AppLog.info("Last serialized game loaded");
            }

            /* Handle start-up intent */
            Intent intent = getIntent();
            // The launch intent is handled after any saved game has been installed.
            if (intent != null) {
                handleIntent(intent);
            }

            /* Standard initialization */
            final List<fr.garneza.mwg.domain.model.Game> pending = gameRepository.getPendingEntries();
            // The ready-games counter is seeded from the stored pending games, then background
            // pollers are scheduled.
            setReadyGamesCount(pending.size());
            WorkScheduler.schedulePollers(this);
        } catch (RuntimeException e) {
            /* Initialization failed, cancel state reload */
            AppLog.error("Unable to start loaded game", e);
            // Any runtime failure in set-up lands here: it is reported only when the network is
            // available, and the dialog's confirm clears the saved state and starts this activity
            // again before finishing the current one.
            if (AppUtils.isNetworkAvailable(this.context)) {
                CrashReporter.getInstance().report(
                        new Exception("Unable to start loaded game", e));
            }
            Overlay2 menu = gameMenu;
            menu.clearAllLayers();
            menu.pushLayer();
            menu.showConfirmButton();
            menu.setLayerClick(v -> {
                menu.popTopLayer();
                Preferences.setState(null);
                startActivity(new Intent(this.context, MyWordGame.class));
                finish();
            });
            menu.setTitleRes(R.string.load_game_error_title);
            menu.addTextRes(R.string.load_game_error_message);
            menu.showLayer();
        } finally {
            // The splash stays up for at least 2000 ms from the start of set-up: if set-up took
            // 1500 ms, gap is 500 and hiding is posted for then; if it took 2500 ms, gap is -500
            // and the splash is hidden at once. This runs on success and failure alike.
            long gap = 2000 + timestamp - System.currentTimeMillis();
            AppLog.info("Splash screen will be hidden in %d ms", gap);

            // Check if splash screen was shown for a long time
            if (gap < 0) {
                hideSplash();
            } else {
                handler.postDelayed(this::hideSplash, gap);
            }
        }
    }

    /**
     * The Google connection follows start and stop, while the receivers and location follow resume
     * and pause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        activityResults.connectGoogle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityResults.disconnectGoogle();
    }

    @Override
    public void resetProgressBar() {
        progressBar.resetProgress();
    }

    @Override
    public void refreshOnlineScores() {
        getRackPresenter().bindOnlineScores(
                GameProcessor.requireInstance().currentGame());
    }

}
