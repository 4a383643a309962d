/*
 * Builds a new OnlineManager through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.api.OnlineManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link OnlineManager} bean.
 */
public final class OnlineManagerFactory extends Lambda<OnlineManager>
        implements Function2<Scope, DefinitionParameters, OnlineManager> {

    public static final OnlineManagerFactory INSTANCE = new OnlineManagerFactory();

    private OnlineManagerFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public OnlineManager invoke(Scope scope, DefinitionParameters parameters) {
        return new OnlineManager();
    }
}
