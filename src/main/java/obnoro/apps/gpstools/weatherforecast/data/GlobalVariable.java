/*
 * Two static unit keys read and set through accessors. They live only in memory, so a new process
 * starts again with hectare and meter.
 */
package obnoro.apps.gpstools.weatherforecast.data;

/**
 * The chosen area and distance unit keys, shared by the map and the settings screen for the
 * process's life. They start at the index-0 units of the unit dialogs.
 */
public class GlobalVariable {

    private static String unitTypeArea = "hectare";
    private static String unitTypeDistance = "meter";

    public static String getUnitTypeArea() {
        return unitTypeArea;
    }

    public static void setUnitTypeArea(String unit) {
        unitTypeArea = unit;
    }

    /**
     * Spelled getUnittypeDistance, unlike its setter; callers must use this exact name.
     */
    public static String getUnittypeDistance() {
        return unitTypeDistance;
    }

    public static void setUnitTypeDistance(String unit) {
        unitTypeDistance = unit;
    }
}
