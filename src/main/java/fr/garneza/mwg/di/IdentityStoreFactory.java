/*
 * Koin definition for IdentityStore: invoke discards the scope and parameters and returns a new
 * IdentityStore, so each creation Koin performs yields a separate object.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.repository.IdentityStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link IdentityStore} bean.
 */
public final class IdentityStoreFactory extends Lambda<IdentityStore>
        implements Function2<Scope, DefinitionParameters, IdentityStore> {

    public static final IdentityStoreFactory INSTANCE = new IdentityStoreFactory();

    /**
     * The arity given to Lambda is 2, the number of invoke arguments.
     */
    private IdentityStoreFactory() {
        super(2);
    }

    @Override
    public IdentityStore invoke(Scope scope, DefinitionParameters parameters) {
        return new IdentityStore();
    }
}
