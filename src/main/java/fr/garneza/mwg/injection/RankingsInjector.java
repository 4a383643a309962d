package fr.garneza.mwg.injection;

import fr.garneza.mwg.api.ServerApi;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Injector for rankings
 */
public final class RankingsInjector
  extends Lambda
  implements Function0 {

  final Scope qualifier;
  final Qualifier parameters = null;
  final Function0 defaultValue = null;

  /**
   * Only qualifier is stored. params and defaultParam are dropped, and a() always passes null for
   * both.
   */
  public RankingsInjector(Scope qualifier, Qualifier params, Function0 defaultParam) {
    super(0);
    this.qualifier = qualifier;
  }


  /**
   * Resolves the ServerApi through the qualifier on every call.
   */
  @Override
  public final Object invoke() {
    Scope receiver = this.qualifier;
    Qualifier parameters = this.parameters;
    Function0 defaultValue = this.defaultValue;
    return receiver.get(Reflection.getOrCreateKotlinClass(ServerApi.class), parameters, defaultValue);
  }

}
