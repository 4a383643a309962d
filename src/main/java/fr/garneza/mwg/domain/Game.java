/*
 * Holds the shared state of a word-game match and leaves scoring, turn notifications and the end
 * test to subclasses. That state is the letter set, board, tile bag, ordered player list, current
 * player index, newest-first move history, time limit and started/finished flags. start notifies
 * onMove once, and each nextTurn notifies onMove, checks isOver and then advances the index
 * round-robin. toJsonWrapper writes the state under fixed keys. load reads them back, choosing the
 * subclass and constructor from the stored type name and from whether a DictionaryLoader is
 * supplied.
 */
package fr.garneza.mwg.domain;

import android.content.Context;

import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;
import fr.garneza.mwg.menu.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class Game implements JsonSerializable {
    private final TileSet letterSet;
    private final DictionaryLoader dictionaryFile;
    private Board board;
    private TileBag bag;
    private int timeLimit;
    private int currentPlayer;
    private boolean started;
    private boolean finished;
    /**
     * Order matters: currentPlayer and each Play's playerIndex are positions in this list.
     */
    private final List<Player> players = new LinkedList<>();
    /**
     * Newest move first: recordPlay and recordSystemPlay insert at index 0.
     */
    private final List<Play> moves = new LinkedList<>();
    boolean enabled = true;

    /**
     * Type dispatch compares the stored "type" with simple class names, the same names
     * toJsonWrapper writes; a name that matches none ends in RuntimeException.
     */
    public static Game load(Context context, String gameData, DictionaryLoader dictionaryFile) {
        Game game;
        JsonObjectWrapper json = new JsonObjectWrapper(gameData);
        String gameType = json.getString("type");
        // dictionary
        if (dictionaryFile == null) {
            String dictionary = json.getString("dictionary");
            if (DuplicateGame.class.getSimpleName().equals(gameType)) {
                game = DuplicateGame.restoreFromContext(context, dictionary, json);
            } else if (ClassicGame.class.getSimpleName().equals(gameType)) {
                ClassicGame classicGame = new ClassicGame(context, dictionary);
                ClassicGame.loadState(classicGame, json);
                game = classicGame;
            } else if (OnlineClassicGame.class.getSimpleName().equals(gameType)) {
                OnlineClassicGame onlineGame = new OnlineClassicGame(context, dictionary, json.getString("id"),
                        json.optString("server", "?SERVER?"));
                ClassicGame.loadState(onlineGame, json);
                game = onlineGame;
            } else {
                game = null;
            }
        } else if (DuplicateGame.class.getSimpleName().equals(gameType)) {
            game = DuplicateGame.restoreFromSource(dictionaryFile, json);
        } else if (ClassicGame.class.getSimpleName().equals(gameType)) {
            ClassicGame classicGame = new ClassicGame(dictionaryFile);
            game = classicGame;
            ClassicGame.loadState(classicGame, json);
        } else if (OnlineClassicGame.class.getSimpleName().equals(gameType)) {
            OnlineClassicGame onlineGame = new OnlineClassicGame(dictionaryFile, json.getString("id"),
                    json.optString("server", "?SERVER?"));
            game = onlineGame;
            ClassicGame.loadState(onlineGame, json);
        } else {
            game = null;
        }
        if (game == null) {
            throw new RuntimeException("Unknown game type: " + gameType);
        }

        // Bag, board, time limit and players are restored after the subclass constructor and
        // loadState, so the bag and board read here replace the ones the Game constructor created.
        game.bag = TileBag.fromSaved(json.getString("bag"), game.letterSet);
        game.timeLimit = json.optInt("timedTime", 0);
        game.board = Board.fromJson(json.getString("board"), game.letterSet);

        // Players are appended in stored order, so currentPlayer and the playerIndex of each
        // restored Play point at the same entries as when saved.
        for (String p : (List<String>) json.getStringList("players")) {
            game.players.add(Player.fromJson(p, game.letterSet));
        }
        game.currentPlayer = json.getInt("currentPlayer");
        List<String> h;
        // A missing or unreadable history list is not an error: started and finished are still
        // read and the game returns with no moves.
        try {
            h = json.getStringList("h");
        } catch (Exception e) {
            // no moves available
            game.started = json.getBoolean("started");
            game.finished = json.getBoolean("finished");
            return game;
        }
        // A play that fails to parse stops the loop, keeping the moves read before it; stored
        // order, newest first, is preserved.
        try {
            for (String play : h) {
                game.moves.add(Play.fromJson(play));
            }
        } catch (Exception e) {
            // ignore exception, will just contain moves processed until parsing failed
        }
        game.started = json.getBoolean("started");
        game.finished = json.getBoolean("finished");
        return game;
    }

    /**
     * Returns the name of the player just before currentPlayer, wrapping around: with
     * currentPlayer 0 and three players, index (0 + 3 - 1) % 3 = 2 is used. Any failure gives "-",
     * including an empty list, where the modulo divides by zero.
     */
    public static String getCurrentPlayerName(String gameData) {
        try {
            JsonObjectWrapper json = new JsonObjectWrapper(gameData);
            int currentPlayer = json.getInt("currentPlayer");
            List<String> players = json.getStringList("players");
            String lastPlayerJson = players.get((currentPlayer + players.size() - 1) % players.size());
            return new JsonObjectWrapper(lastPlayerJson).getString("name");
        } catch (Exception e) {
            return "-";
        }
    }

    /**
     * Takes the dictionary code from Preferences, keeps no DictionaryLoader and seeds the bag with
     * 0.
     */
    protected Game() {
        Dictionary dictionary = Dictionary.fromCode(Preferences.getDictionaryCode());
        this.dictionaryFile = null;
        this.letterSet = new TileSet(dictionary.language);
        this.board = new Board(letterSet);
        this.bag = new TileBag(letterSet, 0);
    }

    protected Game(Context context, String dictionaryCode, long bagSeed) {
        Dictionary dictionary = Dictionary.fromCode(dictionaryCode);
        this.dictionaryFile = new DictionaryLoader(context, dictionary);
        this.letterSet = new TileSet(dictionary.language);
        this.board = new Board(letterSet);
        this.bag = new TileBag(letterSet, bagSeed);
    }

    protected Game(DictionaryLoader dictionaryFile, long bagSeed) {
        this.dictionaryFile = dictionaryFile;
        // The language comes from looking up the loader's dictionary name as a Dictionary code, so
        // an unknown name ends in IllegalStateException.
        this.letterSet = new TileSet(Dictionary.fromCode(dictionaryFile.getDictionaryName()).language);
        this.board = new Board(letterSet);
        this.bag = new TileBag(letterSet, bagSeed);
    }


    protected void markFinished() {
        finished = true;
    }

    /**
     * onMove runs while currentPlayer still names the player who just moved, and isOver is checked
     * before the index moves; with two players the index goes 0, 1, 0. With no players,
     * getCurrentPlayer throws first.
     */
    public void nextTurn() {
        onMove(getCurrentPlayer(), getNextPlayer());
        if (isOver()) {
            finished = true;
            onGameOver();
        }
        currentPlayer = ++currentPlayer % players.size();
    }

    /**
     * The last entry of the list, not the player who moved last.
     */
    public Player getLastPlayer() {
        return (Player) players.get(players.size() - 1);
    }

    public Player getNextPlayer() {
        return (Player) players.get((currentPlayer + 1) % players.size());
    }

    protected void recordPlay(Set words, Board board, int score) {
        // Inserted at the head so history reads newest first; the index recorded is currentPlayer
        // at the time of the call.
        moves.add(0, new Play(currentPlayer, Line.toTerms(words, board), score));
    }

    protected void recordSystemPlay(Set wordList, Board boardUsed, int score) {
        // Index -1 marks a move made by no player; getHistory uses it as a boundary for duplicate
        // games.
        moves.add(0, new Play(-1, Line.toTerms(wordList, boardUsed), score));
    }

    public void start() {
        // Only notifies the first mover, with no previous player; currentPlayer is not changed.
        onMove(null, getCurrentPlayer());
        started = true;
    }

    public void setTimeLimit(int minutes) {
        timeLimit = minutes;
    }

    public void stop() {

    }

    public fr.garneza.mwg.domain.model.Game toSnapshot(String gameData) {
        // Players are mapped in list order, and GridSolver is tested first, so such a player is
        // recorded as a computer with id 0 and its stride whatever isLocal reports. A player of no
        // known kind ends in IllegalStateException.
        fr.garneza.mwg.domain.model.Game snapshot = createSnapshot(dictionaryFile.getDictionaryName());
        snapshot.timeLimit = timeLimit;
        snapshot.finished = finished;
        for (Player p : (List<Player>) players) {
            if (p instanceof GridSolver) {
                snapshot.getPlayers().add(Participant.createComputer(0, p.getName(), ((GridSolver) p).getStride()));
            } else if (p.isLocal()) {
                snapshot.getPlayers().add(Participant.createLocal(p.getId(), p.getName()));
            } else if (p.isRemote()) {
                snapshot.getPlayers().add(Participant.createRemote(p.getId(), p.getName(), p.getRegId()));
            } else {
                throw new IllegalStateException("Unexpected player type: " + p);
            }
        }
        snapshot.setJson(gameData);
        return snapshot;
    }

    protected JsonObjectWrapper toJsonWrapper() {
        // Writes the same keys that load reads; "type" is the runtime subclass's simple name.
        List<String> playerJsons = new ArrayList<>();
        for (Player p : (List<Player>) players) {
            playerJsons.add(p.toJson());
        }
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.putString("type", getClass().getSimpleName());
        json.putString("dictionary", dictionaryFile.getDictionaryName());
        json.putString("board", board.toJson());
        json.putString("bag", bag.toJson());
        json.putInt("timedTime", timeLimit);
        json.putStringList("players", playerJsons);
        json.putInt("currentPlayer", currentPlayer);
        json.putSerializableList("h", moves);
        json.putBoolean("started", started);
        json.putBoolean("finished", finished);
        return json;
    }

    public int score(Set<Line> words) {
        return scoreWords(words);
    }

    public void addPlayer(Player player) {
        // Subclasses are notified after the player is already in the list.
        players.add(player);
        onPlayerAdded(player);
    }

    public Player getCurrentPlayer() {
        return (Player) players.get(currentPlayer);
    }

    public int countLeaders() {
        // One plus the number of players whose score plus bonus is strictly higher than the
        // current player's, so ties share a rank. With a current total of 10 and others at 12 and
        // 8, the result is 2.
        int leaders = 1;
        for (Player p : (List<Player>) players) {
            if (p.getScore() + p.getBonus() > getCurrentPlayer().getScore() + getCurrentPlayer().getBonus()) {
                ++leaders;
            }
        }
        return leaders;
    }

    protected abstract int scoreWords(Set<Line> set);

    protected abstract void onPlayerAdded(Player player);

    protected abstract void onGameOver();

    protected abstract void onMove(Player player, Player nextPlayer);

    public Player getFirstPlayer() {
        return (Player) players.get(0);
    }

    protected abstract boolean isOver();

    public TileBag getBag() {
        return bag;
    }

    public Board getBoard() {
        return board;
    }

    public DictionaryLoader getDictionaryFile() {
        return dictionaryFile;
    }

    public Language getLanguage() {
        return Dictionary.fromCode(dictionaryFile.getDictionaryName()).language;
    }

    public List<Play> getHistory() {
        // Returns a copy, so callers cannot change the stored moves. For a DuplicateGame, entries
        // before the newest system play (index -1) are dropped: [p0, p1, system, p0] gives
        // [system, p0], and a history with no system play gives an empty list.
        List return_ = new ArrayList(moves);
        if (this instanceof DuplicateGame) {
            for (Iterator iterator = return_.iterator(); iterator.hasNext(); ) {
                if (((Play) iterator.next()).playerIndex != -1) {
                    iterator.remove();
                } else {
                    return return_;
                }
            }
        }
        return return_;
    }

    public List<Player> getPlayers() {
        // The live list, not a copy; changes through it change the game's players.
        return players;
    }

    @Override
    public String toString() {
        // Each player is followed by ", ", including the last, and the current one is found by
        // identity comparison.
        StringBuilder return_ = new StringBuilder(getClass().getSimpleName());
        return_.append(" with players: ");
        for (Player p : (List<Player>) players) {
            return_.append(p);
            return_.append(p == getCurrentPlayer() ? "(current), " : ", ");
        }
        return return_.toString();
    }

    public TileSet getLetterSet() {
        return letterSet;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    protected abstract fr.garneza.mwg.domain.model.Game createSnapshot(String str);

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean hasTimeLimit() {
        // A limit of 0 means untimed; load defaults to 0 when "timedTime" is missing.
        return timeLimit != 0;
    }
}
