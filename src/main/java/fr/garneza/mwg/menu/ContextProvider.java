package fr.garneza.mwg.menu;

import android.content.Context;

import h.r.a.a;
import h.r.b.g_2;
import h.r.b.h_2;

import i.a.b.n.b;

/**
 * Supplies the value behind DebugMenu's context field.
 */
public final class ContextProvider extends g_2 implements a {
    final b scope;
    final i.a.b.l.a qualifier;
    final a parameters;

    public ContextProvider(b scope, i.a.b.l.a qualifier, a parameters) {
        super(0);
        this.scope = scope;
        // The qualifier and parameters arguments are ignored, so both fields are always null.
        this.qualifier = null;
        this.parameters = null;
    }

    @Override
    public final Object a() {
        return this.scope.d(h_2.a(Context.class), this.qualifier, this.parameters);
    }
}
