package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.utils.Callback;

/**
 * Passes the contact stored in game to the actions callback when clicked.
 */
public final class GameActionClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    actions.onResult(game);
  }

  public GameActionClickListener(Callback actions, Contact game) {
    this.actions = actions;
    this.game = game;
  }

  public final Callback actions;
  public final Contact game;
}
