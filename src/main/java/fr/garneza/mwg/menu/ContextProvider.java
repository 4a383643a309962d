/*
 * Zero-argument Kotlin function that, on each invoke, asks its Koin scope for the instance bound
 * to Context; DebugMenu wraps it in LazyKt.lazy so the lookup happens once, on first use.
 */
package fr.garneza.mwg.menu;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class ContextProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    public ContextProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = null;
        this.parameters = null;
    }

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(Context.class), this.qualifier, this.parameters);
    }
}
