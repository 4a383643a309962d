/*
 * Starts an address lookup when clicked. It reads the current location from the owning debug
 * menu's location provider and runs an address task on that one point, passing itself so the task
 * can reach the menu.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.location.GeoPoint;
import fr.garneza.mwg.location.LocationProvider;

final class AddressClickListener implements View.OnClickListener {

    final DebugMenu owner;

    @Override
    public final void onClick(View view) {
        LocationProvider provider = DebugMenu.getLocationProvider(owner);
        new AddressTask(DebugMenu.contextOf(owner), this).execute(new GeoPoint[]{provider.currentLocation()});
    }

    AddressClickListener(DebugMenu owner) {
        this.owner = owner;
    }
}
