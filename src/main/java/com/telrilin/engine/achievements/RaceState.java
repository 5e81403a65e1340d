/*
 * Mutable per-race state for one car: gear ratios sized from the car's own array, six-entry lap
 * time and speed arrays, and a fixed table of gearLimits thresholds.
 */
package com.telrilin.engine.achievements;

public final class RaceState {
    public Car car;
    public float[] gearRatios;
    public int startTime;
    public int finishOrder;
    public int[] lapTimes;
    public int selectedGear;
    public int currentLap;
    public int lapIndex;
    public int[] speeds;
    public int gear;
    public int[] gearLimits;

    public RaceState(Car aCar) {
        // Starts at -1, outside any array index.
        this.selectedGear = -1;
        this.lapTimes = new int[6];
        this.speeds = new int[6];
        this.gearLimits = new int[]{60, 330, 660, 990, 1320, 2640};
        this.car = aCar;
        // Takes only the length of the car's ratio array; the entries start at 0.
        this.gearRatios = new float[this.car.getGearRatios().length];
    }
}
