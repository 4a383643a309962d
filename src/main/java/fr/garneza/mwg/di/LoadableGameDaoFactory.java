/*
 * Builds a new LoadableGameDao through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.LoadableGameDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link LoadableGameDao} bean.
 */
public final class LoadableGameDaoFactory extends Lambda<LoadableGameDao>
        implements Function2<Scope, DefinitionParameters, LoadableGameDao> {

    public static final LoadableGameDaoFactory INSTANCE = new LoadableGameDaoFactory();

    private LoadableGameDaoFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public LoadableGameDao invoke(Scope scope, DefinitionParameters parameters) {
        return new LoadableGameDao();
    }
}
