package fr.garneza.mwg.api.model;

/**
 * Edition of the app, sent by name to the config server.
 */
public enum AppEdition {
    FULL,
    LITE
}
