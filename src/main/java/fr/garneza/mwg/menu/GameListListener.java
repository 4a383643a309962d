/*
 * Reacts to clicks on one game list through the NoOpItemClickHandler callbacks. A long click
 * builds a confirmation or dev-mode layer whose delete action removes the game from host.gameStore
 * and then returns to the list or the main menu. Plain clicks open the game through
 * host.gameOpener or, while the delete-selected button is visible, route to onSingleSelect or
 * onMultiSelect, which update the shared GameListAdapter selection and swap which of the three
 * delete buttons is visible. The delete-selected button's visibility is the only state that marks
 * selection mode.
 */
package fr.garneza.mwg.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.NoOpItemClickHandler;
import fr.garneza.mwg.view.Toaster;

import java.util.List;

/**
 * Handles clicks on the game list. A plain click opens a game, or toggles its selection while the
 * delete-selected button is visible. A long click offers deletion, with extra actions in dev mode.
 */
class GameListListener extends NoOpItemClickHandler {
    /**
     * Presenter supplying the game store, overlay screen, context, opener and synchronizer the
     * handlers use.
     */
    final MainMenuPresenter host;
    /**
     * Passed to every store lookup and count, so positions and counts refer to the same filtered
     * list.
     */
    final boolean finished;
    final View deleteSelectedButton;
    final GameListAdapter selection;
    /**
     * If the deleted game isSameGame as this one, the stored current game is cleared and a demo
     * game is started.
     */
    final Game game;
    /**
     * Tag given to popUntil to pop the screen back after a deletion or a server sync.
     */
    final Object token;
    final View deleteAbandonedButton;
    final View deleteOldButton;
    final List abandonedGames;
    /**
     * A non-zero count makes the delete-old button reappear when selection mode ends.
     */
    final int oldGamesCount;

    GameListListener(MainMenuPresenter host, boolean finished, View deleteSelectedButton, GameListAdapter selection, Game game, Object token, View deleteAbandonedButton, View deleteOldButton, List abandonedGames, int oldGamesCount) {
        this.host = host;
        this.finished = finished;
        this.deleteSelectedButton = deleteSelectedButton;
        this.selection = selection;
        this.game = game;
        this.token = token;
        this.deleteAbandonedButton = deleteAbandonedButton;
        this.deleteOldButton = deleteOldButton;
        this.abandonedGames = abandonedGames;
        this.oldGamesCount = oldGamesCount;
    }

    @Override
    public void onPlainLongClick(AdapterView parent, View view, int position, long id) {
        // Long clicks do nothing while in selection mode.
        if (GameListListener.this.deleteSelectedButton.getVisibility() == View.VISIBLE) {
            return;
        }

        // position indexes the list as filtered by finished.
        final Game clicked = host.gameStore.findEntry(position, finished);
        // Delete action set as the layer click of whichever confirm layer is shown, in both dev
        // and normal mode.
        final View.OnClickListener listener = unused -> {
            host.gameStore.removeEntry(clicked);

            // Removing a type 2 game also refreshes the processor's online counter.
            if (clicked.type == 2) {
                GameProcessor.getInstance().updateOnlineCounter();
            }

            // Deleting the game in play clears the stored current game and swaps in a demo game;
            // unlike the empty-list branch, this one does not return, so showGameList(finished)
            // still runs after showMainMenu.
            if (clicked.isSameGame(game)) {
                Preferences.setCurrentGame(null);
                GameProcessor.setInstance(GameProcessor.startDemoGame(host.context));

                host.screen.clearAllLayers();
                host.showMainMenu();
            } else {
                // Otherwise the remaining count decides: with games left the screen pops back to
                // token and the list is shown again; with none it falls back to the main menu and
                // returns.
                int remainingCount = host.gameStore.countEntries(finished);

                if (remainingCount > 0) {
                    host.screen.popUntil(token);
                } else {
                    host.screen.clearAllLayers();
                    host.showMainMenu();
                    return;
                }
            }
            host.showGameList(finished);
        };

        Overlay2 layer;

        if (Preferences.isDevMode()) {
            layer = host.screen;
            layer.pushLayer();
            // delete
            layer.addActionButton(unused -> {
                Overlay2 layer1 = host.screen;
                layer1.pushLayer();
                layer1.showConfirmButton();
                layer1.showCancelButton();
                layer1.setLayerClick(listener);
                layer1.addTextRes(R.string.game__delete);
                layer1.showLayer();
            }, R.string.string, "- delete -");

            // view details
            layer.addActionButton(unused -> {
                // The info text lists the id, the data state, the version labeled as Steps, and
                // the JSON formatted with an indent of 2.
                StringBuilder stringBuilder = new StringBuilder()
                        .append("Id:").append(clicked.gameId).append('\n')
                        .append("State:").append(clicked.getGameData().state).append('\n')
                        .append("Steps:").append(clicked.version).append('\n')
                        .append("Json:").append(AppUtils.formatJson(clicked.getJson(), 2));

                host.screen.showPreText("Game info", stringBuilder.toString());
            }, R.string.string, "- info -");

            if (clicked.type == 2) {
                layer.addActionButton(unused -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The template's two placeholders are replaced with the game's server name and
                    // its id.
                    String url = "https://appengine.google.com/logs?app_id=SLAVE_SERVER&filter=GAME_ID&filter_type=regex&date_type=now&limit=50";
                    String server = clicked.getServer().replaceFirst("http://", "").replaceFirst("\\..*", "");
                    intent.setData(Uri.parse(url.replace("SLAVE_SERVER", server).replace("GAME_ID", clicked.getId())));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                    // Activity.
                    host.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }, R.string.string, "- server logs -");

                layer.addActionButton(unused -> {
                    // hideProgress and popUntil(token) run right after syncGame returns, outside
                    // its callback; the callback itself saves the fetched status and dispatches a
                    // gameUpdated event.
                    host.screen.showProgress();

                    host.gameSynchronizer.syncGame(clicked.getServer(), clicked.gameId, (status, raw, fileOperations) -> {
                        host.gameStore.saveEntry(status);
                        GameProcessor.getInstance().dispatch(GameEvent2.gameUpdated(status.getGameData()));
                    });
                    host.screen.hideProgress();
                    host.screen.popUntil(token);
                }, R.string.string, "- retrieve from server -");
            }

        } else {
            layer = host.screen;
            layer.pushLayer();
            layer.showCancelButton();
            layer.setLayerClick(listener);
            layer.showConfirmButton();

            // Preview of the game to be deleted, bound from a snapshot of the clicked game.
            GameItemView item = new GameItemView(host.context, true);
            item.bind(GameSnapshot.fromState(clicked, false), host.presenceManager);

            // The warning is shown for an unfinished type 2 game in the unfinished list.
            if (!finished && clicked.type == 2 && !clicked.isFinished()) {
                host.screen.addRedText(R.string.delete_online_game_warning);
            }

            layer.addView(item.fillWidth(true), null);
            layer.addTextRes(R.string.game__delete);
        }

