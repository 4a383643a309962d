/*
 * Specialises the location package's address lookup so that its string result is shown as a toast.
 * The toast uses the debug menu context, reached through the click listener that started the task.
 */
package fr.garneza.mwg.menu;

import android.content.Context;

import fr.garneza.mwg.view.Toaster;

public final class AddressTask extends fr.garneza.mwg.location.AddressTask {

    final AddressClickListener listener;

    @Override
    public void onPostExecute(String result) {
        Toaster.showText(DebugMenu.contextOf(this.listener.owner), result);
    }

    AddressTask(Context context, AddressClickListener listener) {
        super(context);
        this.listener = listener;
    }
}
