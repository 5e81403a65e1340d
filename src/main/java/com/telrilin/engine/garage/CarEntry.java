/*
 * One player row parsed from a tournament status string, holding a name, a value and an extra
 * field.
 */
package com.telrilin.engine.garage;

final class CarEntry {
    String extra;
    String name;
    final TournamentScreen screen;
    String value;

    CarEntry(TournamentScreen t) {
        this.screen = t;
    }
}
