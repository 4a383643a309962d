package fr.garneza.mwg.injection;

import fr.garneza.mwg.domain.cache.RankingRepository;

import h.r.b.g_2;
import h.r.b.h_2;

/**
 * Injector for ranking repository
 */
public final class RankingRepositoryInjector
  extends g_2
  implements h.r.a.a {

  final i.a.b.n.b qualifier;
  final i.a.b.l.a parameters = null;
  final h.r.a.a defaultValue = null;

  /**
   * Only qualifier is stored. params and defaultParam are dropped, and a() always passes null for
   * both.
   */
  public RankingRepositoryInjector(i.a.b.n.b qualifier, i.a.b.l.a params, h.r.a.a defaultParam) {
    super(0);
    this.qualifier = qualifier;
  }


  /**
   * Resolves the RankingRepository through the qualifier on every call, with null parameters.
   */
  @Override
  public final Object a() {
    i.a.b.n.b receiver = this.qualifier;
    i.a.b.l.a parameters = this.parameters;
    h.r.a.a defaultValue = this.defaultValue;
    return receiver.d(h_2.a(RankingRepository.class), parameters, defaultValue);
  }

}
