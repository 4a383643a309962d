/*
 * Asks the server to join a game in the given game's dictionary and acts on the reply. A null
 * reply or a non-zero error code shows a retry message in the given text holder. A reply with a
 * state means a game was joined: the layers close, a toast names the opponent, and a serialized
 * game starts from that state. A reply without a state hands the local game to the controller.
 */
package fr.garneza.mwg.anagram2;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.api.model.MoveResult;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.GameStatus;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.BackgroundTask;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.Toaster;

class GameStartTask extends BackgroundTask {
    final NewGameController screen;
    /**
     * This field is written by runInBackground and read by onFinished. It stays null if joinGame
     * returns nothing, which onFinished treats as an error.
     */
    private MoveResult response;
    
    final Game game;
    final ValueHolder textHolder;

    @Override
    protected void onFinished() {
        screen.view.hideProgress();
        if (response == null || response.error != 0) {
            screen.view.setTextOf(textHolder, R.string.server_error_try_again);
            if (response != null && response.error == 1) {
                // Only error code 1 clears the stored identity; any other non-zero code just shows
                // the message.
                Preferences.setIdentity(null);
            }
            return;
        }
        if (response.state != null) {
            screen.view.clearAllLayers();
            String name = fr.garneza.mwg.domain.Game.getCurrentPlayerName(response.state);
            String recap;
            // A blank word value gives an empty recap, so no move summary is formatted.
            if (AppUtils.isBlank(response.wordValue)) {
                recap = "";
            } else {
                recap = screen.context.getString(R.string.player_move, name, response.wordValue, response.wordScore);
            }
            Toaster.showFormatted(screen.context, R.string.playing_with, name);
            // The remote player is stored with id 0 and no other data beyond the name taken from
            // the server state.
            game.setRemotePlayer(Participant.createRemote(0L, name, null));
            screen.view.showItem(game, true);
            // The recap and NO_MOVE seed the GameStatus of the new serialized game, which becomes
            // the current GameProcessor instance.
            GameProcessor.setInstance(GameProcessor.startSerializedGame(screen.context, new GameStatus(response.state, GameState.NO_MOVE, recap)));
            return;
        }
        // This is a successful reply without a state, so the local game goes to the controller as
        // a fresh game.
        screen.gameController.onMove(game);
        screen.view.clearAllLayers();
    }

    @Override
    protected void runInBackground() {
        response = screen.serverClient.joinGame(game.dictionary);
    }

    GameStartTask(NewGameController NewGameController, Game game, ValueHolder textHolder) {
        super();
        screen = NewGameController;
        this.game = game;
        this.textHolder = textHolder;
    }
}
