/*
 * Creates the AdController bean when Koin invokes this definition, ignoring the scope and the
 * definition parameters and calling the no-argument constructor each time.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.ads.AdController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link AdController} bean.
 */
public final class AdControllerFactory extends Lambda<AdController>
        implements Function2<Scope, DefinitionParameters, AdController> {

    public static final AdControllerFactory INSTANCE = new AdControllerFactory();

    private AdControllerFactory() {
        // 2 is the arity Lambda reports, matching the two arguments of invoke.
        super(2);
    }

    @Override
    public AdController invoke(Scope scope, DefinitionParameters parameters) {
        return new AdController();
    }
}