        // Shows whichever layer the branch above filled.
        layer.showLayer();
    }

    @Override
    public void onSingleSelect(AdapterView parent, View view, int position, long id) {
        final Game current = host.gameStore.findEntry(position, finished);

        // The same rule keeps unfinished type 2 games out of a multi-selection unless finished is
        // on.
        if (!finished && current.type == 2 && !current.isFinished()) {
            Toaster.show(host.context, R.string.game__not_eligible_for_multiple_deletion);
        } else {
            // Selecting before checking hasSelection means the first eligible pick is what enters
            // selection mode.
            GameListListener.this.selection.select(position, view, current);
            // Entering selection mode shows the delete-selected button and hides the other two.
            if (GameListListener.this.selection.hasSelection()) {
                GameListListener.this.deleteSelectedButton.setVisibility(View.VISIBLE);
                GameListListener.this.deleteAbandonedButton.setVisibility(View.GONE);
                GameListListener.this.deleteOldButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlainClick(AdapterView parent, View view, int position, long id) {
        Game current = host.gameStore.findEntry(position, finished);

        // In selection mode a click toggles: a selected game is deselected through onMultiSelect,
        // and any other game goes through onSingleSelect's eligibility check.
        if (GameListListener.this.deleteSelectedButton.getVisibility() == View.VISIBLE) {
            if (GameListListener.this.selection.isSelected(current)) {
                onMultiSelect(parent, view, position, id);
            } else {
                onSingleSelect(parent, view, position, id);
            }
        } else {
            // In the unfinished list the game may be partly loaded, so it is reloaded before
            // opening.
            if (!finished && !current.isFullyLoaded()) {
                current = host.gameStore.findEntryByNameAndFlag(current.gameId, false);
            }

            // Opening a game closes every overlay layer.
            host.gameOpener.onMove(current);
            host.screen.clearAllLayers();
        }
    }

    @Override
    public void onMultiSelect(AdapterView parent, View view, int position, long id) {
        Game current = host.gameStore.findEntry(position, finished);
        selection.deselect(view, current);

        // Deselecting the last item ends selection mode. The delete-abandoned button comes back
        // unless there are no abandoned games, the delete-old one when oldGamesCount is non-zero.
        if (!selection.hasSelection()) {
            GameListListener.this.deleteSelectedButton.setVisibility(View.GONE);
            GameListListener.this.deleteAbandonedButton.setVisibility(GameListListener.this.abandonedGames.isEmpty() ? View.GONE : View.VISIBLE);
            GameListListener.this.deleteOldButton.setVisibility(oldGamesCount != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
