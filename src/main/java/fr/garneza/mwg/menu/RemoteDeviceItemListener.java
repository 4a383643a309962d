/*
 * Handles clicks in the remote device list. A plain click toggles a row's selection and shows the
 * shared actions view only when exactly one row is checked. A long click opens an overlay layer
 * for that contact with invite, chat block and delete buttons; block and delete update the contact
 * store, pop the overlay back to the stored token and rebuild the device list.
 */
package fr.garneza.mwg.menu;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.NoOpItemClickHandler;
import fr.garneza.mwg.view.SelectableListAdapter;

import java.util.List;

class RemoteDeviceItemListener extends NoOpItemClickHandler {

  @Override
  public void onPlainLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The clicked position indexes items directly, so items must be in the same order as the rows
    // shown.
    Contact contact = (Contact) items.get(position);
    Overlay2 overlay = host.screen;
    overlay.pushLayer();
    overlay.setTitle(contact.name);
    overlay.addActionButton(
        new GameActionClickListener(actions, contact),
        R.string.remote_device_invite);
    // The label follows the current state, so a blocked contact gets the unblock text.
    overlay.addActionButton(
        v -> toggleBlock(contact, token, v),
        contact.chatBlocked
            ? R.string.remote_device_unblock_chat
            : R.string.remote_device_block_chat);
    overlay.addActionButton(
        v -> {
          Overlay2 dialog = host.screen;
          dialog.pushLayer();
          dialog.showCancelButton();
          dialog.showConfirmButton();
          // The delete runs only from the confirm layer; afterwards, popping to the token removes
          // both this dialog and the actions layer below it.
          dialog.setLayerClick(v1 -> {
            host.contactStore.delete(contact);
            host.screen.popUntil(token);
            host.showRemoteDevices();
          });
          dialog.addTextRes(R.string.remote_device_delete_confirm, contact.name);
          dialog.showLayer();
        },
        R.string.remote_device_delete);
    host.screen.showLayer();
  }

  @Override
  public void onPlainClick(AdapterView<?> parent, View view, int position, long id) {
    adapter.toggleSelection(position);
    adapter.notifyDataSetChanged();

    View actions = (View) this.selection.getValue();
    if (actions != null) {
      AbsListView list = (AbsListView) parent;
      // The view is visible only when exactly one row is checked; with 0 or 2 rows checked it is
      // GONE.
      actions.setVisibility(list.getCheckedItemCount() == 1 ? View.VISIBLE : View.GONE);
    }
  }

  RemoteDeviceItemListener(
      MainMenuPresenter host,
      List items,
      Callback actions,
      Object token,
      SelectableListAdapter adapter,
      ValueHolder selection) {
    this.host = host;
    this.items = items;
    this.actions = actions;
    this.token = token;
    this.adapter = adapter;
    this.selection = selection;
  }

  /**
   * Flips the block flag and stores the contact, then returns the overlay to the token layer and
   * redraws the list so the button label matches the new state.
   */
  public void toggleBlock(Contact contact, Object token, View view) {
    contact.chatBlocked = !contact.chatBlocked;
    host.contactStore.update(contact, false);

    host.screen.popUntil(token);
    host.showRemoteDevices();
  }

  final SelectableListAdapter adapter;
  final MainMenuPresenter host;
  final List items;
  final Object token;
  final Callback actions;
  final ValueHolder selection;
}
