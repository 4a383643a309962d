package fr.garneza.mwg.anagram;

import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.TileOrigin;
import fr.garneza.mwg.domain.TileSet;
import fr.garneza.mwg.domain.Word;
import fr.garneza.mwg.solver.DawgGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Finds the words that can be built from a set of tiles, walking the word graph.
 */
public class AnagramFinder {

  private final Word board = new Word();
  private final TreeSet words = new TreeSet();
  private final DawgGraph wordIndex;
  private final TileSet tileSet;
  /**
   * Filling slots are null entries, which findAnagrams appends.
   */
  private List tiles;

  /**
   * Depth-first walk. board holds the letters of the current path and is restored after each
   * child.
   */
  private void search(int nodeIndex_) {
    // stop at the end of the graph
    if (DawgGraph.isLast(nodeIndex_)) {
      return;
    }
    int nodeIndex = nodeIndex_;
    // a word ends at the current node
    int node = wordIndex.nodeAt(nodeIndex);
    // words is sorted, so the same word reached by another path is stored once.
    if (DawgGraph.isWord(node)) {
      Word _word = board.copy();
      words.add(_word);
      // Adding the 100th word evicts the greatest one, so at most 99 are kept.
      if (words.size() >= 100) {
        // limits size of listed anagrams
        words.remove(words.last());
      }
    }

    // Depth search in children nodes
    while (true) {
      node = wordIndex.nodeAt(nodeIndex);
      int childrenSize = DawgGraph.getChildIndex(node);
      // A child index pointing back at the current node ends this edge list.
      if (childrenSize == nodeIndex) {
        return;
      }
      // tile index is in the low 5 bits of the node
      Tile _tile = tileSet.getTileByOrdinal((byte) (node & 0x1f));
      // letter and points always come from the graph tile, even when a blank or filling slot
      // stands in.
      char letter = _tile.getLetter();
      int points = _tile.getPoints();
      // by default, try to use a free tile
      TileOrigin tileOrigin = tiles.remove(_tile) ? TileOrigin.RACK : null;

      // If no free tile available, try to use a wildcard
      if (tileOrigin == null && tiles.remove(tileSet.blankTile)) {
        tileOrigin = TileOrigin.RACK_WILDCARD;
        _tile = tileSet.blankTile;
      }

      // finally, if no wildcard available, check if a filling tile is available
      if (tileOrigin == null && tiles.remove(null)) {
        tileOrigin = TileOrigin.FOREIGN;
        _tile = null;
      }

      // The fallback order is exact tile, then blank, then filling slot. Whatever was taken is put
      // back afterwards.
      if (tileOrigin != null) {
        // A tile can go on the board! Do it and search its children
        board.addLetter(letter, points, tileOrigin);
        search(childrenSize);
        // return the tile to the free set
        tiles.add(_tile);
        board.removeLetter(points);
      }

      // continue with next node on edge - if there is one
      if (DawgGraph.isLast(node)) {
        break;
      }
      nodeIndex += 1;
    }
  }

  public AnagramFinder(DawgGraph wordIndex, TileSet tileSet) {
    this.wordIndex = wordIndex;
    this.tileSet = tileSet;
  }

  /**
   * Search words that could be build with given tiles, and filling additional tiles.
   *
   * @param filling Filling additional tiles to use.
   *
   * @return A Set list of words.
   */
  public Set findAnagrams(int filling) {
    if (tiles == null) {
      throw new IllegalStateException("No tile set for AnagramFinder!");
    }
    // get acceptable filling
    filling = Math.min(Math.max(0, filling), 15 - tiles.size());
    // should not have more than 15 free slots, ever.
    for (int i = 0; i < filling; i++) {
      // use null to represent filling tiles
      tiles.add(null);
    }
    // filling is clamped to 0 through 15 minus the rack size. For example, 7 tiles and filling 10
    // add only 8 null slots.
    search(wordIndex.getRoot());
    // This is the finder's own set, and the next setTiles empties it.
    return words;
  }

  /**
   * Reset tile set for next query.
   */
  public void setTiles(List tiles_) {
    if (tiles_ == null) {
      throw new IllegalArgumentException("tiles should not be null");
    }
    if (tiles_.size() > 15) {
      throw new IllegalArgumentException("tiles size should be less or equal than 15");
    }
    // The list is copied, so later additions never reach the caller's list.
    tiles = new ArrayList(tiles_);
    words.clear();
  }

}
