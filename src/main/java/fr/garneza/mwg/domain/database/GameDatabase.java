/*
 * Keeps the app's games, players, remote devices, downloadable game references, rankings, settings
 * and chat messages in one SQLite database, opened once through a process-wide helper. A new
 * install builds its schema by replaying every numbered migration in onUpgrade, so it reaches the
 * same tables as an upgraded install. Reads use fixed projections, and the read methods depend on
 * their column order, either by position for games or by each model's column index constants. Most
 * writes are upserts keyed by a text id: update first, then insert if nothing matched. Saving a
 * game as finished moves its row from games to finished_games.
 */
package fr.garneza.mwg.domain.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.domain.cache.SettingsDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.domain.model.ServerGameRef;
import fr.garneza.mwg.utils.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Only getInstance creates an instance, so every caller shares one helper and the connection held
 * in database.
 */
public final class GameDatabase extends SQLiteOpenHelper {
	
	/////////////////////////////////////////////////////////////////////
	// Instance
	
	private static GameDatabase instance;
	/**
	 * Raising this needs a matching "oldVersion < N && newVersion >= N" block in onUpgrade,
	 * because onCreate runs each step from 0 up to this value.
	 */
	private static final int VERSION = 20;

	/**
	 * Synchronized, so two first calls at the same time cannot build two helpers. The application
	 * context is kept rather than the caller's, so the shared instance does not hold on to an
	 * activity. Later calls ignore their context argument.
	 */
	public static synchronized GameDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new GameDatabase(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Read by the version 13 migration, which copies shared preferences into the parameter table.
	 */
	private final Context context;
	private final SQLiteDatabase database;
	
	private GameDatabase(Context context) {
		super(context, "mwg.db", null, VERSION);
		this.context = context;
		// Opening the writable database here runs onCreate or onUpgrade at once when the schema is
		// missing or older. That is why context is assigned on the line above first: the v13 step
		// reads it.
		database = getWritableDatabase();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Where clauses
	
	private static final String
			gameIdentityWhere = Game.TYPE_COLUMN + " = ? AND " + Game.PLAYERS_COLUMN + " = ?";
	/**
	 * Matches a game by its text id in the online id column. Games that have an id are found this
	 * way; games without one are matched by gameIdentityWhere, which checks the type plus the
	 * stored player string.
	 */
	private static final String
			uuidWhere = Game.ONLINE_ID_COLUMN + " = ?";
	private static final String
			deviceIdWhere = Contact.ID_COLUMN + " = ?";
	private static final String
			loadableGameWhere = ServerGameRef.GAME_ID_COLUMN + " = ?";
	private static final String
			rankingWhere = Ranking.DICTIONARY_COLUMN + " = ?";
	private static final String
			parameterWhere = SettingsDao.nameColumn + " = ?";
	private static final String
			chatWhere = Message.GAME_COLUMN + " = ?";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Columns
	
	private static final String[]
			gameColumns =
			new String[]{
					"_id",
					Game.DICTIONARY_COLUMN.name,
					Game.TYPE_COLUMN.name,
					Game.PLAYERS_COLUMN.name,
					Game.LAST_ACCESS_COLUMN.name,
					Game.STATE_COLUMN.name,
					Game.ONLINE_ID_COLUMN.name,
					Game.FLAGS_COLUMN.name,
					Game.LOCATION_COLUMN.name,
					Game.VERSION_COLUMN.name,
			};
	/**
	 * Same order as gameColumns but without the version column, so these cursors have nine
	 * columns, 0 to 8. readGame reads both projections by position, so inserting or reordering an
	 * entry changes which value it reads.
	 */
	private static final String[]
			finishedGameColumns =
			new String[]{
					"_id",
					Game.DICTIONARY_COLUMN.name,
					Game.TYPE_COLUMN.name,
					Game.PLAYERS_COLUMN.name,
					Game.LAST_ACCESS_COLUMN.name,
					Game.STATE_COLUMN.name,
					Game.ONLINE_ID_COLUMN.name,
					Game.FLAGS_COLUMN.name,
					Game.LOCATION_COLUMN.name,
			};
	/**
	 * Positions must agree with the Contact index constants used by readRemoteDevice. The
	 * timestamp column is not selected, although queryRemoteDevices sorts by it.
	 */
	private static final String[] deviceColumns =
			new String[]{
					"_id",
					Contact.ID_COLUMN.name,
					Contact.NAME_COLUMN.name,
					Contact.REG_ID_COLUMN.name,
					Contact.PRESENCE_ENABLED_COLUMN.name,
					Contact.CHAT_BLOCKED_COLUMN.name,
					Contact.SYNC_VERSION_COLUMN.name,
			};
	/**
	 * readLoadableGame reads by the ServerGameRef index constants, so those must match this order.
	 */
	private static final String[]
			loadableGameColumns =
			new String[]{
					"_id",
					ServerGameRef.SERVER_URL_COLUMN.name,
					ServerGameRef.GAME_ID_COLUMN.name,
					ServerGameRef.VERSION_COLUMN.name,
			};
	/**
	 * getRanking reads by the Ranking index constants, which must match these positions.
	 */
	private static final String[]
			rankingColumns =
			new String[]{
					"_id",
					Ranking.DICTIONARY_COLUMN.name,
					Ranking.JSON_COLUMN.name,
					Ranking.TIMESTAMP_COLUMN.name,
			};
	private static final String[]
			parameterColumns =
			new String[]{
					"_id", SettingsDao.nameColumn.name, SettingsDao.valueColumn.name,
			};
	/**
	 * readChatMessage takes the row id from position 0 and the other fields through the Message
	 * index constants.
	 */
	private static final String[]
			chatColumns =
			new String[]{
					"_id",
					Message.GAME_COLUMN.name,
					Message.REMOTE_COLUMN.name,
					Message.MESSAGE_COLUMN.name,
					Message.FLAGS_COLUMN.name,
			};
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// SQLiteOpenHelper methods
	
	@Override public void onCreate(SQLiteDatabase db) {
		// Runs one migration step per call. For i = 0 it calls onUpgrade(db, 0, 1), which matches
		// only the v1 block, and so on up to the step into VERSION. A new database therefore gets
		// the same tables, built in the same order, as an old one being upgraded.
		for (int i = 0; i < VERSION; i++) {
			onUpgrade(db, i, i + 1);
		}
	}
	
	/**
	 * A block runs when its version lies in (oldVersion, newVersion], so upgrading from 12 to 20
	 * runs blocks 13 through 20 in order. Later blocks assume the tables and columns made by
	 * earlier ones, so new steps belong at the end.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// v1 : players table
		if (oldVersion < 1 && newVersion >= 1) {
			// Type defaults to 0, which readPlayer treats as a local player, and level defaults to
			// 1.
			db.execSQL(
					new StringBuilder("CREATE TABLE players(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
							 .append(Participant.NAME_COLUMN)
							 .append(" TEXT NOT NULL, ")
							 .append(Participant.TYPE_COLUMN)
							 .append(" INTEGER DEFAULT ")
							 .append(0)
							 .append(", ")
							 .append(Participant.LEVEL_COLUMN)
							 .append(" INTEGER DEFAULT 1,")
							 .append(Participant.DATA_COLUMN)
							 .append(" TEXT);")
							 .toString());
		}
		
		// v2 : games table
		if (oldVersion < 2 && newVersion >= 2) {
			db.execSQL(new StringBuilder("CREATE TABLE games(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(Game.DICTIONARY_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Game.TYPE_COLUMN)
										  .append(" INTEGER DEFAULT ")
										  .append(0)
										  .append(", ")
										  .append(Game.PLAYERS_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Game.LAST_ACCESS_COLUMN)
										  .append(" INTEGER, ")
										  .append(Game.STATE_COLUMN)
										  .append(" TEXT);")
										  .toString());
		}
		
		// v3 : finished games table
		if (oldVersion < 3 && newVersion >= 3) {
			// Same layout as games. saveGame inserts the ContentValues it built for games into
			// this table, so later column additions must go to both tables.
			db.execSQL(new StringBuilder("CREATE TABLE finished_games(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(Game.DICTIONARY_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Game.TYPE_COLUMN)
										  .append(" INTEGER DEFAULT ")
										  .append(0)
										  .append(", ")
										  .append(Game.PLAYERS_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Game.LAST_ACCESS_COLUMN)
										  .append(" INTEGER, ")
										  .append(Game.STATE_COLUMN)
										  .append(" TEXT);")
										  .toString());
		}
		
		// v4 : dic_extension table
		if (oldVersion < 4 && newVersion >= 4) {
			db.execSQL("CREATE TABLE dic_extension(" +
					           "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					           "dictionary TEXT NOT NULL, " +
					           "word TEXT NOT NULL);");
		}
		
		// v5 : add online_id column
		if (oldVersion < 5 && newVersion >= 5) {
			// Existing rows get NULL here; the v20 step fills them later.
			addOnlineIdColumn(db, "games");
			addOnlineIdColumn(db, "finished_games");
		}
		
		// v6 : add flags columns
		if (oldVersion < 6 && newVersion >= 6) {
			// Existing rows get flags 0, meaning no bits set.
			addFlagsColumn(db, "games");
			addFlagsColumn(db, "finished_games");
		}
		
		// v7 : add version column for games
		if (oldVersion < 7 && newVersion >= 7) {
			db.execSQL(
					new StringBuilder("ALTER TABLE games ADD COLUMN ")
							 .append(Game.VERSION_COLUMN)
							 .append(" INTEGER DEFAULT 0;")
							 .toString());
		}
		
		// v8 : create remote devices table
		if (oldVersion < 8 && newVersion >= 8) {
			// The timestamp column orders queryRemoteDevices and is the cut-off in
			// deleteRemoteDevicesOlderThan.
			db.execSQL(new StringBuilder("CREATE TABLE rdevice(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(Contact.ID_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Contact.NAME_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Contact.REG_ID_COLUMN)
										  .append(" TEXT, ")
										  .append(Contact.TIMESTAMP_COLUMN)
										  .append(" INTEGER);")
										  .toString());
		}
		
		// v9 : create loadable games table
		if (oldVersion < 9 && newVersion >= 9) {
			db.execSQL(new StringBuilder("CREATE TABLE loadable_games(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(ServerGameRef.SERVER_URL_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(ServerGameRef.GAME_ID_COLUMN)
										  .append(" TEXT NOT NULL);")
										  .toString());
		}
		
		// v10 : create ranking table
		if (oldVersion < 10 && newVersion >= 10) {
			db.execSQL(new StringBuilder("CREATE TABLE ranking(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(Ranking.DICTIONARY_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Ranking.JSON_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Ranking.TIMESTAMP_COLUMN)
										  .append(" INTEGER);")
										  .toString());
		}
		
		// v11 : add remote device presence column
		if (oldVersion < 11 && newVersion >= 11) {
			db.execSQL(
					new StringBuilder("ALTER TABLE rdevice ADD COLUMN ")
							 .append(Contact.PRESENCE_ENABLED_COLUMN)
							 .append(" INTEGER DEFAULT 0;")
							 .toString());
		}
		
		// v12 : add version column for loadable games
		if (oldVersion < 12 && newVersion >= 12) {
			db.execSQL(
					new StringBuilder("ALTER TABLE loadable_games ADD COLUMN ")
							 .append(ServerGameRef.VERSION_COLUMN)
							 .append(" INTEGER DEFAULT 0;")
							 .toString());
		}
		
		// v13 : create parameter table (migrate preferences)
		if (oldVersion < 13 && newVersion >= 13) {
			db.execSQL(new StringBuilder("CREATE TABLE parameter(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(SettingsDao.nameColumn)
										  .append(" TEXT NOT NULL, ")
										  .append(SettingsDao.valueColumn)
										  .append(" TEXT NOT NULL);")
										  .toString());
			// Each key of the preferences file becomes one name/value row.
			SharedPreferences prefs =
					context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
			Map<String, ?> all = prefs.getAll();
			// Values are stored in their toString form, e.g. true becomes "true" and 5 becomes
			// "5". A null value throws at toString and only that entry is skipped; the others are
			// still copied.
			for (Map.Entry<String, ?> e : all.entrySet()) {
				try {
					String template = "INSERT INTO %s (%s, %s) VALUES(?, ?)";
					String stmt = String.format(template, "parameter",
					                            SettingsDao.nameColumn.name,
					                            SettingsDao.valueColumn.name);
					// Key and value are bound as arguments, not concatenated into the statement,
					// so quotes inside them need no escaping.
					db.execSQL(stmt, new Object[]{String.valueOf(e.getKey()),
					                              e.getValue().toString()});
				} catch (NullPointerException ex) {
					/* ignore */
				}
			}
		}
		
		// v14: create table chat
		if (oldVersion < 14 && newVersion >= 14) {
			// The remote column holds 1 for an incoming message and 0 for an outgoing one; see
			// insertChatMessage.
			db.execSQL(new StringBuilder("CREATE TABLE chat(_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
										  .append(Message.GAME_COLUMN)
										  .append(" TEXT NOT NULL, ")
										  .append(Message.REMOTE_COLUMN)
										  .append(" INTEGER NOT NULL, ")
										  .append(Message.MESSAGE_COLUMN)
										  .append(" TEXT NOT NULL);")
										  .toString());
		}
		
		// v15 : chat message flags
		if (oldVersion < 15 && newVersion >= 15) {
			// countUnreadChat treats a message as unread when the lowest bit of this value is set.
			db.execSQL(new StringBuilder("ALTER TABLE chat ADD COLUMN ")
										  .append(Message.FLAGS_COLUMN)
										  .append(" INTEGER DEFAULT 0;")
										  .toString());
		}
		
		// v16 : remote device chat blocked
		if (oldVersion < 16 && newVersion >= 16) {
			db.execSQL(new StringBuilder("ALTER TABLE rdevice ADD COLUMN ")
										  .append(Contact.CHAT_BLOCKED_COLUMN)
										  .append(" INTEGER DEFAULT 0")
										  .toString());
		}

		// v17 : add game location
		if (oldVersion < 17 && newVersion >= 17) {
			db.execSQL(new StringBuilder("ALTER TABLE games ADD COLUMN ")
			                    .append(Game.LOCATION_COLUMN)
			                    .append(" TEXT").toString());
			db.execSQL(new StringBuilder("ALTER TABLE finished_games ADD COLUMN ")
										  .append(Game.LOCATION_COLUMN)
										  .append(" TEXT")
										  .toString());
		}
		
		// v18: add device and game sync version
		if (oldVersion < 18 && newVersion >= 18) {
			// The game sync version columns added below are not in gameColumns or
			// finishedGameColumns, so readGame never loads them.
			db.execSQL(new StringBuilder("ALTER TABLE rdevice ADD COLUMN ")
			                    .append(Contact.SYNC_VERSION_COLUMN)
			                    .append(" INTEGER DEFAULT 0")
			                    .toString());
			db.execSQL("ALTER TABLE games ADD COLUMN "
							   + Game.SYNC_VERSION_COLUMN
							   + " INTEGER DEFAULT 0");
			db.execSQL(new StringBuilder("ALTER TABLE finished_games ADD COLUMN ")
										  .append(Game.SYNC_VERSION_COLUMN)
										  .append(" INTEGER DEFAULT 0")
										  .toString());
		}
		
		// v19: drop dic_extension table
		if (oldVersion < 19 && newVersion >= 19) {
			db.execSQL("DROP TABLE dic_extension;");
		}

		// v20: add game version for finished games, fill missing online ids
		if (oldVersion < 20 && newVersion >= 20) {
			// Before this step, finished games had no version column, which is why
			// finishedGameColumns leaves it out.
			db.execSQL(new StringBuilder("ALTER TABLE finished_games ADD COLUMN ")
										  .append(Game.VERSION_COLUMN)
										  .append(" INTEGER DEFAULT 0")
										  .toString());
			// Rows still without an online id take their own _id as text, so row 7 gets "7". After
			// this, every stored game can be matched by uuidWhere. SQLite ignores case in column
			// names, so _ID refers to _id.
			String[] tables = new String[]{"games", "finished_games"};
			for (String table : tables) {
				db.execSQL("UPDATE " + table
						   + " SET " + Game.ONLINE_ID_COLUMN + " = cast(_ID as text)"
						   + " WHERE " + Game.ONLINE_ID_COLUMN + " IS NULL");
			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	// Game read methods

	public Game getGame(String id, boolean finished) {
		// Looks up one game by online id in the chosen table. If several rows share the id, only
		// the first is read; if none matches, the result is null.
		Cursor cursor = database.query(finished ? "finished_games" : "games",
		                               finished ? finishedGameColumns : gameColumns,
		                               uuidWhere, toArgs(id), null, null, null);
		cursor.moveToFirst();
		Game game = cursor.isAfterLast() ? null : readGame(cursor, finished);
		cursor.close();
		return game;
	}

	/**
	 * Reads by column position from a cursor built with gameColumns or finishedGameColumns. Type
	 * 0, 1 and 2 pick the local, pass-and-play and online factory; any other value throws
	 * IllegalStateException.
	 */
	public Game readGame(Cursor cursor, boolean finished) {
		Game game;
		String dic = cursor.getString(1);
		int type = cursor.getInt(2);
		switch (type) {
			case 0 :
				game = Game.createLocal(dic);
				break;
			case 1 :
				game = Game.createPassAndPlay(dic);
				break;
			case 2 :
				game = Game.createOnline(dic);
				break;
			default :
				throw new IllegalStateException("No such game type: " + type);
		}
		// Column 0 is _id; deleteGame uses rowId as the _id key for games without a game id.
		game.rowId = cursor.getLong(0);

		String playerData = cursor.getString(3);
		// Finished rows store "lastAccess|players" (see saveGame), so only the part after the
		// first '|' is kept. A value with no '|', or a null one, ends in the catch and yields an
		// empty string.
		if (finished) {
			try {
				playerData = playerData.split("\\|")[1];
			} catch (Exception e) {
				playerData = "";
			}
		}
		// Online games (type 2) get no participants from this column; the others get one per
		// comma-separated entry.
		if (type != 2) {
			String[] players = playerData.split(",");
			for (String playerStr : players) {
				List<Participant> gamePlayers = game.getPlayers();
				Participant player;
				if (playerStr.startsWith("#")) {
					// "#<level><name>" describes a computer player
					String name = playerStr.replaceFirst("^#\\d+", "");
					// For "#3Bob", replaceFirst strips "#3" and leaves "Bob". Then substring(1, 5
					// - 3) gives "3", so the level is 3.
					int level = Integer.parseInt(playerStr.substring(1,
					                                                 playerStr.length() - name
							                                                 .length()));
					// Participants built here get id 0 rather than a players row id, unlike those
					// from readPlayer.
					player = Participant.createComputer(0, name, level);
				} else {
					player = Participant.createLocal(0, playerStr);
				}
				gamePlayers.add(player);
			}
		}
		// Column 5 holds the JSON state and column 4 the last access time.
		game.setJson(cursor.getString(5));
		game.lastAccess = cursor.getLong(4);
		// Each trailing column is read only if the projection has it. gameColumns has ten columns
		// and finishedGameColumns nine, so the version at position 9 is loaded for active games
		// only.
		if (cursor.getColumnCount() > 6) {
			game.gameId = cursor.getString(6);
		}
		if (cursor.getColumnCount() > 7) {
			game.flags = cursor.getInt(7);
		}
		if (cursor.getColumnCount() > 8) {
			game.location = cursor.getString(8);
		}
		if (!finished && cursor.getColumnCount() > 9) {
			game.version = cursor.getInt(9);
		}
		game.finished = finished;
		return game;
	}

	public int countGames(boolean finished) {
		StringBuilder builder = new StringBuilder("SELECT count(*) FROM ");
		String tableName = finished ? "finished_games" : "games";
		builder.append(tableName);
		return SqlCounter.queryForInt(database, builder.toString());
	}

	/**
	 * Online games only (type 2), most recently accessed first. The caller must close the cursor.
	 */
	public Cursor queryOnlineGames(boolean finished) {
		return database.query(finished ? "finished_games" : "games",
		                      finished ? finishedGameColumns : gameColumns,
		                      Game.TYPE_COLUMN + " = ?", toArgs(2), null, null,
		                      Game.LAST_ACCESS_COLUMN.name + " DESC");
	}

	/**
	 * Compares against the time saveGame stores with System.currentTimeMillis() when it moves a
	 * game to finished_games.
	 */
	public Cursor queryFinishedGamesOlderThan(long ts) {
		String where = Game.LAST_ACCESS_COLUMN + " < ?";
		return database.query("finished_games",
				finishedGameColumns, where, toArgs(ts), null, null, null);
	}

	/**
	 * Same condition as gameIdentityWhere. Rows come oldest access first, so the last row is the
	 * most recently used match.
	 */
	public Cursor queryGamesByIdentity(int type, String players) {
		String identityWhere = Game.TYPE_COLUMN + " = ? AND " + Game.PLAYERS_COLUMN + " = ?";
		return database.query("games", gameColumns, identityWhere, toArgs(type, players), null,
		                      null,
		                      Game.LAST_ACCESS_COLUMN.name);
	}

	/**
	 * All rows of the chosen table, newest access first.
	 */
	public Cursor queryGamesOrdered(boolean finished) {
		return database.query(finished ? "finished_games" : "games",
		                      finished ? finishedGameColumns : gameColumns, null, null, null, null,
		                      Game.LAST_ACCESS_COLUMN.name + " DESC");
	}

	/**
	 * The cut-off is written into the SQL text rather than bound. It counts the same rows that
	 * queryFinishedGamesOlderThan returns for the same value.
	 */
	public int countFinishedGamesOlderThan(long deleteBefore) {
		String whereClause = Game.LAST_ACCESS_COLUMN + " < " + deleteBefore;
		String template = new StringBuilder("SELECT count(*) FROM ")
								   .append("finished_games")
								   .append(" WHERE ")
								   .append(whereClause)
								   .toString();
		return SqlCounter.queryForInt(database, template);
	}

	/**
	 * Counts only the active games table, not finished_games.
	 */
	public int countOnlineGames() {
		String selectStmt = new StringBuilder("SELECT count(*) FROM ")
									 .append("games")
									 .append(" WHERE ")
									 .append(Game.TYPE_COLUMN)
									 .append(" = 2")
									 .toString();
		return SqlCounter.queryForInt(database, selectStmt);
	}
	
	public int countRemoteDevices() {
		String selectStmt = "SELECT count(*) FROM rdevice";
		return SqlCounter.queryForInt(database, selectStmt);
	}
	
	/**
	 * A message counts when its flags value is odd: flags 3 counts, 2 does not. The game id is
	 * quoted by sqlEscapeString, and a null id becomes the text "null".
	 */
	public int countUnreadChat(String game) {
		String selectStmt = "SELECT count(*) FROM chat WHERE " + Message.GAME_COLUMN
								  + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(game))
								  + "   AND " + Message.FLAGS_COLUMN + " % 2 = 1";
		return SqlCounter.queryForInt(database, selectStmt);
	}
	
	/**
	 * Updates or inserts an active game, or moves a finished one. For a finished game, the
	 * matching row is deleted from games, and a copy goes into finished_games only if that delete
	 * removed something. A game that was never stored as active is therefore not recorded as
	 * finished.
	 */
	public void saveGame(Game game) {
		// This player string is stored, and it is also the identity key for games without an id.
		String string = game.describePlayers();
		ContentValues values = new ContentValues();
		values.put(Game.DICTIONARY_COLUMN.name, game.dictionary);
		values.put(Game.TYPE_COLUMN.name, game.type);
		if (game.finished) {
			// E.g. lastAccess 42 and players "Ann,#3Bob" store "42|Ann,#3Bob"; readGame keeps the
			// part after the first '|'.
			values.put(Game.PLAYERS_COLUMN.name, game.lastAccess + "|" + string);
		} else {
			values.put(Game.PLAYERS_COLUMN.name, string);
		}
		values.put(Game.STATE_COLUMN.name, game.getJson());
		// The random UUID goes only into the stored row; the Game object's gameId stays null.
		if (game.gameId == null) {
			AppLog.debug("Game should be created with a UUID (setting a new random id)",
			             new Exception("StackTrace"));
			values.put(Game.ONLINE_ID_COLUMN.name, UUID.randomUUID().toString());
		} else {
			values.put(Game.ONLINE_ID_COLUMN.name, game.gameId);
		}
		values.put(Game.FLAGS_COLUMN.name, game.flags);
		// A copy saved without the opponent's location (a snapshot of the game) keeps the stored one.
		if (game.location != null) {
			values.put(Game.LOCATION_COLUMN.name, game.location);
		}
		// A version of 0 or less leaves the stored version untouched on update and gets the column
		// default 0 on insert.
		if (game.version > 0) {
			values.put(Game.VERSION_COLUMN.name, game.version);
		}

		String where;
		String[] args;
		// Rows are matched by online id, or by type plus player string when hasNoGameId is true.
		if (game.hasNoGameId()) {
			where = gameIdentityWhere;
			args = toArgs(game.type, string);
		} else {
			where = uuidWhere;
			args = toArgs(game.gameId);
		}
		if (game.finished) {
			// Delete first, then insert with last access set to now. The player string keeps the
			// earlier lastAccess before the '|'.
			int count = database.delete("games", where, args);
			if (count == 0) {
				return;
			} else {
				values.put(Game.LAST_ACCESS_COLUMN.name, System.currentTimeMillis());
				database.insert("finished_games", null, values);
			}
		} else {
			// Every row that matches is updated; a new row is inserted only when none matched.
			int count = database.update("games", values, where, args);
			if (count == 0) {
				database.insert("games", null, values);
			}
		}
	}
	
	public void touchGame(Game game) {
		// Rejects finished games before any write. Only the last access time changes.
		AppUtils.checkState(!game.finished, "Touch on finished game is forbidden");
		ContentValues values = new ContentValues();
		values.put(Game.LAST_ACCESS_COLUMN.name, System.currentTimeMillis());
		if (game.hasNoGameId()) {
			database.update("games", values, gameIdentityWhere,
							toArgs(game.type, game.describePlayers()));
		} else {
			database.update("games", values, uuidWhere, toArgs(game.gameId));
		}
	}
	
	public int deleteGame(Game game) {
		String table = game.finished ? "finished_games" : "games";

		// Games without an id are deleted by rowId, which readGame sets from column 0, so the Game
		// must have been read from the database. Returns the number of rows removed.
		if (game.hasNoGameId()) {
			String idWhere = "_id = ?";
			return database.delete(table, idWhere, toArgs(game.rowId));
		} else {
			return database.delete(table, uuidWhere, toArgs(game.gameId));
		}
	}

	/**
	 * Reads the current flags from the active games table and writes them back ORed with the new
	 * bits, e.g. stored 1 and flags 4 give 5. Bits are only added, never cleared. An id found only
	 * in finished_games logs an error and changes nothing.
	 */
	public void addGameFlags(String gameId, int flags) {
		Game game = getGame(gameId, false);
		if (game == null) {
			AppLog.error("No such online game: %s", gameId);
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Game.FLAGS_COLUMN.name, flags | game.flags);
		database.update("games", values, uuidWhere, toArgs(gameId));
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ADD COLUMN methods
	
	private void addFlagsColumn(SQLiteDatabase db, String table) {
		// Existing rows get 0 for the new column.
		db.execSQL(new StringBuilder().append("ALTER TABLE ")
									  .append(table)
									  .append(" ADD COLUMN ")
									  .append(Game.FLAGS_COLUMN)
									  .append(" INTEGER DEFAULT 0;")
									  .toString());
	}
	
	private void addOnlineIdColumn(SQLiteDatabase db, String table) {
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN online_id TEXT DEFAULT null;");
	}

	///////////////////////////////////////////////////////////////////////////
	// Player methods
	
	public Cursor queryPlayers() {
		// Sorted by type, then name, so local players (type 0) come before computer players (type
		// 1). readPlayer reads this projection through the Participant index constants.
		return database.query("players", new String[]{
				"_id", Participant.NAME_COLUMN.name, Participant.TYPE_COLUMN.name,
				Participant.LEVEL_COLUMN.name
		}, null, null, null, null,
		                      Participant.TYPE_COLUMN + ", " + Participant.NAME_COLUMN);
	}
	
	/**
	 * Type 0 builds a local player and type 1 a computer player with its stored level. Any other
	 * type throws IllegalStateException.
	 */
	public Participant readPlayer(Cursor c) {
		int type = c.getInt(Participant.TYPE_COLUMN.index);
		Participant player;
		switch (type) {
			case 0 :
				player =
						Participant.createLocal(c.getLong(0), c.getString(Participant.NAME_COLUMN.index));
				break;
			case 1 :
				player = Participant.createComputer(c.getLong(0), c.getString(Participant.NAME_COLUMN.index),
				                                    c.getInt(Participant.LEVEL_COLUMN.index));
				break;
			default :
				throw new IllegalStateException("No such player type in database: " + type);
		}
		return player;
	}
	
	/**
	 * Always inserts, with no check for an existing name. The new row id comes from AUTOINCREMENT
	 * and is not written back to player.
	 */
	public void insertPlayer(Participant player) {
		ContentValues values = new ContentValues();
		values.put(Participant.NAME_COLUMN.name, player.name);
		values.put(Participant.TYPE_COLUMN.name, player.type);
		values.put(Participant.LEVEL_COLUMN.name, player.level);
		database.insert("players", null, values);
	}
	
	public void deletePlayer(Participant player) {
		String where = "_id = ?";
		// player.id is the _id that readPlayer took from column 0.
		database.delete("players", where, toArgs(player.id));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Remote device methods
	
	public Cursor queryRemoteDevices() {
		// Newest timestamp first.
		return database.query("rdevice", deviceColumns, null, null, null, null,
		                      Contact.TIMESTAMP_COLUMN.name + " DESC");
	}
	
	public int deleteRemoteDevicesOlderThan(long ago) {
		try {
			// The cut-off is concatenated into the statement. A SQLiteDoneException raised while
			// running it is returned as 0.
			String stmt = "DELETE FROM rdevice WHERE " + Contact.TIMESTAMP_COLUMN + " < " + ago;
			return SqlCounter.queryForInt(database, stmt);
		} catch (SQLiteDoneException e) {
			return 0;
		}
	}
	
	/**
	 * Returns null when no row has that device id. The long id is bound as its decimal text.
	 */
	public Contact getRemoteDevice(long id) {
		Cursor cursor = database.query("rdevice", deviceColumns, deviceIdWhere,
									   toArgs(id),
			                           null, null, null);
		cursor.moveToFirst();
		Contact device = cursor.isAfterLast() ? null : readRemoteDevice(cursor);
		cursor.close();
		return device;
	}
	
	public int deleteRemoteDevice(Contact device) {
		return database.delete("rdevice", deviceIdWhere, toArgs(device.id));
	}
	
	/**
	 * The timestamp moves only when updateTimestamp is set, but a new row always gets one. Presence is
	 * only ever set to 1 here, so an update with presenceEnabled false leaves the stored value.
	 * Chat blocked is always written as 0 or 1.
	 */
	public void saveRemoteDevice(Contact device, boolean updateTimestamp) {
		// Taken once, so the update and the insert that may follow record the same time.
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(Contact.ID_COLUMN.name, device.id);
		values.put(Contact.NAME_COLUMN.name, device.name);
		values.put(Contact.REG_ID_COLUMN.name, device.regId);
		if (updateTimestamp) {
			values.put(Contact.TIMESTAMP_COLUMN.name, now);
		}
		if (device.presenceEnabled) {
			values.put(Contact.PRESENCE_ENABLED_COLUMN.name, 1);
		}
		values.put(Contact.CHAT_BLOCKED_COLUMN.name, device.chatBlocked ? 1 : 0);
		// Update first; insert only when no row has this device id.
		int count = database.update("rdevice", values, deviceIdWhere,
										toArgs(device.id));
		if (count == 0) {
			values.put(Contact.TIMESTAMP_COLUMN.name, now);
			database.insert("rdevice", null, values);
		}
	}
	
	/**
	 * Any nonzero presence or chat-blocked value reads as true.
	 */
	public Contact readRemoteDevice(Cursor cursor) {
		return new Contact(
				cursor.getLong(Contact.ID_COLUMN.index),
				cursor.getString(Contact.NAME_COLUMN.index),
				cursor.getString(Contact.REG_ID_COLUMN.index),
				cursor.getInt(Contact.PRESENCE_ENABLED_COLUMN.index) != 0,
				cursor.getInt(Contact.CHAT_BLOCKED_COLUMN.index) != 0
		);
	}

	public void markRemoteDevicePresenceEnabled(long id) {
		ContentValues values = new ContentValues();
		values.put(Contact.PRESENCE_ENABLED_COLUMN.name, 1);
		database.update("rdevice", values, deviceIdWhere, toArgs(id));
	}

	/**
	 * Always inserts, so the same server game id can appear more than once. getLoadableGame reads
	 * the first such row, and deleteLoadableGame removes all of them.
	 */
	public void insertLoadableGame(@NonNull ServerGameRef ref) {
		ContentValues values = new ContentValues();
		values.put(ServerGameRef.SERVER_URL_COLUMN.name, ref.serverUrl);
		values.put(ServerGameRef.GAME_ID_COLUMN.name, ref.gameId);
		values.put(ServerGameRef.VERSION_COLUMN.name, ref.version);
		database.insert("loadable_games", null, values);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// Loadable games methods
	
	public Cursor queryLoadableGames() {
		return database.query("loadable_games", loadableGameColumns, null, null, null, null,
							  null);
	}

	/**
	 * Returns how many rows had that server game id; 0 if none.
	 */
	public int deleteLoadableGame(@NonNull String serverGameId) {
		return database.delete("loadable_games", loadableGameWhere, toArgs(serverGameId));
	}

	/**
	 * Returns null when no row has that server game id.
	 */
	public ServerGameRef getLoadableGame(String serverGameId) {
		Cursor cursor = database.query("loadable_games",
									   loadableGameColumns,
									   loadableGameWhere,
									   toArgs(serverGameId),
									   null,
									   null,
									   null);
		cursor.moveToFirst();
		ServerGameRef game =
				cursor.isAfterLast() ? null : readLoadableGame(cursor);
		cursor.close();
		return game;
	}

	public ServerGameRef readLoadableGame(Cursor cursor) {
		return new ServerGameRef(cursor.getString(ServerGameRef.SERVER_URL_COLUMN.index),
								 cursor.getString(ServerGameRef.GAME_ID_COLUMN.index),
								 cursor.getInt(ServerGameRef.VERSION_COLUMN.index));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Ranking methods
	
	@SuppressWarnings("FeatureEnvy")
	public Ranking getRanking(String dictionary) {
		// saveRanking keeps at most one row per dictionary by updating before inserting. The
		// finally block closes the cursor even if reading a column throws.
		Cursor cursor = database.query("ranking",
		                               rankingColumns, rankingWhere, toArgs(dictionary), null,
		                               null, null);
		try {
			cursor.moveToFirst();
			return cursor.isAfterLast() ?
					null : new Ranking(cursor.getString(Ranking.DICTIONARY_COLUMN.index),
					                   cursor.getString(Ranking.JSON_COLUMN.index),
					                   cursor.getLong(Ranking.TIMESTAMP_COLUMN.index));
		} finally {
			cursor.close();
		}
	}

	@SuppressWarnings("FeatureEnvy")
	public void saveRanking(Ranking ranking) {
		ContentValues values = new ContentValues();
		values.put(Ranking.DICTIONARY_COLUMN.name, ranking.getDictionary());
		values.put(Ranking.JSON_COLUMN.name, ranking.getJson());
		values.put(Ranking.TIMESTAMP_COLUMN.name, ranking.getTimestamp());
		// Upsert keyed by dictionary: the insert runs only when the update changed no row.
		int c = database.update("ranking", values, rankingWhere, toArgs(ranking.getDictionary()));
		if (c == 0) {
			database.insert("ranking", null, values);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// Parameter methods
	
	public String getParameter(String paramName) {
		// Returns null when the name is absent. The cursor is closed in finally.
		Cursor cursor =
				database.query("parameter", parameterColumns, parameterWhere, toArgs(paramName),
				               null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.isAfterLast() ? null : cursor.getString(SettingsDao.valueColumn.index);
		} finally {
			cursor.close();
		}
	}
	
	public void putParameter(String name, String value) {
		ContentValues values = new ContentValues();
		values.put(SettingsDao.nameColumn.name, name);
		values.put(SettingsDao.valueColumn.name, value);
		// Update by name first; insert only when no row had that name, so each name stays a single
		// row.
		int c = database.update("parameter", values, parameterWhere, toArgs(name));
		if (c == 0) {
			database.insert("parameter", null, values);
		}
	}
	
	public int deleteParameter(String paramName) {
		return database.delete("parameter", parameterWhere, toArgs(paramName));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// Chat methods
	
	public Cursor queryChatMessages(String gameId) {
		// No ORDER BY, so row order is whatever SQLite returns.
		return database.query("chat", chatColumns, chatWhere, toArgs(gameId), null, null, null);
	}
	
	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertChatMessage(String gameId, Message message) {
		ContentValues values = new ContentValues();
		values.put(Message.GAME_COLUMN.name, gameId);
		values.put(Message.REMOTE_COLUMN.name, message.incoming ? 1 : 0);
		values.put(Message.MESSAGE_COLUMN.name, message.text);
		values.put(Message.FLAGS_COLUMN.name, message.getFlags());
		return database.insert("chat", null, values);
	}
	
	public Message readChatMessage(Cursor c) {
		long id = c.getLong(0);
		// Only a stored 1 reads as incoming; any other value builds an outgoing message.
		boolean remote = c.getInt(Message.REMOTE_COLUMN.index) == 1;
		String text = c.getString(Message.MESSAGE_COLUMN.index);
		Message chat = remote ? Message.createIncoming(text) : Message.createOutgoing(text);
		chat.setFlags(c.getInt(Message.FLAGS_COLUMN.index));
		chat.setId(id);
		return chat;
	}
	
	public Message getChatMessage(long id) {
		// SQLite column names ignore case, so "_ID" matches _id. Returns null when no row has this
		// id.
		Cursor cursor = database.query("chat", chatColumns, "_ID = ?", toArgs(id), null, null, null);
		cursor.moveToFirst();
		Message message = cursor.isAfterLast() ? null : readChatMessage(cursor);
		cursor.close();
		return message;
	}

	/**
	 * Replaces the whole flags value, unlike addGameFlags, which ORs bits in.
	 */
	public void updateChatFlags(long id, int flags) {
		ContentValues values = new ContentValues();
		values.put(Message.FLAGS_COLUMN.name, flags);
		database.update("chat", values, "_ID = ?", toArgs(id));
	}

	public int deleteOrphanChatMessages() {
		try {
			// Removes chat rows whose game id matches no online id in games or finished_games. NOT
			// IN over a subquery that returns a NULL matches nothing, so this relies on every game
			// row having an online id, which the v20 step and saveGame provide.
			String stmt = "DELETE FROM chat"
								  + " WHERE " + Message.GAME_COLUMN.name
								  + " NOT IN "
								  + "       (SELECT " + Game.ONLINE_ID_COLUMN + " FROM games )"
								  + "   AND " + Message.GAME_COLUMN.name
								  + " NOT IN "
								  + "       (SELECT " + Game.ONLINE_ID_COLUMN + " FROM finished_games )";
			return SqlCounter.queryForInt(database, stmt);
		} catch (SQLiteDoneException e) {
			return 0;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Util methods
	
	private String[] toArgs(Object... args) {
		// Each argument becomes its toString form and null stays null, e.g. toArgs(2, "Ann") gives
		// {"2", "Ann"}.
		String[] result = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null) {
				result[i] = args[i].toString();
			} else {
				result[i] = null;
			}
		}
		return result;
	}
	
}
