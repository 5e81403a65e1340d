/*
 * Two battle kinds with wire values 1 and 2; the private constructor leaves TYPE_1 and TYPE_2 as
 * the only instances, and fromValue returns null for any other int.
 */
package com.user.protocol;

public final class BattleType {

    public static final BattleType TYPE_1 = new BattleType(1);
    public static final BattleType TYPE_2 = new BattleType(2);

    private final int value;

    private BattleType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static BattleType fromValue(int value) {
        switch (value) {
            case 1:
                return TYPE_1;
            case 2:
                return TYPE_2;
            default:
                return null;
        }
    }

}
