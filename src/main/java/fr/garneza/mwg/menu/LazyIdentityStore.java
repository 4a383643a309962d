package fr.garneza.mwg.menu;

import fr.garneza.mwg.domain.repository.IdentityStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Each invoke resolves the IdentityStore from the Koin scope. Only the scope is kept, so the
 * unqualified binding is used with no parameters.
 */
public final class LazyIdentityStore extends Lambda implements Function0 {

  public LazyIdentityStore(Scope scope, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.scope = scope;
    // Both are set to null whatever the constructor receives.
    this.qualifier = null;
    this.parameters = null;
  }

  @Override
  public final Object invoke() {
    Scope scope = this.scope;
    Qualifier qualifier = this.qualifier;
    Function0 parameters = this.parameters;
    return scope.get(Reflection.getOrCreateKotlinClass(IdentityStore.class), qualifier, parameters);
  }

  final Scope scope;
  final Qualifier qualifier;
  final Function0 parameters;
}
