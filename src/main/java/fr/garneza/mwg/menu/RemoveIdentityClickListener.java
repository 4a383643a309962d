/*
 * Click handler that runs a RemoveIdentityTask, which deletes the identity on the server and then
 * rebuilds the debug menu.
 */
package fr.garneza.mwg.menu;

import android.view.View;

final class RemoveIdentityClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    new RemoveIdentityTask(this).execute(new Void[0]);
  }

  RemoveIdentityClickListener(DebugMenu owner) {

    this.owner = owner;
  }

  final DebugMenu owner;
}
