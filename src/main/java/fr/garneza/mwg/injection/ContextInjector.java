package fr.garneza.mwg.injection;

import android.content.Context;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Injector for context
 */
public final class ContextInjector
  extends Lambda
  implements Function0 {

  final Scope scope;
  final Qualifier qualifier = null;
  final Function0 parameters = null;

  /**
   * Only scope is stored. qualifier and parameters are dropped, and invoke() always passes null for
   * both.
   */
  public ContextInjector(Scope scope, Qualifier qualifier, Function0 parameters) {
    super(0);
    this.scope = scope;
  }


  /**
   * Resolves a Context through the scope on every call.
   */
  @Override
  public final Object invoke() {
    return scope.get(Reflection.getOrCreateKotlinClass(Context.class), qualifier, parameters);
  }

}
