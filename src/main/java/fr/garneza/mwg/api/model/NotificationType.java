package fr.garneza.mwg.api.model;

/**
 * Kinds of push message; "type" in the message data holds the code.
 */
public enum NotificationType {
    StepsUpdate(1),
    GameInvitation(2),
    ChatMessage(3);

    public final int code;

    NotificationType(int code) {
        this.code = code;
    }
}
