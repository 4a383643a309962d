/*
 * Builds the ChatSender bean with its no-argument constructor; that constructor resolves ChatDao
 * and ServerApi from Koin, so those beans must be declared before this definition runs.
 */
package fr.garneza.mwg.di;

import fr.garneza.mwg.chat.ChatSender;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

/**
 * Koin definition that builds the {@link ChatSender} bean.
 */
public final class ChatSenderFactory extends Lambda<ChatSender>
        implements Function2<Scope, DefinitionParameters, ChatSender> {

    public static final ChatSenderFactory INSTANCE = new ChatSenderFactory();

    private ChatSenderFactory() {
        super(2);
    }

    /**
     * Scope and parameters are unused.
     */
    @Override
    public ChatSender invoke(Scope scope, DefinitionParameters parameters) {
        return new ChatSender();
    }
}
