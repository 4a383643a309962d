/*
 * A lazy Koin resolver for the LocationProvider. Only the scope is kept from the constructor, and
 * each invoke asks that scope for the unqualified binding with no parameters.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.location.LocationProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class LazyLocationProvider extends Lambda implements Function0 {

  public LazyLocationProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.scope = scope;
    // The qualifier and parameters given to the constructor are ignored; both stay null.
    this.qualifier = null;
    this.parameters = null;
  }

  @Override
  public final Object invoke() {
    Scope scope = this.scope;
    Qualifier qualifier = this.qualifier;
    Function0 parameters = this.parameters;
    // A fresh lookup is made on every call; whether it returns the same instance depends on the
    // binding.
    return scope.get(Reflection.getOrCreateKotlinClass(LocationProvider.class), qualifier, parameters);
  }

  final Scope scope;
  final Qualifier qualifier;
  final Function0 parameters;
}
