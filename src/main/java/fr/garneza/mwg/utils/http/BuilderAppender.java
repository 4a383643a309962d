/*
 * Adapts a StringBuilder to a one-argument Kotlin function: invoke casts its argument to String,
 * appends it and returns Unit.
 */
package fr.garneza.mwg.utils.http;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Appends each string it receives to the given builder.
 */
final class BuilderAppender extends Lambda implements Function1 {
    final StringBuilder builder;

    @Override
    public Object invoke(Object obj) {
        builder.append((String) obj);
        return Unit.INSTANCE;
    }

    BuilderAppender(final StringBuilder builder) {
        super(1);
        this.builder = builder;
    }
}
