/*
 * Builds a new PresenceManager with its no-argument constructor each time invoke runs; the private
 * constructor leaves INSTANCE as the only factory object.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.presence.PresenceManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link PresenceManager} bean.
 */
public final class PresenceManagerFactory extends Lambda<PresenceManager>
        implements Function2<Scope, DefinitionParameters, PresenceManager> {

    public static final PresenceManagerFactory INSTANCE = new PresenceManagerFactory();

    private PresenceManagerFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Scope and parameters are both ignored.
     */
    @Override
    public PresenceManager invoke(Scope scope, DefinitionParameters parameters) {
        return new PresenceManager();
    }
}
