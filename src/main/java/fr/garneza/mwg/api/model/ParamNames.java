package fr.garneza.mwg.api.model;

/**
 * Form-field names of the game-server and config-server requests. Each array lists the names in
 * the order ServerApi passes the values; HttpPoster rejects a call whose counts differ.
 */
public final class ParamNames {
    public static final String DEV_ID = "devId";
    public static final String REG_ID = "regId";
    public static final String VERSION = "v";
    public static final String DICTIONARY = "dico";
    public static final String GAME = "game";
    public static final String GAME_ID = "gameId";
    public static final String WORD = "word";
    public static final String SCORE = "score";
    public static final String LOCATION = "loc";
    public static final String IDS = "ids";
    public static final String PLAYER = "player";
    public static final String OPPONENT_ID = "oppId";
    public static final String OPPONENT_REG_ID = "oppRegId";
    public static final String MESSAGE = "msg";
    public static final String APP = "app";

    /** postIdentity: action (create, update, retrieve, remove), Google account, user id, nickname. */
    public static final String[] LOGIN_PARAMS = {"action", "account", DEV_ID, "nickname"};
    /** getMoves: user id, FCM token, comma-joined game ids. */
    public static final String[] GET_MOVES_PARAMS = {DEV_ID, REG_ID, IDS};
    /** postGame with a first move. */
    public static final String[] LEGACY_MOVE_PARAMS =
            {DEV_ID, REG_ID, VERSION, DICTIONARY, GAME, WORD, SCORE};
    /** ping without contacts. */
    public static final String[] DEVICE_PARAMS = {DEV_ID};
    /** ping with the contacts' ids. */
    public static final String[] DEVICE_LIST_PARAMS = {DEV_ID, IDS};
    /** postMove. */
    public static final String[] PLAY_PARAMS =
            {DEV_ID, PLAYER, REG_ID, VERSION, GAME_ID, GAME, WORD, SCORE, LOCATION};
    /** postMove of the last move, with the opponent's total (score2) and the mover's (score1). */
    public static final String[] GAME_END_PARAMS = {"last", DICTIONARY, DEV_ID, PLAYER, REG_ID,
            VERSION, GAME_ID, GAME, WORD, SCORE, "score2", "score1"};
    /** postGame inviting a known player. */
    public static final String[] INVITED_GAME_PARAMS =
            {DEV_ID, REG_ID, VERSION, OPPONENT_ID, OPPONENT_REG_ID, GAME, LOCATION};
    /** postGame for a random opponent. */
    public static final String[] RANDOM_GAME_PARAMS = {DEV_ID, REG_ID, VERSION, DICTIONARY, GAME, LOCATION};
    /** joinGame. */
    public static final String[] JOIN_GAME_PARAMS = {DEV_ID, DICTIONARY};
    /** getTopDevices. */
    public static final String[] TOP_DEVICES_PARAMS = {DICTIONARY};
    /** postChat. */
    public static final String[] CHAT_PARAMS = {DEV_ID, OPPONENT_REG_ID, GAME_ID, MESSAGE};

    private ParamNames() {
    }
}
