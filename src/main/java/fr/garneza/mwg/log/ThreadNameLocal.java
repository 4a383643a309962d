/*
 * Caches, per thread, the thread's name as read on its first lookup.
 */
package fr.garneza.mwg.log;

final class ThreadNameLocal extends ThreadLocal {
    @Override
    protected String initialValue() {
        return Thread.currentThread().getName();
    }
}
