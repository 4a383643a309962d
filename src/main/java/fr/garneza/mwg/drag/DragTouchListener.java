/*
 * Turns touches on a rack view into one of two gestures: reordering a tile inside the rack through
 * ReorderHelper, or dragging it out onto the board through TileDragController. A gesture starts on
 * ACTION_DOWN over a visible non-spacer tile. Once the finger rises above the rack's top edge on
 * an unlocked rack, dispatchDrag undoes the reorder and hands the rest of the gesture to the
 * controller. endDrag aborts whichever stage is active.
 */
package fr.garneza.mwg.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.MoveType;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLocation;
import fr.garneza.mwg.view.LockState;
import fr.garneza.mwg.view.RackView;
import fr.garneza.mwg.view.SpacerView;
import fr.garneza.mwg.view.Toaster;

public class DragTouchListener implements View.OnTouchListener {
	private final Context context;
	private final ReorderHelper reorderHelper;
	private final TileDragController callbacks;
	private View draggedView;
	/**
	 * Rack screen position, overwritten on every onTouch call; touch coordinates are relative to
	 * the rack, so its origin is added to get screen coordinates.
	 */
	private ScreenLocation tmpBounds = new ScreenLocation();
	/**
	 * 0 idle, 1 pressed or reordering in the rack, 2 drag handed to the controller; onTouch
	 * returns true while it is non-zero so the rest of the gesture keeps arriving here.
	 */
	private int state = 0;

	public DragTouchListener(Context context, ReorderHelper reorderHelper,
			TileDragController callbacks) {
		this.context = context;
		this.reorderHelper = reorderHelper;
		this.callbacks = callbacks;
	}

	/**
	 * On the first call of a gesture, undoes any reorder (finish(true) puts the tile back in its
	 * starting slot) and asks the controller to start a drag; with the WORD preference, a tile
	 * already moved past the reorder threshold is dragged as a single letter instead. If the
	 * controller refuses, state is left unchanged and this event is dropped, so the next event
	 * above the rack tries again.
	 */
	private void dispatchDrag(View view, int action, int x, int y) {
		if (state != 2) {
			boolean moved = reorderHelper.isMoved();
			reorderHelper.finish(true);
			boolean started;
			started = switch (Preferences.getMoveType()) {
				case LETTER -> callbacks.startDragFromRack(view, MoveType.LETTER);
				case WORD -> callbacks.startDragFromRack(view, moved ? MoveType.LETTER : MoveType.WORD);
				default -> callbacks.startDragFromRack(view, MoveType.WORD);
			};
			if (!started) {
				return;
			}
			callbacks.startPreview(x, y);
			state = 2;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN -> callbacks.startPreview(x, y);
			case MotionEvent.ACTION_MOVE -> callbacks.moveDragPreview(x, y);
			case MotionEvent.ACTION_UP -> {
				callbacks.drop(x, y);
				// Dropping ends the gesture, so the next ACTION_DOWN may start a new one.
				state = 0;
			}
			default -> callbacks.flipDirection();
		}

	}

	/**
	 * State 1 only hides the reorder overlay; state 2 cancels the controller's drag.
	 */
	public void endDrag() {
		switch (state) {
			case 1 -> reorderHelper.cancel();
			case 2 -> callbacks.cancelDrag();
			default -> {}
		}
		state = 0;
	}

	@Override
	public boolean onTouch(View rackView, MotionEvent event) {
		synchronized (this) {
			AppUtils.getScreenLocation(rackView, tmpBounds);
			LockState lockState = ((RackView) rackView).getLockState();
			int action = event.getAction();
			int screenX = tmpBounds.getX() + (int) event.getX();
			int screenY = tmpBounds.getY() + (int) event.getY();
			if (action == MotionEvent.ACTION_DOWN) {
				// A new press while a gesture is still active is swallowed without restarting it.
				if (state != 0) {
					return true;
				}
				draggedView = null;
				// The hit test compares only the x coordinate with each tile's on-screen span, and
				// the first visible non-spacer tile containing it is taken.
				for (int i = 0; i < ((ViewGroup) rackView).getChildCount(); ++i) {
					View child = ((ViewGroup) rackView).getChildAt(i);
					if (child instanceof SpacerView || child.getVisibility() != View.VISIBLE) {
						continue;
					}
					int[] loc = new int[2];
					child.getLocationOnScreen(loc);
					boolean hit = screenX >= loc[0] && screenX <= loc[0] + child.getWidth();
					if (hit) {
						draggedView = child;
						break;
					}
				}
				if (draggedView == null) {
					// A press between tiles is not consumed.
					return false;
				}
			} else if (state == 0) {
				// Moves and releases with no active gesture are consumed without action.
				return true;
			}
			int rackY = tmpBounds.getY();
			int tileHeight = draggedView.getHeight();
			if (action == MotionEvent.ACTION_DOWN) {
				// Presses above the rack's top edge are not taken.
				if (screenY >= rackY) {
					state = 1;
				} else {
					return false;
				}
			}
			// The drag leaves the rack when the finger is above its top edge, and once handed over
			// it stays with the controller even if the finger comes back over the rack.
			if (lockState != LockState.LOCKED && (screenY < rackY || state == 2)) {
				dispatchDrag(draggedView, action, screenX, screenY);
			} else {
				// On a locked rack, pulling more than three tile heights above it shows why moves
				// are blocked: finished game, the placeholder player name, or whose turn it is
				// online. Example: with 60 px tiles and the rack top at 1000, this fires at screen
				// y under 820.
				if (lockState == LockState.LOCKED && screenY < rackY - 3 * tileHeight) {
					Game game = GameProcessor.getInstance().currentGame();
					String playerName = game.getCurrentPlayer().getName();
					if (game.isFinished()) {
						Toaster.show(context, R.string.game__finished);
					} else if ("?PLAYER?".equals(playerName)) {
						Toaster.show(context, R.string.not_yet_attached);
					} else {
						Toaster.show(context, R.string.online_progress, playerName);
					}
				}
				switch (action) {
					case MotionEvent.ACTION_DOWN -> {
						reorderHelper.start(draggedView, screenX);
					}
					case MotionEvent.ACTION_MOVE -> {
						reorderHelper.onDragMove(draggedView, screenX, screenY);
					}
					case MotionEvent.ACTION_UP -> {
						// Releasing without cancel lets ReorderHelper treat an unmoved tap as a
						// jump across the spacer.
						reorderHelper.finish(false);
						state = 0;
					}
					case MotionEvent.ACTION_CANCEL -> {
						reorderHelper.finish(true);
						state = 0;
					}
				}
			}
			return state != 0;
		}
	}
}
