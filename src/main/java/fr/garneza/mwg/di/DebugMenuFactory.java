/*
 * Supplies the DebugMenu bean to Koin through invoke, which builds it with no dependencies taken
 * from the scope and no use of the parameters.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.menu.DebugMenu;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link DebugMenu} bean.
 */
public final class DebugMenuFactory extends Lambda<DebugMenu>
        implements Function2<Scope, DefinitionParameters, DebugMenu> {

    /**
     * The definition holds no state, so one shared instance serves every use.
     */
    public static final DebugMenuFactory INSTANCE = new DebugMenuFactory();

    private DebugMenuFactory() {
        super(2);
    }

    @Override
    public DebugMenu invoke(Scope scope, DefinitionParameters parameters) {
        return new DebugMenu();
    }
}
