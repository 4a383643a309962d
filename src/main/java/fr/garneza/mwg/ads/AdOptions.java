/*
 * Empty holder whose constructor takes and ignores a Kotlin default-constructor marker.
 */
package fr.garneza.mwg.ads;

public final class AdOptions {
    public AdOptions(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}
