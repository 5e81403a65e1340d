/*
 * Pairs an integer effect kind code with a float amount for one upgrade effect.
 */
package com.telrilin.engine.achievements;

public final class Effect {
    int type;
    float value;

    public Effect(final int theType, final float value) {
        this.type = theType;
        this.value = value;
    }

}
