package unnamed;

/**
 * A plain holder for the fields of a measure row. Strings start null and ints start 0 until set,
 * and no setter checks its value.
 */
public class PlaceInfo {
    String name;
    int mapType;
    int measureType;
    String zoomLevel;
    String unitType;
    String units;
    String perimeter;

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }

    public void setMapType(int value) {
        mapType = value;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMeasureType(int value) {
        measureType = value;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setZoomLevel(String value) {
        zoomLevel = value;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setUnitType(String value) {
        unitType = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnits(String value) {
        units = value;
    }

    public String getUnits() {
        return units;
    }

    public void setPerimeter(String value) {
        perimeter = value;
    }

    public String getPerimeter() {
        return perimeter;
    }
}
