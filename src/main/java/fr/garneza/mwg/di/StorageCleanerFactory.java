/*
 * Builds a new StorageCleaner with its no-argument constructor each time invoke runs; the private
 * constructor leaves INSTANCE as the only factory object.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.cleanup.StorageCleaner;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link StorageCleaner} bean.
 */
public final class StorageCleanerFactory extends Lambda<StorageCleaner>
        implements Function2<Scope, DefinitionParameters, StorageCleaner> {

    public static final StorageCleanerFactory INSTANCE = new StorageCleanerFactory();

    private StorageCleanerFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Scope and parameters are both ignored.
     */
    @Override
    public StorageCleaner invoke(Scope scope, DefinitionParameters parameters) {
        return new StorageCleaner();
    }
}
