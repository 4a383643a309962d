/*
 * Builds a new PlayerDao through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.PlayerDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link PlayerDao} bean.
 */
public final class PlayerDaoFactory extends Lambda<PlayerDao>
        implements Function2<Scope, DefinitionParameters, PlayerDao> {

    public static final PlayerDaoFactory INSTANCE = new PlayerDaoFactory();

    private PlayerDaoFactory() {
        // Arity 2 matches Function2's two arguments.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public PlayerDao invoke(Scope scope, DefinitionParameters parameters) {
        return new PlayerDao();
    }
}
