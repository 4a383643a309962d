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
 * details view is visible. A long click offers deletion, with extra actions in dev mode.
 */
class GameListListener extends NoOpItemClickHandler {
    final MainMenuPresenter host;
    final boolean showAll;
    final View detailsView;
    final GameListAdapter selection;
    final Game game;
    final Object context;
    final View actionsView;
    final View footerView;
    final List games;
    final int footerVisibility;

    GameListListener(MainMenuPresenter host, boolean showAll, View detailsView, GameListAdapter selection, Game game, Object context, View actionsView, View footerView, List games, int footerVisibility) {
        this.host = host;
        this.showAll = showAll;
        this.detailsView = detailsView;
        this.selection = selection;
        this.game = game;
        this.context = context;
        this.actionsView = actionsView;
        this.footerView = footerView;
        this.games = games;
        this.footerVisibility = footerVisibility;
    }

    @Override
    public void onPlainLongClick(AdapterView parent, View view, int position, long id) {
        // Long clicks are ignored while multi-selection is active.
        if (GameListListener.this.detailsView.getVisibility() == View.VISIBLE) {
            return;
        }

        // position indexes the list as filtered by showAll.
        final Game clicked = host.gameStore.findEntry(position, showAll);
        final View.OnClickListener listener = unused -> {
            host.gameStore.removeEntry(clicked);

            // Deleting a type 2 game also resets the running game processor.
            if (clicked.type == 2) {
                GameProcessor.getInstance().reset();
            }

            // Deleting the game that is currently open clears it from preferences, replaces the
            // processor and returns to the main menu.
            if (clicked.isSameGame(game)) {
                Preferences.setCurrentGame(null);
                GameProcessor.setInstance(GameProcessor.create(host.context));

                host.screen.clearAllLayers();
                host.showMainMenu();
            } else {
                int remainingCount = host.gameStore.countEntries(showAll);

                // If games remain, drop back to the list's layer and show it again. If none
                // remain, go to the main menu and skip showGameList.
                if (remainingCount > 0) {
                    host.screen.popUntil(context);
                } else {
                    host.screen.clearAllLayers();
                    host.showMainMenu();
                    return;
                }
            }
            host.showGameList(showAll);
        };

        Overlay2 layer;

        if (Preferences.isDevMode()) {
            layer = host.screen;
            layer.pushLayer();
            // delete
            layer.addActionButton(unused -> {
                Overlay2 layer1 = host.screen;
                layer1.pushLayer();
                layer1.dismissLayer();
                layer1.resetLayer();
                layer1.setLayerClick(listener);
                layer1.addTextRes(R.string.game__delete);
                layer1.showLayer();
            }, R.string.string, "- delete -");

            // view details
            layer.addActionButton(unused -> {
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
                    String url = "https://appengine.google.com/logs?app_id=SLAVE_SERVER&filter=GAME_ID&filter_type=regex&date_type=now&limit=50";
                    String server = clicked.getServer().replaceFirst("http://", "").replaceFirst("\\..*", "");
                    intent.setData(Uri.parse(url.replace("SLAVE_SERVER", server).replace("GAME_ID", clicked.getId())));
                    host.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }, R.string.string, "- server logs -");

                layer.addActionButton(unused -> {
                    host.screen.unlinkLayer();

                    host.preferences.syncGame(clicked.getServer(), clicked.gameId, (status, raw, fileOperations) -> {
                        host.gameStore.saveEntry(status);
                        GameProcessor.getInstance().dispatch(GameEvent2.gameUpdated(status.getGameData()));
                    });
                    host.screen.refreshLayer();
                    host.screen.popUntil(context);
                }, R.string.string, "- retrieve from server -");
            }

        } else {
            // Without dev mode the layer itself is the confirmation: tapping it deletes the game.
            layer = host.screen;
            layer.pushLayer();
            layer.resetLayer();
            layer.setLayerClick(listener);
            layer.dismissLayer();

            GameItemView item = new GameItemView(host.context, true);
            item.bind(GameSnapshot.fromState(clicked, false), host.tileCache);

            // The warning is shown for an unfinished type 2 game when showAll is off.
            if (!showAll && clicked.type == 2 && !clicked.isFinished()) {
                host.screen.addRedText(R.string.delete_online_game_warning);
            }

            layer.addView(item.fillWidth(true), null);
            layer.addTextRes(R.string.game__delete);
        }

        layer.showLayer();
    }

    @Override
    public void onSingleSelect(AdapterView parent, View view, int position, long id) {
        final Game current = host.gameStore.findEntry(position, showAll);

        // The same rule keeps unfinished type 2 games out of a multi-selection unless showAll is
        // on.
        if (!showAll && current.type == 2 && !current.isFinished()) {
            Toaster.show(host.context, R.string.game__not_eligible_for_multiple_deletion);
        } else {
            GameListListener.this.selection.select(position, view, current);
            // Entering selection mode shows the details view and hides the actions and the footer.
            if (GameListListener.this.selection.hasSelection()) {
                GameListListener.this.detailsView.setVisibility(View.VISIBLE);
                GameListListener.this.actionsView.setVisibility(View.GONE);
                GameListListener.this.footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlainClick(AdapterView parent, View view, int position, long id) {
        Game current = host.gameStore.findEntry(position, showAll);

        if (GameListListener.this.detailsView.getVisibility() == View.VISIBLE) {
            if (GameListListener.this.selection.isSelected(current)) {
                onMultiSelect(parent, view, position, id);
            } else {
                onSingleSelect(parent, view, position, id);
            }
        } else {
            // Without showAll the listed game may be partly loaded, so it is reloaded before
            // opening.
            if (!showAll && !current.isFullyLoaded()) {
                current = host.gameStore.findEntryByNameAndFlag(current.gameId, false);
            }

            host.gameSaver.onMove(current);
            host.screen.clearAllLayers();
        }
    }

    @Override
    public void onMultiSelect(AdapterView parent, View view, int position, long id) {
        Game current = host.gameStore.findEntry(position, showAll);
        selection.deselect(view, current);

        // Deselecting the last item ends selection mode. Actions come back unless the list is
        // empty, and the footer comes back only when footerVisibility is non-zero.
        if (!selection.hasSelection()) {
            GameListListener.this.detailsView.setVisibility(View.GONE);
            GameListListener.this.actionsView.setVisibility(GameListListener.this.games.isEmpty() ? View.GONE : View.VISIBLE);
            GameListListener.this.footerView.setVisibility(footerVisibility != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
