/*
 * Click handler that starts a RetrieveIdentityTask; the task reads the menu owner and the identity
 * held here to query the server and update the local identity.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.Identity;

final class ChangeIdentityClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    // The task takes no input, so it gets an empty Void array and reads everything it needs from
    // this listener.
    new RetrieveIdentityTask(this).execute(new Void[0]);
  }

  ChangeIdentityClickListener(
      DebugMenu owner,
      Identity identity) {

    this.owner = owner;
    this.identity = identity;
  }

  final Identity identity;
  final DebugMenu owner;
}
