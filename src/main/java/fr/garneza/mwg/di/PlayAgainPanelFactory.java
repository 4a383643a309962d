/*
 * Builds a new PlayAgainPanel through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.PlayAgainPanel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link PlayAgainPanel} bean.
 */
public final class PlayAgainPanelFactory extends Lambda<PlayAgainPanel>
        implements Function2<Scope, DefinitionParameters, PlayAgainPanel> {

    public static final PlayAgainPanelFactory INSTANCE = new PlayAgainPanelFactory();

    private PlayAgainPanelFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public PlayAgainPanel invoke(Scope scope, DefinitionParameters parameters) {
        return new PlayAgainPanel();
    }
}
