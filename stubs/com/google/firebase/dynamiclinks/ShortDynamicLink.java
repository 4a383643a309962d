// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): a short link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
