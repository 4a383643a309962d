package fr.garneza.mwg.anagram;

/**
 * Kind of tile: a letter, a wildcard, or none.
 */
enum TileKind {
  /**
   * Only three kinds. A wildcard is kept apart from a lettered tile.
   */
  LETTER, WILDCARD, NONE;
}
