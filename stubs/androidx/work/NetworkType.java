// Stand-in for androidx.work (androidx.work:work-runtime): the network a work needs.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
