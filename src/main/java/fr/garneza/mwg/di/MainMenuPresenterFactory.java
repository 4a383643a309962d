/*
 * Builds a new MainMenuPresenter with its no-argument constructor each time invoke runs; the
 * private constructor leaves INSTANCE as the only factory object.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.menu.MainMenuPresenter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link MainMenuPresenter} bean.
 */
public final class MainMenuPresenterFactory extends Lambda<MainMenuPresenter>
        implements Function2<Scope, DefinitionParameters, MainMenuPresenter> {

    public static final MainMenuPresenterFactory INSTANCE = new MainMenuPresenterFactory();

    private MainMenuPresenterFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Scope and parameters are both ignored.
     */
    @Override
    public MainMenuPresenter invoke(Scope scope, DefinitionParameters parameters) {
        return new MainMenuPresenter();
    }
}
