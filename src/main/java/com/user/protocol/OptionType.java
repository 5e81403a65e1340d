/*
 * Two option kinds with wire values 1 and 2; the private constructor leaves OPTION_1 and OPTION_2
 * as the only instances, and fromValue returns null for any other int.
 */
package com.user.protocol;

public final class OptionType {

    public static final OptionType OPTION_1 = new OptionType(1);
    public static final OptionType OPTION_2 = new OptionType(2);

    private final int value;

    private OptionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static OptionType fromValue(int value) {
        switch (value) {
            case 1:
                return OPTION_1;
            case 2:
                return OPTION_2;
            default:
                return null;
        }
    }

}
