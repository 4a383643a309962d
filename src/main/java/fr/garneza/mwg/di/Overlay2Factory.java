/*
 * Builds a new Overlay2 on each invoke with its no-argument constructor, from one shared stateless
 * INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.menu.Overlay2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link Overlay2} bean.
 */
public final class Overlay2Factory extends Lambda<Overlay2>
        implements Function2<Scope, DefinitionParameters, Overlay2> {

    public static final Overlay2Factory INSTANCE = new Overlay2Factory();

    private Overlay2Factory() {
        // Arity 2 matches Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public Overlay2 invoke(Scope scope, DefinitionParameters parameters) {
        return new Overlay2();
    }
}
