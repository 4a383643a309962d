/*
 * Builds the GoogleLinkController bean whenever Koin calls invoke, using the no-argument
 * constructor and leaving the scope and definition parameters unused.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.api.GoogleLinkController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link GoogleLinkController} bean.
 */
public final class GoogleLinkControllerFactory extends Lambda<GoogleLinkController>
        implements Function2<Scope, DefinitionParameters, GoogleLinkController> {

    /**
     * Singleton definition object, built once when the class loads and holding no state of its
     * own.
     */
    public static final GoogleLinkControllerFactory INSTANCE = new GoogleLinkControllerFactory();

    private GoogleLinkControllerFactory() {
        super(2);
    }

    @Override
    public GoogleLinkController invoke(Scope scope, DefinitionParameters parameters) {
        return new GoogleLinkController();
    }
}
