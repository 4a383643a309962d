/*
 * Builds a new MoveInfoPanel through its no-argument constructor on each invoke, from one shared
 * stateless INSTANCE.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.MoveInfoPanel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link MoveInfoPanel} bean.
 */
public final class MoveInfoPanelFactory extends Lambda<MoveInfoPanel>
        implements Function2<Scope, DefinitionParameters, MoveInfoPanel> {

    public static final MoveInfoPanelFactory INSTANCE = new MoveInfoPanelFactory();

    private MoveInfoPanelFactory() {
        // Arity 2 matches the two arguments of Function2.
        super(2);
    }

    /**
     * Both arguments are ignored, so lookup parameters have no effect.
     */
    @Override
    public MoveInfoPanel invoke(Scope scope, DefinitionParameters parameters) {
        return new MoveInfoPanel();
    }
}
