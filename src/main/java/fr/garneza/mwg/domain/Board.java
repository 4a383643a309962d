/*
 * Models a 15×15 word-game grid where tiles are placed as UNCOMMITTED, then read as words, scored
 * and committed. setTile and placeWord put tiles down and widen the placement range. findWords and
 * getAnchorWord read lines from the grid through buildLine, and score applies square bonuses only
 * to cells that are still UNCOMMITTED. collectCommitted ages the statuses and resets the range,
 * while clearUncommitted takes a move back. The letter played by each blank tile is kept in a
 * separate map keyed row*15+col, and serializeCells and the private constructor encode that letter
 * with each cell status.
 */
package fr.garneza.mwg.domain;

import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;
import fr.garneza.mwg.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static fr.garneza.mwg.domain.CellStatus.UNCOMMITTED;
import static fr.garneza.mwg.domain.Orientation.HORIZONTAL;
import static fr.garneza.mwg.domain.Orientation.VERTICAL;

public class Board implements JsonSerializable {

	/**
	 * Bonus layout that buildCells reads character by character; DataFiles.loadBoard returns it
	 * unless a custom 225-character board file has been accepted.
	 */
	private static final String DEFAULT_BOARD = "   T       T     t    D    t   t    d d    t T    d   d    T    D     D       d   d   d     d   d d   d   D   d   d   D   d   d d   d     d   d   d       D     D    T    d   d    T t    d d    t   t    D    t     T       T   ";

	private final TileSet tileSet;
	/**
	 * Letter played by each blank tile, keyed by the Integer row*15+col; e.g. column 3, row 2
	 * gives 33. clear removes all entries and clearUncommitted removes those of uncommitted
	 * blanks.
	 */
	private final Map wildcards = new HashMap();
	/**
	 * Bounding range of the tiles placed since the last commit; setTile extends it, and
	 * collectCommitted, clearUncommitted and clear reset it.
	 */
	private final Range placement;
	/**
	 * Stays true until a tile is committed or a cell loaded from a string has a status other than
	 * UNCOMMITTED.
	 */
	private boolean firstMove = true;
	/**
	 * Indexed [column][row]; every square starts UNCOMMITTED, so an empty cell also reads
	 * UNCOMMITTED, and a status check pairs with a tile check where that matters.
	 */
	private final Square[][] cells;
	/**
	 * Set and read through its accessors; collectCommitted sets it back to null.
	 */
	private Character pendingWildcard = null;

