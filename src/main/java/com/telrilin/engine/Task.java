/*
 * Unit of work with no arguments and no result, run by whoever holds it.
 */
package com.telrilin.engine;

public interface Task {
    public abstract void run();

}
