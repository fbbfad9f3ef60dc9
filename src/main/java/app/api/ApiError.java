/*
 * Plain holder for a failed request's body: one nested error with a message and a type.
 */
package app.api;

/**
 * The error body the AI service sends with a failed request.
 */
public class ApiError {
    public Error error;

    /**
     * What went wrong.
     */
    public static class Error {
        public String message;
        public String type;
    }
}
