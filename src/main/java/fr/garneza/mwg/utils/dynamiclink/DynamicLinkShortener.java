/*
 * Turns a long URL into a short Firebase Dynamic Link asynchronously. createShortLink builds the
 * request and returns at once. Later, a success listener passes the short link to onLinkCreated,
 * which subclasses override, or a failure listener drops the error.
 */
package fr.garneza.mwg.utils.dynamiclink;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import kotlin.jvm.internal.Intrinsics;

public class DynamicLinkShortener {
    // Overridden by subclasses to receive the short link
    protected void onLinkCreated(String shortLink) {
        throw null;
    }

    public final void createShortLink(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Task<ShortDynamicLink> task = FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(url)).setDomainUriPrefix("https://shortlinks.example").buildShortDynamicLink(2);
        task.addOnSuccessListener(new ShortLinkSuccessListener(this));
        task.addOnFailureListener(new ShortLinkFailureListener(this));
    }
}
