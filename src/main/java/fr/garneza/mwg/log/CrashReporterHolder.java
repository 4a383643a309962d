/*
 * Holds the single CrashReporter, created when getInstance first touches this class.
 */
package fr.garneza.mwg.log;

final class CrashReporterHolder {
    static final CrashReporter instance = new CrashReporter();
}
