/*
 * Tests that run real games through GameProcessor by sending it the events the game screen sends.
 * A dynamic proxy of GameView records each screen call into `calls`, and `last` and `count` search
 * those records; UiHandler connects the processor to that proxy and to the overlay. The processor
 * works on threads named "GameProcessor", so each `send` is followed by `settle`. settle idles the
 * Robolectric main looper until the event queue, read by reflection, is empty and those threads
 * wait, for three polls in a row. `await` repeats settle until a condition holds. Exceptions on
 * processor threads are caught by the default uncaught handler and rethrown by settle. Helpers
 * build classic or duplicate model games and place moves found by a solver directly on the board.
 */
package fr.garneza.mwg.gamecontrol;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.FrameLayout;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.analytics.AnalyticsHelper;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.ClassicGame;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.domain.Placement;
import fr.garneza.mwg.domain.Player;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.BestMovesSetting;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.api.OnlineTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Drives games through GameProcessor with the events that the game screen sends, and checks what
 * reaches the screen (a recording GameView) and the game.
 */
@RunWith(OnlineTestRunner.class)
public class GameProcessorTest {

    /** Every call made on the screen: method name followed by its arguments. */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());
    /** Held here because UiHandler and ActivityProvider keep them only weakly. */
    private GameView view;
    /**
     * Registered with ActivityProvider in setUp, and it hosts the overlay's container.
     */
    private Activity activity;
    private Context context;
    /**
     * The processor that send, game and settle act on; the replaced-game test points it at an
     * older one.
     */
    private GameProcessor processor;
    /** An exception that ended a processor thread. */
    private volatile Throwable died;
    /**
     * Saved in setUp so tearDown can restore it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // As the game activity does when it is created.
        AppUtils.registerUiThread();
        AnalyticsHelper.init(context);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // A processor thread that throws would otherwise die silently, and the test would only
        // time out; settle rethrows what is recorded here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died = e);
        // Best moves are off so turns do not stop on BEST_MOVES_SHOWN; only
        // bestMovesAreBrowsedOneByOne turns them on.
        Preferences.setBestMoves(BestMovesSetting.NEVER);
        view = (GameView) Proxy.newProxyInstance(GameView.class.getClassLoader(),
                new Class<?>[]{GameView.class}, (proxy, method, args) -> {
                    // Object methods are answered here and not recorded: equals is identity,
                    // hashCode is 0 and toString is "view".
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 0 : "view";
                    }
                    // Index 0 holds the method name and the arguments follow, so
                    // last("showMoveInfo")[2] is the call's second argument.
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    calls.add(call);
                    return null;
                });
        // The overlay builds its layers in the activity on screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        KoinJavaComponent.get(ActivityProvider.class).register(activity);
        ScreenLayout.initViewport(activity);
        Overlay2 overlay = KoinJavaComponent.get(Overlay2.class);
        FrameLayout container = new FrameLayout(activity);
        // The container gets a real 720x1280 size so the overlay's layers are laid out with
        // nonzero bounds.
        container.layout(0, 0, 720, 1280);
        overlay.setContainer(container);
        // Every screen update the processor makes passes through this handler to the recording
        // proxy.
        GameProcessor.setUiHandler(new UiHandler(view, overlay));
    }

    @After
    public void tearDown() {
        // Clears the shared processor and restores the default handler, so neither leaks into
        // later tests.
        GameProcessor.setInstance(null);
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void demoGameSpellsItsSentenceOnTheBoard() {
        processor = GameProcessor.startDemoGame(context);
        GameProcessor.setInstance(processor);
        settle();
        assertTrue(game() instanceof HintGame);
        // onStateChanged's first argument is the new state; in the demo it stays NO_GAME.
        assertEquals(GameState.NO_GAME, last("onStateChanged")[1]);
        assertEquals(game().getBoard(), last("showBoard")[1]);
        // Ignored: no game is being played.
        send(GameEvent2.nextPlayer());
        assertEquals(GameState.NO_GAME, processor.getStatus());
    }

    @Test
    public void demoSentenceThatStartsWithAMarkIsSpelledFromItsFirstWord() {
        Resources resources = context.getResources();
        // The wrapper overrides getString for the demo sentence only, so it returns a sentence
        // whose first character is a punctuation mark; every other id falls through to the real
        // resources.
        Context spanish = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(),
                        resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.game_animation_sentence ? "\u00a1Hola!" : resources.getString(id);
                    }
                };
            }
        };
        processor = GameProcessor.startDemoGame(spanish);
        GameProcessor.setInstance(processor);
        // The demo fills the board over time, so the test waits until the cell at (1,1) is filled.
        // That cell must hold H, the first letter after the mark.
        await(() -> game().getBoard().getTile(1, 1) != null);
        assertEquals('H', game().getBoard().getTile(1, 1).getLetter());
    }

    @Test
    public void classicGameAgainstComputerIsPlayedToItsEndWithFinalScores() {
        // Classic game, no time limit, human against computer.
        start(newGame(0, 0, human(), computer()));
        send(GameEvent2.nextPlayer());
        // At most 300 turns, so a game that never ends fails at the assertion below instead of
        // looping forever.
        for (int turn = 0; turn < 300 && processor.getStatus() != GameState.GAME_FINISHED; turn++) {
            GameState state = processor.getStatus();
            if (state == GameState.NO_MOVE) {
                // The human plays the best move found, or passes when the rack makes none.
                Placement move = placeMove(game(), true);
                if (move == null) {
                    send(GameEvent2.passed(""));
                    continue;
                }
                send(GameEvent2.proposeMove());
                assertEquals(GameState.MOVE_UNCOMMITTED, processor.getStatus());
                send(GameEvent2.confirmMove());
                assertFalse(game().getBoard().hasUncommitted());
            } else {
                // Every other state the human sees must be one that nextPlayer moves on from.
                assertTrue(state.toString(), state == GameState.MOVE_COMMITTED
                        || state == GameState.NO_BEST_MOVE || state == GameState.GAME_START);
                send(GameEvent2.nextPlayer());
            }
        }
        assertEquals(GameState.GAME_FINISHED, processor.getStatus());
        Game game = game();
        assertTrue(game.isFinished());
        int remaining = 0;
        for (Player p : game.getPlayers()) remaining += p.getRack().getScore();
        for (Player p : game.getPlayers()) {
            // A player whose rack is empty gets the sum of all rack values left over, their own
            // being 0; every other player loses their own rack's value. For example, racks worth 0
            // and 5 give bonuses of +5 and -5.
            int expected = p.getRack().isEmpty() ? remaining : -p.getRack().getScore();
            assertEquals(p.getName(), expected, p.getBonus());
        }
        Player current = game.getCurrentPlayer();
        // The rank is 1 plus the number of players whose score plus bonus is strictly higher, so a
        // tie counts as first; with two players only first and second are possible.
        int rank = 1;
        for (Player p : game.getPlayers()) {
            if (p.getScore() + p.getBonus() > current.getScore() + current.getBonus()) rank++;
        }
        int place = rank == 1 ? R.string.player_first : R.string.player_second;
        String expected = context.getString(R.string.classic_player_position, current.getName(),
                context.getString(place), current.getScore() + current.getBonus(),
                current.getBonus());
        // The final message is the second argument of the last showMoveInfo call.
        assertEquals(expected, last("showMoveInfo")[2]);
        assertEquals(GameState.GAME_FINISHED, last("onStateChanged")[1]);
    }

    @Test
    public void duplicateRoundEndsWithTheTopMove() {
        Placement mine;
        do {
            // Duplicate game with one human and no time limit.
            start(newGame(1, 0, human()));
            send(GameEvent2.nextPlayer());
            assertEquals(GameState.NO_MOVE, processor.getStatus());
            // About one rack in a thousand makes no word on the empty board: a new game is drawn.
        } while ((mine = placeMove(game(), false)) == null);
        DuplicateGame game = (DuplicateGame) game();
        send(GameEvent2.proposeMove());
        send(GameEvent2.confirmMove());

        assertEquals(GameState.MOVE_COMMITTED, processor.getStatus());
        Player me = game.getCurrentPlayer();
        assertEquals(mine.score, me.getScore());
        GridSolver top = game.getTopPlayer();
        assertTrue(top.getScore() >= me.getScore());
        // The board shows the top move, not the player's.
        assertEquals(game.getTopBoard().serializeCells(), game.getBoard().serializeCells());
        String message = (String) last("showMoveInfo")[2];
        // The round's message must mention the top move's score.
        assertTrue(message, message.contains(Integer.toString(top.getScore())));

        send(GameEvent2.nextPlayer());
        assertEquals(GameState.NO_MOVE, processor.getStatus());
        // The next round deals the player a full rack of 7.
        assertEquals(7, game.getCurrentPlayer().getRack().size());
    }

    @Test
    public void bestMovesAreBrowsedOneByOne() {
        Preferences.setBestMoves(BestMovesSetting.ALWAYS);
        start(newGame(0, 0, human(), computer()));
        send(GameEvent2.nextPlayer());
        // If the computer moved first, its committed move needs one more nextPlayer to reach the
        // human's turn.
        if (processor.getStatus() == GameState.MOVE_COMMITTED) send(GameEvent2.nextPlayer());
        assertEquals(GameState.NO_MOVE, processor.getStatus());
        placePlayableMove(game(), false);
        send(GameEvent2.proposeMove());
        send(GameEvent2.confirmMove());
        // The best moves come up on their own after the confirm, so the test waits for that state.
        await(() -> processor.getStatus() == GameState.BEST_MOVES_SHOWN);
        // The status shows the number of best moves, sometimes followed by "+"; stripping the "+"
        // leaves the count, and at least two are needed for browsing.
        int count = Integer.parseInt(((String) last("showStatus")[1]).replace("+", ""));
        assertTrue(count > 1);

        // topMove shows number 1, nextMove goes to 2 and previousMove back to 1; swipeRight from 1
        // goes to the last one, whose number is the count.
        send(GameEvent2.topMove());
        assertEquals("1", last("showStatus")[1]);
        send(GameEvent2.nextMove());
        assertEquals("2", last("showStatus")[1]);
        send(GameEvent2.previousMove());
        assertEquals("1", last("showStatus")[1]);
        send(GameEvent2.swipeRight());
        assertEquals(Integer.toString(count), last("showStatus")[1]);
        String shown = (String) last("showMoveInfo")[2];
        assertTrue(shown, shown.contains("Top"));

        // Hiding the best moves goes back to the committed state and shows the real board again.
        send(GameEvent2.hideBestMoves());
        assertEquals(GameState.MOVE_COMMITTED, processor.getStatus());
        assertEquals(game().getBoard(), last("showBoard")[1]);
    }

    @Test
    public void timedClassicTurnRunsOutAndTheComputerPlays() {
        // Classic game with a 5-second limit per turn.
        start(newGame(0, 5, human(), computer()));
        send(GameEvent2.nextPlayer());
        if (processor.getStatus() == GameState.MOVE_COMMITTED) send(GameEvent2.nextPlayer());
        assertEquals(GameState.NO_MOVE, processor.getStatus());
        Player me = game().getCurrentPlayer();
        placePlayableMove(game(), true);
        send(GameEvent2.proposeMove());

        // Three seconds of main-looper time is under the 5-second limit: the timer has reported
        // progress and the move is still only proposed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(count("setTimerProgress") > 0);
        assertEquals(GameState.MOVE_UNCOMMITTED, processor.getStatus());
        // Three more seconds bring the total to 6, past the limit, and the proposed move is
        // dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();

        // The score stays 0 because the proposed move was never confirmed.
        assertEquals(0, me.getScore());
        assertTrue(count("hideProgressBar") > 0);
        assertTrue(count("endDrags") > 0);
        // The computer's turn starts on its own once the human's time is up.
        assertTrue(game().getCurrentPlayer() instanceof GridSolver);
        assertEquals(GameState.MOVE_COMMITTED, processor.getStatus());
    }

    @Test
    public void passInTimedDuplicateGameStopsTheTimer() {
        // Duplicate game with one human and a 5-second limit.
        start(newGame(1, 5, human()));
        send(GameEvent2.nextPlayer());
        DuplicateGame game = (DuplicateGame) game();
        send(GameEvent2.passed(""));
        assertEquals(GameState.MOVE_COMMITTED, processor.getStatus());
        int topScore = game.getTopPlayer().getScore();
        int played = game.getHistory().size();
        // Earlier calls are cleared so count below sees only what happens after the pass.
        calls.clear();

        // Ten seconds is twice the limit. No endDrags, no new history entry and an unchanged top
        // score show that no timeout fired after the pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(0, count("endDrags"));
        assertEquals(played, game.getHistory().size());
        assertEquals(topScore, game.getTopPlayer().getScore());
    }

    @Test
    public void shuffledAndExchangedTilesStayInTheGame() {
        start(newGame(0, 0, human(), computer()));
        send(GameEvent2.nextPlayer());
        if (processor.getStatus() == GameState.MOVE_COMMITTED) send(GameEvent2.nextPlayer());
        Player me = game().getCurrentPlayer();
        // The shuffle must keep the same letters; sorting both strings compares them while
        // ignoring order.
        String letters = sorted(me.getRack().tilesString());
        send(GameEvent2.shuffleRack());
        assertEquals(letters, sorted(me.getRack().tilesString()));
        assertEquals(GameState.NO_MOVE, processor.getStatus());

        // The exchange dialog (opened by a long press) sends the letters chosen.
        String exchanged = me.getRack().tilesString().substring(0, 2);
        send(GameEvent2.passed(exchanged));
        List<Tile> bag = game().getBag().getTiles();
        // The two exchanged letters must be the last two tiles in the bag, in the order they were
        // chosen.
        String tail = "" + bag.get(bag.size() - 2).getLetter() + bag.get(bag.size() - 1).getLetter();
        assertEquals(exchanged, tail);
        // The rack is refilled to 7, and the exchange scores nothing.
        assertEquals(7, me.getRack().size());
        assertEquals(0, me.getScore());
        // The computer then plays on its own.
        assertTrue(game().getCurrentPlayer() instanceof GridSolver);
        assertEquals(GameState.MOVE_COMMITTED, processor.getStatus());
    }

    @Test
    public void cancelledMoveLeavesTheBoardAndInvalidWordIsRefused() {
        start(newGame(0, 0, human()));
        send(GameEvent2.nextPlayer());
        placePlayableMove(game(), true);
        send(GameEvent2.proposeMove());
        send(GameEvent2.cancelMove(true));
        assertEquals(GameState.NO_MOVE, processor.getStatus());
        assertFalse(game().getBoard().hasUncommitted());

        // Two tiles side by side that make no word.
        List<Tile> rack = new ArrayList<>(game().getCurrentPlayer().getRack().getTiles());
        // Wildcards are removed so that a and b have fixed letters.
        rack.removeIf(Tile::isWildcard);
        Tile a = rack.get(0);
        Tile b = rack.get(1);
        // Row 7, columns 7 to 11, gets the pattern a b a b a from the human's own tiles.
        game().getBoard().setTile(7, 7, a);
        game().getBoard().setTile(8, 7, b);
        game().getBoard().setTile(9, 7, a);
        game().getBoard().setTile(10, 7, b);
        game().getBoard().setTile(11, 7, a);
        send(GameEvent2.proposeMove());
        // setWordScore's second argument is the validity flag; FALSE marks the word as refused.
        assertEquals(Boolean.FALSE, last("setWordScore")[2]);
        send(GameEvent2.confirmMove());
        // Confirming a refused word keeps the turn, takes the tiles off the board and scores
        // nothing.
        assertEquals(GameState.NO_MOVE, processor.getStatus());
        assertFalse(game().getBoard().hasUncommitted());
        assertEquals(0, game().getCurrentPlayer().getScore());

        // Out of turn, a confirm is ignored.
        send(GameEvent2.confirmMove());
        assertEquals(GameState.NO_MOVE, processor.getStatus());
    }

    @Test
    public void cancelOnAReplacedGameClearsOnlyItsOwnBoard() {
        // This processor is started but never registered as the shared instance; the one started
        // next is.
        GameProcessor old = GameProcessor.startNewGame(context, newGame(0, 0, human()));
        start(newGame(0, 0, human()));
        send(GameEvent2.nextPlayer());
        placePlayableMove(game(), true);

        // send now targets the old processor, although GameProcessor.getInstance still returns the
        // new one.
        processor = old;
        send(GameEvent2.nextPlayer());
        Game oldGame = gameOf(old);
        placePlayableMove(oldGame, true);
        send(GameEvent2.proposeMove());
        send(GameEvent2.cancelMove(true));

        // The cancel clears only the old game's board; the registered game keeps its placed tiles.
        assertFalse(oldGame.getBoard().hasUncommitted());
        assertTrue(GameProcessor.getInstance().currentGame().getBoard().hasUncommitted());
        // Stopped here because tearDown only clears the registered instance.
        old.notifyEvent(GameEvent2.stopProcessor());
    }

    // --- helpers

    private static Participant human() {
        return Participant.createLocal(0, "Me");
    }

    private static Participant computer() {
        return Participant.createComputer(0, "Droid", 1);
    }

    /** Type 0 classic, 1 duplicate; a time limit in seconds, 0 for none. */
    private static fr.garneza.mwg.domain.model.Game newGame(int type, int seconds,
                                                            Participant... players) {
        // Type 1 is built as a pass-and-play game, which start expects to become a DuplicateGame;
        // every other type is built as a local game and becomes a ClassicGame.
        fr.garneza.mwg.domain.model.Game data = type == 1
                ? fr.garneza.mwg.domain.model.Game.createPassAndPlay(Dictionary.EN_TWL.code)
                : fr.garneza.mwg.domain.model.Game.createLocal(Dictionary.EN_TWL.code);
        Collections.addAll(data.getPlayers(), players);
        data.timeLimit = seconds;
        return data;
    }

    private void start(fr.garneza.mwg.domain.model.Game data) {
        processor = GameProcessor.startNewGame(context, data);
        GameProcessor.setInstance(processor);
        // The new processor sets its state on its own thread, so start waits for GAME_START before
        // checking the game's class.
        await(() -> processor.getStatus() == GameState.GAME_START);
        assertTrue(data.type == 1 ? game() instanceof DuplicateGame : game() instanceof ClassicGame);
    }

    private Game game() {
        return processor.currentGame();
    }

    private static Game gameOf(GameProcessor p) {
        return p.currentGame();
    }

    /**
     * Places a move of the current player's rack on the board, as dragging tiles does: the best
     * one, or else the weakest one found. Returns null when there is none.
     */
    private static Placement placeMove(Game game, boolean best) {
        // The solver works on a copy of the rack and board, so finding moves does not change the
        // game until placeWord.
        GridSolver finder = new GridSolver("finder", 1);
        finder.setMaxResults(99);
        finder.getRack().copyFrom(game.getCurrentPlayer().getRack());
        Board copy = new Board(game.getLetterSet());
        copy.copyFrom(game.getBoard());
        Placement move = finder.solve(copy, game.getDictionaryFile().getEngine(),
                game.getLetterSet());
        // A null result means the rack makes no word on this board.
        if (move == null) return null;
        if (!best) {
            // The results include more than the best move; the loop keeps the lowest-scoring one.
            for (Placement p : (Set<Placement>) finder.getResults()) {
                if (p.score < move.score) move = p;
            }
        }
        game.getBoard().placeWord(move);
        return move;
    }

    /**
     * As placeMove, the rack first changed as an exchange does while it makes no word (about one
     * rack in a thousand on the empty board).
     */
    private static void placePlayableMove(Game game, boolean best) {
        // Each failed attempt returns the rack to the bag and draws a new one, until some move can
        // be placed.
        while (placeMove(game, best) == null) {
            game.getBag().returnAndRefill(game.getCurrentPlayer().getRack());
        }
    }

    private static String sorted(String letters) {
        char[] chars = letters.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    private void send(GameEvent2 event) {
        processor.notifyEvent(event);
        settle();
    }

    /**
     * Searches from the end so the most recent matching call is returned; the return after fail is
     * never reached.
     */
    private Object[] last(String method) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(method)) return calls.get(i);
            }
        }
        fail("no call of " + method);
        return null;
    }

    private int count(String method) {
        int n = 0;
        synchronized (calls) {
            for (Object[] call : calls) if (call[0].equals(method)) n++;
        }
        return n;
    }

    private void await(BooleanSupplier condition) {
        // The 60-second limit turns a stuck game into a failure that reports the state.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            settle();
            if (System.currentTimeMillis() > end) fail("state stays " + processor.getStatus());
        }
        settle();
    }

    /**
     * Waits until every processor thread waits on an empty queue and the UI tasks posted so far
     * have run.
     */
    private void settle() {
        long end = System.currentTimeMillis() + 60_000;
        int quiet = 0;
        // Three quiet polls in a row are required, because one snapshot can catch a processor
        // between taking an event and posting its UI work.
        while (quiet < 3) {
            if (died != null) throw new AssertionError("processor died", died);
            shadowOf(getMainLooper()).idle();
            // Any sign of activity resets the count to 0.
            quiet = processorsIdle() && shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) fail("the processor does not settle");
            try {
                // A short sleep gives the processor threads time to run between polls.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private boolean processorsIdle() {
        try {
            Field queue = GameProcessor.class.getDeclaredField("eventQueue");
            queue.setAccessible(true);
            // Only the queue of the current processor is checked here.
            if (!((Collection<?>) queue.get(processor)).isEmpty()) return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each thread named GameProcessor counts, including ones that belong to other
            // processors. Any state but WAITING (running, blocked or timed waiting) counts as
            // busy.
            if (t.getName().equals("GameProcessor") && t.getState() != Thread.State.WAITING) {
                return false;
            }
        }
        return true;
    }
}
