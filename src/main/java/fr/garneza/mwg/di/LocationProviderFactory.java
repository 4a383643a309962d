/*
 * Builds a new LocationProvider on every Koin call to invoke, using its no-argument constructor,
 * from one shared stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.location.LocationProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link LocationProvider} bean.
 */
public final class LocationProviderFactory extends Lambda<LocationProvider>
        implements Function2<Scope, DefinitionParameters, LocationProvider> {

    public static final LocationProviderFactory INSTANCE = new LocationProviderFactory();

    private LocationProviderFactory() {
        // Tells Lambda the arity is 2, matching Function2.
        super(2);
    }

    /**
     * Neither the scope nor the parameters are read.
     */
    @Override
    public LocationProvider invoke(Scope scope, DefinitionParameters parameters) {
        return new LocationProvider();
    }
}
