/*
 * Address lookup that shows the address string produced by AddressTask in the performance row,
 * together with the point it was looked up for.
 */
package fr.garneza.mwg.menu;

import android.content.Context;

import fr.garneza.mwg.location.AddressTask;
import fr.garneza.mwg.location.GeoPoint;
import fr.garneza.mwg.view.PerformanceRowHolder;

class LocalAddressTask extends AddressTask {

  @Override
  protected void onPostExecute(String result) {
    String address = (String) result;
    view.showLocation(address, target);
  }

  LocalAddressTask(MainMenuPresenter host, Context context, PerformanceRowHolder view, GeoPoint target) {
    super(context);
    this.view = view;
    this.target = target;
  }

  final PerformanceRowHolder view;
  final GeoPoint target;
}
