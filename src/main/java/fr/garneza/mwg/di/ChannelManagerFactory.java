/*
 * Creates the ChannelManager bean, the one definition here that pulls a dependency from the scope:
 * it passes the Context bean, which Injection declares as the application.
 */
package fr.garneza.mwg.di;

import android.content.Context;

import fr.garneza.mwg.notification.ChannelManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ChannelManager} bean.
 */
public final class ChannelManagerFactory extends Lambda<ChannelManager>
        implements Function2<Scope, DefinitionParameters, ChannelManager> {

    public static final ChannelManagerFactory INSTANCE = new ChannelManagerFactory();

    private ChannelManagerFactory() {
        super(2);
    }

    @Override
    public ChannelManager invoke(Scope scope, DefinitionParameters parameters) {
        // Resolution fails if no Context bean is declared, so the context module must be loaded
        // too.
        return new ChannelManager(scope.get(Context.class));
    }
}
