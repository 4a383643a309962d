/*
 * Drives a tile drag from the rack or the board: it picks the dragged tiles, moves a preview of
 * the word under the finger and places the word when it is dropped on a valid spot. A start method
 * sets active and fills draggedViews, startPreview sets the sizes and first position, and
 * moveDragPreview and drop recompute the position through updateDragPosition. Drop or cancelDrag
 * then hide the preview and clear active. The board's screen location and content width are read
 * once and cached.
 */
package fr.garneza.mwg.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.garneza.mwg.domain.Orientation;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.PlacedWord;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.DragType;
import fr.garneza.mwg.menu.MoveType;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.RotationType;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLocation;
import fr.garneza.mwg.utils.SoundPlayer;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.view.BoardView;
import fr.garneza.mwg.view.SpacerView;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles dragging of tiles from the rack or from the board.
 */
public class TileDragController {

    private final Context context;
    private final ViewGroup rack;
    private final BoardView boardView;
    private final DragPreview preview;
    private final PlacedWord word;
    /**
     * For a rack drag, the rack views of the dragged tiles; for a board drag, every rack tile view
     * already hidden. A valid drop leaves them gone, and an invalid one shows them again.
     */
    private final List<View> draggedViews = new LinkedList<View>();
    /**
     * How many cells the preview is lifted above the finger: 0 with a stylus, 1.5 on tablets, 3
     * otherwise.
     */
    private float dragScale;
    /**
     * Allocated by the first update, which only records the position, and reused after that.
     */
    private int[] previewPosition;
    private int cellSize;
    private int boardViewWidth = -1;
    private long lastFlipTime;
    /**
     * Set by a successful start and cleared by drop or cancelDrag; any start in between is
     * refused.
     */
    private boolean active;
    private ScreenLocation boardLocation;

    public TileDragController(Context context, ViewGroup rack, BoardView boardView) {
        this.context = context;
        this.rack = rack;
        this.boardView = boardView;
        preview = new DragPreview(context);
        word = new PlacedWord(boardView);
    }

    private void updateDragPosition(int absoluteX, int absoluteY) {
        // Infer the word direction from the touch position near the board edges.
        Orientation direction = Orientation.HORIZONTAL;
        // Example: dragScale 3 and cellSize 40 give 120 px between the finger and the preview's
        // bottom.
        int dragOffset = (int) (dragScale * cellSize);

        if (Preferences.getRotateType() == RotationType.ON_EDGE &&
                !boardView.getController().isZoomed()) {
            if (word.getOrientation() == direction) {
                int boardX = getDragBounds().getX();
                // A horizontal word pushed within one cell of the board's right edge turns
                // vertical, but only when the lifted point is more than three cells below the
                // board top.
                if (absoluteX > boardX + boardView.getWidth() - cellSize) {
                    // Near the right edge: switch to vertical
                    int boardY = getDragBounds().getY();
                    if (absoluteY - dragOffset > boardY + 3 * cellSize) {
                        word.setOrientation(Orientation.VERTICAL);
                    }
                }
            } else {
                // Near the top edge: switch back to horizontal
                if (absoluteY - dragOffset < getDragBounds().getY()) {
                    int boardX = getDragBounds().getX();
                    // Between this bound and the right-edge one, from four cells to one cell
                    // inside the edge, neither rule fires, so the orientation holds there.
                    if (absoluteX < boardX + boardView.getWidth() - 4 * cellSize) {
                        word.setOrientation(Orientation.HORIZONTAL);
                    }
                }
            }
        }

        // Factor for drag movement
        float factor = 1.2f;
        int centerOffset = boardView.getWidth() / 2;
        // The 1.2 factor stretches moves away from the board's centre. Example: width 600 and
        // touch x 400 give (400 - 300) × 1.2 + 300 = 420.
        int left = (int) ((absoluteX - centerOffset) * factor + centerOffset);
        // Center horizontally
        left -= word.getBitmap().getWidth() / 2;
        int top = absoluteY - (word.getBitmap().getHeight() + dragOffset);
        left = Math.max(left, getDragBounds().getX());

        int boardX = getDragBounds().getX();
        if (boardViewWidth == -1) {
            boardViewWidth = boardView.getController().getContentView().getWidth();
        }
        int relativeBoardViewRight = boardX + boardViewWidth;
        // Example: board at x 0 with content width 600, a 200 px preview at left 450 would end at
        // 650, so left becomes 400.
        if (left + word.getBitmap().getWidth() > relativeBoardViewRight) {
            left = relativeBoardViewRight - word.getBitmap().getWidth();
        }
        top = Math.max(top, getDragBounds().getY());

        if (previewPosition == null) {
            previewPosition = new int[]{left, top};
        } else {
            // Example of the hold rule: with cellSize 40 the threshold is 60 px. A selected word
            // moved 50 px to an unplaceable spot keeps its position, while a 70 px move updates it
            // and unselects the word.
            boolean canPlace = boardView.canPlace(left, top, word);

            // Keep a selected word in place while the move is small
            // and the new position is not valid.
            if (word.isSelected() &&
                    !canPlace &&
                    Math.max(Math.abs(left - previewPosition[0]),
                            Math.abs(top - previewPosition[1])) < cellSize * 1.5f) {
                return;
            }

            previewPosition[0] = left;
            previewPosition[1] = top;
            if (AppUtils.isPointInView(boardView, left, top) && canPlace) {
                word.setSelected(true);
                boardView.snapToGrid(previewPosition);
            } else {
                word.setSelected(false);
            }
        }
    }

