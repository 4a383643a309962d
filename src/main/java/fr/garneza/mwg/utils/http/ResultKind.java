/*
 * Two result kinds: FINAL_CONTENT and FINAL_URL.
 */
package fr.garneza.mwg.utils.http;

public enum ResultKind {
    FINAL_CONTENT, FINAL_URL
}
