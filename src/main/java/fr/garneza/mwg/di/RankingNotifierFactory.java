/*
 * Builds a new RankingNotifier on every Koin call to invoke, using its no-argument constructor,
 * from one shared stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.injection.RankingNotifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link RankingNotifier} bean.
 */
public final class RankingNotifierFactory extends Lambda<RankingNotifier>
        implements Function2<Scope, DefinitionParameters, RankingNotifier> {

    public static final RankingNotifierFactory INSTANCE = new RankingNotifierFactory();

    private RankingNotifierFactory() {
        // Tells Lambda the arity is 2, matching Function2.
        super(2);
    }

    /**
     * Scope and parameters are both ignored.
     */
    @Override
    public RankingNotifier invoke(Scope scope, DefinitionParameters parameters) {
        return new RankingNotifier();
    }
}