    boolean startDragFromRack(View tileImageView, MoveType type) {
        if (active)
            // Other views have been selected and cannot
            // be dragged in the same time!
            return false;

        active = true;

        draggedViews.clear();
        if (boardView.getController().isZoomed()) {
            // Only single letters can be dragged while zoomed
            type = MoveType.LETTER;
        }

        if (type == MoveType.LETTER) {
            draggedViews.add(tileImageView);
        } else {
            // Word drags take the visible tiles of the spacer-bounded segment holding the touched
            // tile. Example: rack A B, spacer, C D, touch on C. A and B are added then cleared at
            // the spacer, then C and D are added and the loop ends.
            boolean segmentIntersected = false;
            for (int i = 0; i < rack.getChildCount(); i++) {
                View view = rack.getChildAt(i);
                if (view == tileImageView) {
                    segmentIntersected = true;
                }
                if (view instanceof SpacerView) {
                    if (segmentIntersected) {
                        // We reached the end of the segment, break
                        break;
                    }
                    // Else, this is a spacer, ignore previous segments
                    draggedViews.clear();
                } else if (view.getVisibility() == View.VISIBLE) {
                    draggedViews.add(view);
                }
            }
        }
        // An empty selection, such as a segment whose tiles are all hidden, refuses the drag and
        // resets active.
        if (draggedViews.size() == 0) {
            active = false;
            return false;
        }

        for (View view : draggedViews) {
            // Hide view while it is dragged
            view.setVisibility(View.GONE);
        }
        Tile[] tiles = new Tile[draggedViews.size()];
        int index = 0;
        for (View view : draggedViews) {
            // Each rack tile view carries its Tile as its tag.
            tiles[index++] = (Tile) view.getTag();
        }
        word.setTiles(tiles, "fromRack");
        return true;
    }

    private ScreenLocation getDragBounds() {
        if (boardLocation == null) {
            boardLocation = new ScreenLocation();
            AppUtils.getScreenLocation(boardView.getController().getContentView(), boardLocation);
        }
        return boardLocation;
    }

    void drop(int x, int y) {
        updateDragPosition(x, y);

        // Checked again on the final position, which updateDragPosition may have snapped or held
        // in place.
        boolean validMove =
                AppUtils.isPointInView(boardView,
                        previewPosition[0],
                        previewPosition[1]) &&
                        boardView.canPlace(previewPosition[0],
                                previewPosition[1], word);
        if (validMove) {
            SoundPlayer.getInstance(context).play(R.raw.click_22khz);
            boardView.placeWord(previewPosition, word);
            GameProcessor.getInstance().notifyEvent(GameEvent2.proposeMove());
        }
        // Now set all dragged views visible again or keep them hidden
        // if word has been placed (depends only on validMove)
        for (View view : draggedViews) {
            view.setVisibility(validMove ? View.GONE : View.VISIBLE);
        }
        cancelDrag();
    }

    BoardView getBoardView() {
        return boardView;
    }

    public void moveDragPreview(int absoluteX, int absoluteY) {
        updateDragPosition(absoluteX, absoluteY);
        preview.move(word.getBitmap(),
                previewPosition[0], previewPosition[1]);
    }

    void flipDirection() {
        // Only with the ON_MULTITOUCH preference, at most once a second. Example: flips asked at
        // 5000 ms and 5600 ms are 600 ms apart, so the second is ignored.
        if (Preferences.getRotateType() == RotationType.ON_MULTITOUCH) {
            long timeMillis = System.currentTimeMillis();
            if (timeMillis - lastFlipTime > 1000) {
                lastFlipTime = timeMillis;
                word.setOrientation(
                        word.getOrientation() == Orientation.HORIZONTAL ?
                                Orientation.VERTICAL : Orientation.HORIZONTAL
                );
            }
        }
    }

    boolean startDragFromBoard(List<Tile> placedTiles,
                               Orientation orientation) {
        if (active)
            // Other views have been selected and cannot
            // be dragged in the same time!
            return false;

        if (placedTiles.isEmpty()) {
            return false;
        }
        active = true;
        word.setTiles(placedTiles.toArray(new Tile[0]), "fromBoard");
        word.setOrientation(orientation);

        draggedViews.clear();
        // Takes every hidden rack tile view, so an invalid drop shows them all again and a valid
        // one keeps them gone.
        for (int i = 0; i < rack.getChildCount(); i++) {
            View view = rack.getChildAt(i);
            if (view instanceof SpacerView) {
                continue;
            }
            if (view.getVisibility() != View.VISIBLE) {
                draggedViews.add(view);
            }
        }

        GameProcessor conductor = GameProcessor.getInstance();
        conductor.notifyEvent(GameEvent2.cancelMove(false));
        return true;
    }

    /**
     * Must run before moveDragPreview and drop, because it sets cellSize, dragScale and the first
     * previewPosition.
     */
    public void startPreview(int absoluteX, int absoluteY) {
        // Example: a board size of 600 gives cellSize 40.
        cellSize = boardView.getBoardSize() / 15;
        // No offset with a stylus, a smaller one on tablets.
        dragScale = Preferences.getDragType() == DragType.WITH_STYLUS
                ? 0
                : ScreenLayout.isTablet() ? 1.5f : 3f;
        updateDragPosition(absoluteX, absoluteY);
        preview.show(word.getBitmap(),
                previewPosition[0], previewPosition[1]);
    }

    /**
     * Rack views are left as they are; drop is what restores them.
     */
    public void cancelDrag() {
        preview.hide();
        active = false;
    }

}
