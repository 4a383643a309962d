/*
 * Koin calls invoke to create the ActivityProvider bean; the scope and parameters are ignored and
 * a new provider is returned, which holds no activity until register is called, so getActivity
 * gives null before that.
 */
package fr.garneza.mwg.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ActivityProvider} bean.
 */
public final class ActivityProviderFactory extends Lambda<ActivityProvider>
        implements Function2<Scope, DefinitionParameters, ActivityProvider> {

    public static final ActivityProviderFactory INSTANCE = new ActivityProviderFactory();

    private ActivityProviderFactory() {
        super(2);
    }

    @Override
    public ActivityProvider invoke(Scope scope, DefinitionParameters parameters) {
        return new ActivityProvider();
    }
}
