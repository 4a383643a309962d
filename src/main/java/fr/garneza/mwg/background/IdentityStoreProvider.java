package fr.garneza.mwg.background;

import fr.garneza.mwg.domain.repository.IdentityStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Function0 that resolves an IdentityStore from the held Koin scope. IdentitySync wraps it in
 * LazyKt.lazy, so the lookup runs once.
 */
public final class IdentityStoreProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    public IdentityStoreProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        // Only the scope is kept. Qualifier and parameters are always null, so resolution is by
        // type alone.
        this.qualifier = null;
        this.parameters = null;
    }

    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        return scope.get(Reflection.getOrCreateKotlinClass(IdentityStore.class), this.qualifier, this.parameters);
    }
}
