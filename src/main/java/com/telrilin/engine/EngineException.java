/*
 * Checked exception for engine failures, with or without a message.
 */
package com.telrilin.engine;

public final class EngineException extends Exception {
    public EngineException(String message) {
        super(message);
    }

    public EngineException() {}
}
