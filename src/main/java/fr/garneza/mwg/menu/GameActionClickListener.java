/*
 * Binds one contact to a Callback so a button can report which contact it belongs to;
 * RemoteDeviceItemListener uses it for the invite action.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.utils.Callback;

/**
 * Passes its contact to the actions callback when clicked.
 */
public final class GameActionClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    actions.onResult(contact);
  }

  public GameActionClickListener(Callback actions, Contact contact) {
    this.actions = actions;
    this.contact = contact;
  }

  public final Callback actions;
  public final Contact contact;
}
