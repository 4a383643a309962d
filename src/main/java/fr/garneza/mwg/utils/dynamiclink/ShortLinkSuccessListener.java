/*
 * Success callback for a short link request: it casts the task result to ShortDynamicLink and
 * hands its short link, as a string, to the shortener's onLinkCreated.
 */
package fr.garneza.mwg.utils.dynamiclink;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import kotlin.jvm.internal.Intrinsics;

final class ShortLinkSuccessListener implements OnSuccessListener {
    final DynamicLinkShortener shortener;

    @Override
    public void onSuccess(Object obj) {
        ShortDynamicLink shortDynamicLink = (ShortDynamicLink) obj;
        DynamicLinkShortener dynamicLinkShortener = this.shortener;
        Intrinsics.checkExpressionValueIsNotNull(shortDynamicLink, "result");
        // String.valueOf gives the text "null" instead of throwing when the result carries no
        // short link.
        dynamicLinkShortener.onLinkCreated(String.valueOf(shortDynamicLink.getShortLink()));
    }

    ShortLinkSuccessListener(DynamicLinkShortener dynamicLinkShortener) {
        this.shortener = dynamicLinkShortener;
    }
}
