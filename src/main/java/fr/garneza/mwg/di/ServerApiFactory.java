/*
 * Builds a new ServerApi on each invoke with its no-argument constructor, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.api.ServerApi;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ServerApi} bean.
 */
public final class ServerApiFactory extends Lambda<ServerApi>
        implements Function2<Scope, DefinitionParameters, ServerApi> {

    public static final ServerApiFactory INSTANCE = new ServerApiFactory();

    private ServerApiFactory() {
        // Arity 2 matches Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public ServerApi invoke(Scope scope, DefinitionParameters parameters) {
        return new ServerApi();
    }
}
