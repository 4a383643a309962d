/*
 * Failure callback for a short link request: it checks that the exception is not null and does
 * nothing else, so a failed request never reaches onLinkCreated.
 */
package fr.garneza.mwg.utils.dynamiclink;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

final class ShortLinkFailureListener implements OnFailureListener {
    final DynamicLinkShortener shortener;

    @Override
    public final void onFailure(final Exception exception) {
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        // Failures are silently ignored
    }

    ShortLinkFailureListener(DynamicLinkShortener dynamicLinkShortener) {
        this.shortener = dynamicLinkShortener;
    }
}
