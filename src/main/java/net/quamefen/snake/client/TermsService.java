package net.quamefen.snake.client;

/**
 * Whether the user has accepted the terms of use.
 */
public interface TermsService {
    void setTermsAccepted();

    boolean termsAccepted();
}
