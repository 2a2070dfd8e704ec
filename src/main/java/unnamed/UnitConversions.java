/*
 * Static converters from meters and square meters to other length and area units. Each uses one
 * division or one multiplication by a fixed factor, e.g. 25000 square meters give 2.5 hectares and
 * 1500 meters give 1.5 kilometers.
 */
package unnamed;

public class UnitConversions {

    public static double squareMetersToSquareKilometers(double value) {
        return value / 1000000.0;
    }

    public static double metersToMiles(double value) {
        return value * 0.00062137f;
    }

    public static double metersToKilometers(double value) {
        return value / 1000;
    }

    public static double metersToFeet(double value) {
        return value * 3.2808f;
    }

    public static double metersToYards(double value) {
        return value * 1.0936f;
    }

    public static double squareMetersToAcres(double value) {
        return value * 0.00024711f;
    }

    public static double squareMetersToHectares(double value) {
        return value / 10000;
    }

    public static double squareMetersToSquareFeet(double value) {
        return value * 10.764f;
    }

    public static double squareMetersToSquareYards(double value) {
        return value * 1.196f;
    }

    public static double squareMetersToSquareMiles(double value) {
        return value * 3.86102159e-7;
    }


}
