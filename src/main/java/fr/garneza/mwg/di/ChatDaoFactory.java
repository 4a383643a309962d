/*
 * Koin definition for ChatDao: invoke ignores its arguments and returns a new ChatDao, the type
 * ChatSender and StorageCleaner obtain through KoinJavaComponent.get.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.domain.cache.ChatDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ChatDao} bean.
 */
public final class ChatDaoFactory extends Lambda<ChatDao>
        implements Function2<Scope, DefinitionParameters, ChatDao> {

    /**
     * One shared stateless instance serves as the definition.
     */
    public static final ChatDaoFactory INSTANCE = new ChatDaoFactory();

    private ChatDaoFactory() {
        super(2);
    }

    @Override
    public ChatDao invoke(Scope scope, DefinitionParameters parameters) {
        return new ChatDao();
    }
}
