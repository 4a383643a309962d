/*
 * Turns queued game events into game setup and controller calls on one background thread per
 * processor. The static factories build a processor, start its thread and queue a first event that
 * loads a hint game, a new game or a serialized one; setInstance then makes it the shared instance
 * and queues a stop for the one it replaces. The thread's loop builds the game and its
 * GameController for each load event and queues a game-loaded event for it. It hands every other
 * event to that controller until a stop event ends the loop. The dictionary of the last game that
 * loaded its own is kept in a static field and reused when the next game asks for the same name.
 */
package fr.garneza.mwg.gamecontrol;

import android.content.Context;


import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.analytics.AnalyticsHelper;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.DemoGame;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.AppUtils;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Process all the events from the game. */
public final class GameProcessor implements Runnable {
  /**
   * Dictionary from the last game that had to load its own, shared by all processors;
   * findDictionary hands it to a new game only when its name matches.
   */
  private static DictionaryLoader dictionary;

  /** The processor whose thread consumes the event queue and dispatches the events to the game. */
  private static GameProcessor instance;

  /**
   * Shared by all processors and passed to every game and controller they build, so it must be set
   * before the first event is taken.
   */
  private static UiHandler uiHandler;
  /**
   * Unbounded, so adding never blocks a caller; only the processor thread takes from it, one event
   * at a time, in arrival order.
   */
  private final BlockingQueue eventQueue = new LinkedBlockingQueue<>();
  private final Context appContext;
  /**
   * Written only by the processor thread but read from other threads through currentGame and
   * getStatus, hence volatile; it stays null until the first load event is handled.
   */
  private volatile GameController currentProcessor;

  /** Starts the thread that consumes the event queue. */
  private GameProcessor(Context appContext) {
    this.appContext = appContext;

    // The thread starts before the constructor returns and runs until a stop event is taken; it is
    // named after the class so log lines show where events ran.
    Thread thread = new Thread(this, GameProcessor.class.getSimpleName());
    thread.start();
  }

  /** Returns the current game object, or a new hint game when no game has been loaded. */
  public Game currentGame() {
    // With no controller yet, each call builds a new hint game, so the result never matches a game
    // passed in earlier; notifyForGame relies on that to drop events.
    return currentProcessor != null
        ? currentProcessor.getGame()
        : new HintGame(
            appContext, uiHandler, appContext.getString(R.string.game_animation_sentence));
  }

  @Override
  public void run() {
    AppLog.debug("Starting processor thread...");
    while (true) {
      GameEvent2 event;
      try {
        // Blocks until an event arrives; an interrupt does not end the thread, the loop just waits
        // again.
        event = (GameEvent2) eventQueue.take();
      } catch (InterruptedException ignore) {
        continue;
      }
      AppLog.info("Event received: %s", event);

      Game game;

      if (event.kind == GameEvent.NO_GAME) {
        game = new HintGame(appContext, uiHandler, appContext.getString(R.string.game_animation_sentence));
        currentProcessor = GameController.create(appContext, uiHandler, game, GameState.NO_GAME, "");
        GameEvent2 loaded = GameEvent2.gameLoaded();
        // The game-loaded event goes back into this same queue behind any events already waiting,
        // and only when the new controller reports the game just built as current.
        if (game == currentGame()) eventQueue.add(loaded);
      } else if (event.kind == GameEvent.LOAD_NEW_GAME) {
        fr.garneza.mwg.domain.model.Game data = (fr.garneza.mwg.domain.model.Game) event.args[0];
        // Non-null only when the cached dictionary has the requested name, in which case the game
        // reuses it instead of loading it from the context.
        DictionaryLoader df = findDictionary(data.dictionary);
        // A placeholder always becomes a demo game, whatever its type, and the cache is neither
        // used nor refreshed.
        if (data.isPlaceholder()) {
          game = new DemoGame(appContext, data.dictionary);
        } else if (df != null) {
          // Type 1 builds a duplicate game, 2 an online classic game with its id and server, and
          // any other value a classic game; the same choice repeats below when the dictionary has
          // to be loaded.
          if (data.type == 1) {
            game = new DuplicateGame(df);
          } else {
            if (data.type == 2) {
              game = new OnlineClassicGame(df, data.gameId, data.getServer());
            } else {
              game = new ClassicGame(df);
            }
          }
        } else {
          if (data.type == 1) {
            game = new DuplicateGame(appContext, data.dictionary);
          } else if (data.type == 2) {
            game = new OnlineClassicGame(appContext, data.dictionary, data.gameId, data.getServer());
          } else {
            game = new ClassicGame(appContext, data.dictionary);
          }
          // Only a game that loaded its own dictionary refreshes the cache, so the next game with
          // the same dictionary name gets it from findDictionary.
          dictionary = game.getDictionaryFile();
        }
        // Participant type 0 is the local human, who in an online game takes the current
        // identity's id; 1 is a solver at p.level; 2 is a remote player. Any other value throws,
        // and since run catches nothing, the processor thread ends.
        for (Participant p : data.getPlayers()) {
          Player player;
          switch (p.type) {
            case 0:
              {
                player = new Player(p.name);
                if (game instanceof OnlineClassicGame) {
                  player.setId(Identity.getCurrent().getId());
                }
                break;
              }
            case 1:
              {
                player = new GridSolver(p.name, p.level);
                break;
              }
            case 2:
              {
                player = Player.createRemote(p.name, p.id, p.data);
                break;
              }
            default:
              throw new IllegalStateException("No such player type: " + p.type);
          }
          game.addPlayer(player);
        }

        // The time limit is set once all players are added, and the controller starts in
        // GAME_START with no message.
        game.setTimeLimit(data.timeLimit);
        AnalyticsHelper.logGameStarted(game);
        currentProcessor = GameController.create(appContext, uiHandler, game, GameState.GAME_START, "");
        GameEvent2 loaded = GameEvent2.gameLoaded();
        if (game == currentGame()) eventQueue.add(loaded);
      } else if (event.kind == GameEvent.LOAD_SERIALIZED_GAME) {
        // The saved status carries the game JSON plus the state and message the controller resumes
        // with.
        GameStatus status = (GameStatus) event.args[0];
        AppLog.debug("Loading serialized game: %s", status.toJson(appContext));
        JsonObjectWrapper wrapper =
            new JsonObjectWrapper(status.gameJson);
        // Only the dictionary name is read from the JSON here, to look for a cached match;
        // Game.load gets null when none matches.
        DictionaryLoader df = findDictionary(wrapper.getString("dictionary"));
        game = Game.load(appContext, status.gameJson, df);
        currentProcessor = GameController.create(appContext, uiHandler, game, status.state, status.message);
        GameEvent2 loaded = GameEvent2.gameLoaded();
        if (game == currentGame()) eventQueue.add(loaded);
      } else if (event.kind == GameEvent.STOP_PROCESSOR) {
        // With no controller this stops a newly built hint game. The break leaves the loop, so the
        // thread ends and any later events stay in the queue unread.
        currentGame().stop();
        break;
      } else {
        // Any other event that arrives before a game is loaded throws, which ends the processor
        // thread.
        if (currentProcessor == null) {
          throw new IllegalStateException(
              "Event received (" + event.kind + "), but no game has been loaded!");
        }
        AppLog.info("Event %s received for game %s", event, currentGame());
        currentProcessor.handleEvent(event);
      }
    }
    AppLog.debug("Processor thread stopped...");
  }

