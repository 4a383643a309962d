package fr.garneza.mwg.domain.cache;

import android.content.Context;

public final class ContextFactory extends h.r.b.g_2 implements h.r.a.a {
    final i.a.b.n.b scope;
    final i.a.b.l.a qualifier;
    final h.r.a.a parameters;

    /**
     * Only scope is kept, and qualifier and parameters are always stored as null.
     */
    public ContextFactory(i.a.b.n.b scope, i.a.b.l.a qualifier, h.r.a.a parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = null;
        this.parameters = null;
    }

    @Override
    public final Object a() {
        i.a.b.n.b scope = this.scope;
        i.a.b.l.a qualifier = this.qualifier;
        h.r.a.a parameters = this.parameters;
        return scope.d(h.r.b.h_2.a(Context.class), qualifier, parameters);
    }
}
