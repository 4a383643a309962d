/*
 * Koin definition for the ContactStore bean that StorageCleaner resolves; invoke returns a fresh
 * ContactStore and reads nothing from its scope or parameters.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.ContactStore;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ContactStore} bean.
 */
public final class ContactStoreFactory extends Lambda<ContactStore>
        implements Function2<Scope, DefinitionParameters, ContactStore> {

    public static final ContactStoreFactory INSTANCE = new ContactStoreFactory();

    private ContactStoreFactory() {
        // Lambda takes the arity, here the two arguments invoke accepts.
        super(2);
    }

    @Override
    public ContactStore invoke(Scope scope, DefinitionParameters parameters) {
        return new ContactStore();
    }
}