  /**
   * Each factory starts a new processor with its own thread and queues its first event; none of
   * them sets the shared instance, which only setInstance does.
   */
  public static GameProcessor startSerializedGame(Context context, GameStatus status) {
    GameProcessor processor = new GameProcessor(context);
    processor.notifyEvent(GameEvent2.loadSerializedGame(status));
    return processor;
  }

  public static GameProcessor startNewGame(Context context, fr.garneza.mwg.domain.model.Game data) {
    GameProcessor processor = new GameProcessor(context);
    processor.notifyEvent(GameEvent2.loadNewGame(data));
    return processor;
  }

  public static GameProcessor startDemoGame(Context context) {
    GameProcessor processor = new GameProcessor(context);
    processor.notifyEvent(GameEvent2.noGame());
    return processor;
  }

  /** Returns the current processor: it can be null. */
  public static GameProcessor getInstance() {
    return instance;
  }

  /** Stops the current processor, if any. */
  public static void clearGame() {
    GameProcessor processor = getInstance();
    // The stop is queued behind any pending events, so those are handled before the thread ends.
    if (processor != null) processor.notifyEvent(GameEvent2.stopProcessor());
  }

  public static void setUiHandler(UiHandler uiHandler) {
    GameProcessor.uiHandler = uiHandler;
  }

  /**
   * Returns the current processor. Throws {@link java.lang.NullPointerException} if there is none.
   * You should call {@link #getInstance} if you are not sure that there is a current instance.
   */
  public static GameProcessor requireInstance() {
    return Objects.requireNonNull(getInstance());
  }

  /**
   * Returns the cached dictionary only when its name equals the requested one, and null otherwise,
   * including when nothing has been cached yet.
   */
  private DictionaryLoader findDictionary(String dictionaryName) {
    if (dictionary == null) return null;
    DictionaryLoader dictionaryLoader = dictionary;
    if (dictionaryLoader.getDictionaryName().equals(dictionaryName)) return dictionary;
    return null;
  }

  public static void setInstance(GameProcessor processor) {
    // The processor being replaced is told to stop before the field changes; passing null leaves
    // no instance at all.
    AppUtils.checkState(AppUtils.isUiThread(),
        "GameProcessor.set() must be called from UI thread.");
    GameProcessor current = getInstance();
    if (current != null) current.notifyEvent(GameEvent2.stopProcessor());
    instance = processor;
  }

  public GameState getStatus() {
    // Reports NO_GAME until the first load event has built a controller.
    return currentProcessor != null ? currentProcessor.getStatus() : GameState.NO_GAME;
  }

  /**
   * Add an event in the event queue. This should only be called from the UI Thread.
   * From other thread, use {@link #notifyForGame} instead.
   */
  public void notifyEvent(GameEvent2 event) {
    // The UI-thread check runs before the event is queued.
    AppUtils.checkState(AppUtils.isUiThread(),
        "GameProcessor.notify() must be called from UI thread. From backgroung thread, you should call GameProcessor.notifyForGame().");
    eventQueue.add(event);
  }

  /**
   * Notifies the game controller with a game event. This can be called from a background thread.
   */
  public void notifyForGame(Game game, GameEvent2 event) {
    // Compares by identity, so events from a game that has since been replaced are dropped, as are
    // all events while no controller exists.
    if (game != currentGame()) return;
    eventQueue.add(event);
  }

  /**
   * This and the next three methods skip the UI-thread check, so any thread may call them.
   */
  public void updateOnlineCounter() {
    eventQueue.add(GameEvent2.updateOnlineCounter());
  }

  public void updatePresence() {
    eventQueue.add(GameEvent2.updatePresence());
  }

  public void remoteHasPlayed(fr.garneza.mwg.domain.model.Game data) {
    eventQueue.add(GameEvent2.remoteHasPlayed(data));
  }

  public void updateReminderNotification() {
    eventQueue.add(GameEvent2.updateReminderNotification());
  }

  /** Queues an event from any thread, with no UI-thread check. */
  public void dispatch(GameEvent2 event) {
    eventQueue.add(event);
  }
}
