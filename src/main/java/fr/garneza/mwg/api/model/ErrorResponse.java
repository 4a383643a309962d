package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * Reply of postMove and postChat: {error}; 0 and 2 mean accepted.
 */
public class ErrorResponse {
    public int error;

    /** A null or unreadable reply gives error -1. */
    public static ErrorResponse fromJson(String json) {
        ErrorResponse response = new ErrorResponse();
        try {
            response.error = new JSONObject(json).optInt("error", -1);
        } catch (Exception e) {
            response.error = -1;
        }
        return response;
    }
}
