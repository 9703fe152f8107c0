package com.evbetor.app.exception;

/**
 * The session could not be renewed: the user has to sign in again, as when not logged in (-199).
 */
public class LoginExpiredException extends ApiErrorException {
    public LoginExpiredException(String message) {
        super(-199, message);
    }
}
