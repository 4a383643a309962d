/*
 * Koin definition producing the GameDao bean; each call to invoke constructs a new GameDao, so how
 * many exist depends on the kind the definition is registered with.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.GameDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link GameDao} bean.
 */
public final class GameDaoFactory extends Lambda<GameDao>
        implements Function2<Scope, DefinitionParameters, GameDao> {

    public static final GameDaoFactory INSTANCE = new GameDaoFactory();

    private GameDaoFactory() {
        super(2);
    }

    @Override
    public GameDao invoke(Scope scope, DefinitionParameters parameters) {
        return new GameDao();
    }
}