	/**
	 * Rebuilds a board from serializeCells output, walking columns outer and rows inner to match
	 * it. Each non-empty cell is a tile code followed by one status digit. '^' plus a letter is a
	 * blank with that letter, a known tile character is that tile, and any other character is read
	 * as a lowercase letter played by a blank, so 'e' stores 'E'. For example, "^E1" yields the
	 * blank tile, wildcard 'E' and status NEW. A string too short for all 225 cells makes charAt
	 * throw.
	 */
	private Board(TileSet set, Range range, String serializedCells) {
		this.tileSet = set;
		this.placement = range;
		this.cells = buildCells(DataFiles.loadBoard(DEFAULT_BOARD));
		int offset = 0;
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				char c = serializedCells.charAt(offset++);
				if (c == ' ' || c == '.') {
					continue;
				}
				if (c == '_') {
					cells[x][y].tile = set.blankTile;
				}
				if (c == '^') {
					// Reading the letter right after '^' moves offset past it, so the status digit
					// is read from the next position.
					Character wildcard = serializedCells.charAt(offset++);
					cells[x][y].tile = set.blankTile;
					wildcards.put(y * 15 + x, wildcard);
				} else if (set.hasTile(c)) {
					cells[x][y].tile = set.getTile(c);
				} else {
					cells[x][y].tile = set.blankTile;
					wildcards.put(y * 15 + x, (char)('A' + (c-'a')));
				}
				// The status digit is the CellStatus ordinal, 0 OLD, 1 NEW, 2 UNCOMMITTED; any
				// other value fails the state check.
				int ordinal = serializedCells.charAt(offset++) - '0';
				AppUtils.checkState(ordinal >= 0 && ordinal < CellStatus.values().length, "Unexpected ordinal value: " + ordinal);
				cells[x][y].status = CellStatus.values()[ordinal];
				if (cells[x][y].status != UNCOMMITTED) {
					firstMove = false;
				}
			}
		}
	}

	/**
	 * Creates an empty board: no tiles, every cell UNCOMMITTED, an empty placement and firstMove
	 * true.
	 */
	public Board(TileSet set) {
		this.cells = buildCells(DataFiles.loadBoard(DEFAULT_BOARD));
		this.placement = new Range();
		this.tileSet = set;
	}

	/**
	 * Sums the scores of the given lines. In each line every tile adds its points; a tile on an
	 * UNCOMMITTED cell is multiplied by the cell's letter multiplier, and the cell's word
	 * multiplier is folded into the line's word factor. Committed cells add plain points, so a
	 * square's bonus counts only for the move that covers it. Example: a new 3-point tile on a
	 * cell with letter multiplier 2 and word multiplier 1, next to a committed 1-point tile, gives
	 * (3*2+1)*1 = 7.
	 */
	public int score(Set<Line> words) {
		int score = 0;
		for (Line line : words) {
			// line.getRow() feeds the first (column) index of cells and line.getColumn() the
			// second; a horizontal line steps the first index.
			int x = line.getRow();
			int y = line.getColumn();
			List<Tile> tiles = line.getTiles();
			int indexWord = 1;
			int indexLetter = 0;
			int wordScore = 0;
			for (int t = 0; t < tiles.size(); t++) {
				int tileScore;
				Square cell;
				if (line.getOrientation() == HORIZONTAL) {
					cell = cells[x+t][y];
				} else {
					cell = cells[x][y+t];
				}
				tileScore = tiles.get(t).getPoints();
				if (cell.status == UNCOMMITTED) {
					indexLetter++;
					indexWord *= cell.effect.wordMultiplier;
					tileScore *= cell.effect.letterMultiplier;
				}
				wordScore += tileScore;
			}
			// The word factor multiplies the whole sum, so two new cells with word multiplier 2
			// double it twice.
			wordScore *= indexWord;
			// bonus when seven tiles are placed at once
			if (indexLetter == 7) wordScore += 49;
			score += wordScore;
		}
		return score;
	}

	/**
	 * Returns the words formed by the current placement: first the full line through the first
	 * placed cell along the placement orientation, then the crossing line of each UNCOMMITTED cell
	 * in the range. Committed cells inside the range are skipped because no new tile lies on their
	 * crossing lines. buildLine returns null for a lone tile, so single letters never appear, and
	 * the LinkedHashSet keeps the main line first.
	 */
	public Set<Line> findWords() {
		Orientation orientation = Range.orientation(placement);
		Set<Line> words = new LinkedHashSet<>();

		if (orientation == VERTICAL) {
			Line line = buildLine(placement.minCol, placement.minRow, orientation);
			if (line != null) words.add(line);
			for (int row = placement.minRow; row <= placement.maxRow; row++) {
				if (cells[placement.minCol][row].status != UNCOMMITTED)
					continue;
				line = buildLine(placement.minCol, row, HORIZONTAL);
				if (line != null)
					words.add(line);
			}
		} else {
			Line line = buildLine(placement.minCol, placement.minRow, HORIZONTAL);
			if (line != null) words.add(line);
			for (int col = placement.minCol; col <= placement.maxCol; col++) {
				if (cells[col][placement.minRow].status != UNCOMMITTED)
					continue;
				line = buildLine(col, placement.minRow, VERTICAL);
				if (line != null)
					words.add(line);
			}
		}
		return words;
	}

	/**
	 * Wraps an out-of-range index in a RuntimeException that names the requested coordinates.
	 */
	public SquareBonus getEffect(int column, int row) {
		try {
			return cells[column][row].effect;
		} catch (IndexOutOfBoundsException e) {
			throw new RuntimeException("Unable to get effect for cell[" + column + "][" + row + "]", e);
		}
	}

	/**
	 * With a single placed tile, returns the longer of its horizontal and vertical lines,
	 * preferring vertical on a tie. If only one of them exists it returns that one, and null if
	 * neither does. With more tiles, it returns the line along the placement orientation through
	 * the first placed cell.
	 */
	public Line getAnchorWord() {
		if (Range.area(placement) == 1) {
			Line word1 = buildLine(placement.minCol, placement.minRow, HORIZONTAL);
			Line word2 = buildLine(placement.minCol, placement.minRow, VERTICAL);
			if (word1 == null)
				return word2;
			if (word2 == null)
				return word1;
			return word1.getTileCount() <= word2.getTileCount() ? word2 : word1;
		} else
			return buildLine(placement.minCol, placement.minRow, Range.orientation(placement));
	}

	public TileSet getTileSet() {
		return tileSet;
	}

	/**
	 * Empties every cell and the wildcard map and restores the first-move state; the square
	 * bonuses stay as built.
	 */
	public void clear() {
		firstMove = true;
		Range.reset(placement);
		wildcards.clear();
		for (Square[] row : cells) {
			for (Square cell : row) {
				cell.tile = null;
				cell.status = UNCOMMITTED;
			}
		}
	}

	/**
	 * Draws the grid with column letters A to O on top and rows 1 to 15 down the side, padding
	 * one-digit row numbers with a space to keep the columns aligned. Empty cells print as spaces,
	 * and the wildcard map is appended at the end.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("     A B C D E F G H I J K L M N O\n");
		sb.append("   /");
		for (int x = 0; x < 15; x++) {
			sb.append(" -");
		}
		sb.append(" \\");
		for (int y = 0; y < 15; y++) {
			sb.append("\n");
			if (y < 9)
				sb.append(" ");
			sb.append(y + 1);
			sb.append(" |");
			for (int x = 0; x < 15; x++) {
				sb.append(" ");
				sb.append(cells[x][y].tile != null ? cells[x][y].tile : " ");
			}
			sb.append(" |");
		}
		sb.append("\n   \\");
		for (int x = 0; x < 15; x++) {
			sb.append(" -");
		}
		sb.append(" /");
		sb.append("\nwild cards: ").append(wildcards);
		return sb.toString();
	}

	/**
	 * Inverse of toJson: the "range" string goes to Range.parse and "cells" goes to the decoding
	 * constructor.
	 */
	public static Board fromJson(String jsonBoard, TileSet set) {
		JsonObjectWrapper object = new JsonObjectWrapper(jsonBoard);
		return new Board(
				set,
				Range.parse(object.getString("range")),
				object.getString("cells"));
	}

	/**
	 * Gives letters to the blank tiles of a line, in order. Each blank whose cell has no letter
	 * yet takes the next value from chars, while blanks that already have one keep it and consume
	 * nothing. With fewer chars than unassigned blanks, the array index throws. The key written
	 * uses the same row*15+col formula that getWildcardAt applies to the coordinates checked just
	 * before it, so the check and the write address one entry.
	 */
	public void assignWildcards(Line line, Character... chars) {
		int charIndex = 0;
		for (int i = 0; i < line.getTileCount(); i++) {
			if (line.getTiles().get(i).isWildcard()) {
				if (line.getOrientation() == HORIZONTAL) {
					if (getWildcardAt(line.getRow()+i, line.getColumn()) == null) {
						wildcards.put(line.getColumn() * 15 + line.getRow()+i, chars[charIndex++]);
					}
				} else {
					if (getWildcardAt(line.getRow(), line.getColumn()+i) == null) {
						wildcards.put((line.getColumn()+i) * 15 + line.getRow(), chars[charIndex++]);
					}
				}
			}
		}
	}

	/**
	 * True only while nothing has been committed and no tile is being placed.
	 */
	public boolean isFirstMoveEmpty() {
		return firstMove && !placement.isSet();
	}

	/**
	 * Encodes the cells with columns outer and rows inner: '.' for an empty cell, otherwise a tile
	 * code followed by the status ordinal digit. The tile code is '^' plus the letter when the
	 * cell has a wildcard entry, '_' for a blank with no letter yet, or the tile's letter. For
	 * example, a blank played as E in the latest move gives "^E1", and an uncommitted K gives
	 * "K2".
	 */
	public String serializeCells() {
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				Tile tile = cells[x][y].tile;
				if (tile == null) {
					sb.append(".");
				} else {
					Character wildcard = (Character)wildcards.get(y * 15 + x);
					if (wildcard != null) {
						sb.append('^').append(wildcard);
					} else {
						sb.append(tile.isWildcard() ? '_' : tile.getLetter());
					}
					sb.append(cells[x][y].status.ordinal());
				}
			}
		}
		return sb.toString();
	}

	@Override
	public String toJson() {
		JsonObjectWrapper object = new JsonObjectWrapper();
		object.putString("range", placement.toJson());
		object.putString("cells", serializeCells());
		return object.toString();
	}

	/**
	 * Commits the current move. Cells from the previous move turn from NEW to OLD, and cells
	 * placed now turn from UNCOMMITTED to NEW, with their tiles returned in column-major order;
	 * OLD cells stay as they are. Any tile on the board clears firstMove, and the placement range
	 * and pending wildcard are reset for the next move.
	 */
	public List<Tile> collectCommitted() {
		pendingWildcard = null;
		LinkedList<Tile> tiles = new LinkedList<>();
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				if (cells[x][y].tile != null) {
					switch (cells[x][y].status) {
					case NEW:
						cells[x][y].status = CellStatus.OLD;
						break;
					case UNCOMMITTED:
						tiles.add(cells[x][y].tile);
						cells[x][y].status = CellStatus.NEW;
						break;
					}
					firstMove = false;
				}
			}
		}
		Range.reset(placement);
		return tiles;
	}

	/**
	 * Returns the letter of the blank at a cell, or null when none is stored; e.g. column 14, row
	 * 1 reads key 29.
	 */
	public Character getWildcardAt(int col, int row) {
		return (Character) wildcards.get(row * 15 + col);
	}

	public Tile getTile(int column, int row) {
		return cells[column][row].tile;
	}
	
	public CellStatus getState(int column, int row) {
		return cells[column][row].status;
	}

	/**
	 * Removes all uncommitted tiles from the board, together with their wildcard letters.
	 */
	public void clearUncommitted() {
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				// Only uncommitted cells are touched, so committed blanks keep their letters, and
				// emptied cells stay UNCOMMITTED like any empty cell.
				if (cells[x][y].status == UNCOMMITTED) {
					Tile tile = cells[x][y].tile;
					if (tile != null && tile.isWildcard()) {
						wildcards.remove(y * 15 + x);
					}
					cells[x][y].tile = null;
				}
			}
		}
		Range.reset(placement);
	}

	/**
	 * Lists the cells of the placement rectangle with columns outer, putting null for committed
	 * cells so that each index keeps its position. The list is empty when nothing is placed.
	 */
	public List<Tile> getPlacedTiles() {
		ArrayList<Tile> tiles = new ArrayList<>();
		if (placement.isSet()) {
			for (int col = placement.minCol; col <= placement.maxCol; col++) {
				for (int row = placement.minRow; row <= placement.maxRow; row++) {
					tiles.add(cells[col][row].status == UNCOMMITTED ? cells[col][row].tile : null);
				}
			}
		}
		return tiles;
	}

	/**
	 * HORIZONTAL is the default before any tile is placed.
	 */
	public Orientation getDirection() {
		if (placement.isSet()) {
			return Range.orientation(placement);
		} else
			return HORIZONTAL;
	}

	/**
	 * Places the tile on the board and extends the placement range.
	 *
	 * @param column The column of the placed tile.
	 * @param row    The row of the placed tile.
	 * @param tile   The tile to place.
	 */
	public void setTile(int column, int row, Tile tile) {
		// The status is left unchanged, so the tile counts as part of the move only because the
		// cell already reads UNCOMMITTED.
		cells[column][row].tile = tile;
		Range.extend(placement, column, row);
	}

	/**
	 * Returns true if the board holds a tile that is not committed yet.
	 *
	 * @return true if an uncommitted tile is on the board
	 */
	public boolean hasUncommitted() {
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				// The tile check is needed because empty cells start as, and are reset to,
				// UNCOMMITTED.
				if (cells[x][y].tile != null && cells[x][y].status == UNCOMMITTED)
					return true;
			}
		}
		return false;
	}

	/**
	 * Coordinates off the board return false instead of throwing, which lets isAdjacent and
	 * buildLine probe past the edges.
	 */
	public boolean hasTileAt(int column, int row) {
		return column >= 0 && column < 15
				&& row >= 0 && row < 15
				&& cells[column][row].tile != null;
	}

	/**
	 * Tests the placement rectangle grown by radius on each side. For example, columns 5–7 on row
	 * 3 with radius 1 accept columns 4–8 and rows 2–4. Returns false when nothing is placed.
	 */
	public boolean isNearPlacement(int column, int row, int radius) {
		if (!placement.isSet())
			return false;
		return column >= placement.minCol - radius && column <= placement.maxCol + radius
				&& row >= placement.minRow - radius && row <= placement.maxRow + radius;
	}

	/**
	 * Return true if a tile is next to the given cell.
	 *
	 */
	public boolean isAdjacent(int column, int row) {
		// Checks the four orthogonal neighbours; diagonal tiles do not count.
		return hasTileAt(column, row-1) || hasTileAt(column+1, row)
				|| hasTileAt(column, row+1) || hasTileAt(column-1, row);
	}


	/**
	 * With no placement, any position is allowed. Otherwise both the first and the last cell of
	 * the word must pass Range.contains, and every cell between the word and the placed tiles must
	 * already hold a tile. The gap check runs along the row when the word starts on
	 * placement.minRow, and along the column otherwise. For example, with placed tiles starting at
	 * column 5 on row 3, a word at column 1 of size 3 ends at column 3, so column 4 must hold a
	 * tile.
	 */
	public boolean canPlaceWord(int column, int row, int size, Orientation orientation) {
		if (!placement.isSet())
			return true;
		if (!Range.contains(placement, column, row))
			return false;
		if (orientation == HORIZONTAL) {
			if (!Range.contains(placement, column + size - 1, row))
				return false;
		} else if (!Range.contains(placement, column, row + size - 1))
			return false;
		if (row == placement.minRow) {
			if (column < placement.minCol) {
				for (int x = column + size; x < placement.minCol; x++) {
					if (cells[x][row].tile == null)
						return false;
				}
			} else {
				for (int x = placement.maxCol + 1; x < column; x++) {
					if (cells[x][row].tile == null)
						return false;
				}
			}
		} else {
			if (row < placement.minRow) {
				for (int y = row + size; y < placement.minRow; y++) {
					if (cells[column][y].tile == null)
						return false;
				}
			} else {
				for (int y = placement.maxRow + 1; y < row; y++) {
					if (cells[column][y].tile == null)
						return false;
				}
			}
		}
		return true;
	}

	public void setPendingWildcard(Character pendingWildcard) {
		this.pendingWildcard = pendingWildcard;
	}

	public Character getPendingWildcard() {
		return pendingWildcard;
	}

	/**
	 * Tiles are shared by reference and statuses copied. The wildcard map becomes a copy of
	 * other's. placement and pendingWildcard are not copied.
	 */
	public void copyFrom(Board other) {
		for (int x = 0; x < 15; x++) {
			for (int y = 0; y < 15; y++) {
				Tile tile = other.getTile(x, y);
				cells[x][y].tile = tile;
				cells[x][y].status = other.cells[x][y].status;
			}
		}
		// Clearing first drops any letters this board held for cells that have no entry in other.
		wildcards.clear();
		for (Object o : other.wildcards.entrySet()) {
			Map.Entry entry = (Map.Entry)o;
			wildcards.put(entry.getKey(), entry.getValue());
		}
		firstMove = other.firstMove;
	}

	/**
	 * Builds the grid from a layout string read row by row: index i maps to column i%15 and row
	 * i/15. 'D', 'T', 'd' and 't' give double word, triple word, double letter and triple letter
	 * squares; any other character, or an index past the end of the string, gives a plain square.
	 * Index 112 is column 7, row 7, which always becomes a center square, a double-word one when
	 * the layout has 'D' there.
	 */
	private static Square[][] buildCells(String defaultBoard) {
		Square[][] cells = new Square[15][15];
		byte[] chars = defaultBoard.getBytes();
		for (int i = 0; i < 15 * 15; i++) {
			Square square = Square.plain();
			// center square
			if (i == 112) {
				square = chars[i] == 'D' ? Square.doubleWordCenter() : Square.center();
			} else if (i < chars.length) {
				switch (chars[i]) {
				case 'D':
					square = Square.doubleWord();
					break;
				case 'T':
					square = Square.tripleWord();
					break;
				case 'd':
					square = Square.doubleLetter();
					break;
				case 't':
					square = Square.tripleLetter();
					break;
				}
			}
			cells[i % 15][i / 15] = square;
		}
		return cells;
	}

	/**
	 * Returns the full run of tiles through a cell along one orientation, or null when neither
	 * neighbour on that axis has a tile, so single letters do not form lines. It walks back to the
	 * first tile of the run, sets the line's position there, then adds tiles going forward until
	 * it meets an empty cell or the edge. For example, tiles in columns 4–6 and a start at column
	 * 5 give a line at column 4 with three tiles.
	 */
	private Line buildLine(int col, int row, Orientation orientation) {
		if (orientation == Orientation.HORIZONTAL) {
			if (!hasTileAt(col - 1, row) && !hasTileAt(col + 1, row))
				return null;
			Line line = new Line(orientation);
			while (col >= 0 && cells[col][row].tile != null) {
				col--;
			}
			col++;
			line.setPosition(col, row);
			while (col < 15) {
				if (cells[col][row].tile == null)
					break;
				line.addTile(cells[col][row].tile);
				col++;
			}
			return line;
		} else {
			if (!hasTileAt(col, row - 1) && !hasTileAt(col, row + 1))
				return null;
			Line line = new Line(orientation);
			while (row >= 0 && cells[col][row].tile != null) {
				row--;
			}
			row++;
			line.setPosition(col, row);
			while (row < 15) {
				if (cells[col][row].tile == null)
					break;
				line.addTile(cells[col][row].tile);
				row++;
			}
			return line;
		}
	}

	/**
	 * Lays a word out from its start cell along its orientation through setTile, so the placement
	 * range grows with it. A WILDCARD mark places the blank tile and records its letter; any other
	 * mark looks the letter up in the tile set, which throws for an unknown letter. The parameter
	 * hides the placement field, but setTile still updates the field.
	 */
	public void placeWord(Placement placement) {
		for (int i=0; i < placement.length; i++) {
			int col, row;
			if (placement.orientation == HORIZONTAL) {
				col = placement.column + i;
				row = placement.row;
			} else {
				col = placement.column;
				row = placement.row + i;
			}
			if (placement.marks[i] == TileMark.WILDCARD) {
				setTile(col, row, tileSet.blankTile);
				wildcards.put(row * 15 + col, placement.letters[i]);
			} else {
				setTile(col, row, tileSet.getTile(placement.letters[i]));
			}
		}
	}
}
