/*
 * Checks each UnitConversions method against one known value, with each tolerance sized to the
 * decimals of the expected figure: exact for hectares and kilometres, looser for acres, feet,
 * yards and miles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitConversionsTest {

    @Test
    public void squareMetresAndMetresConvertToEachShownUnit() {
        assertEquals(2.5, UnitConversions.squareMetersToHectares(25000), 0);
        assertEquals(51.5, UnitConversions.squareMetersToSquareKilometers(51500000), 1e-12);
        assertEquals(2.4711, UnitConversions.squareMetersToAcres(10000), 1e-3);
        assertEquals(107.64, UnitConversions.squareMetersToSquareFeet(10), 1e-4);
        assertEquals(11.96, UnitConversions.squareMetersToSquareYards(10), 1e-5);
        // 2589988.11 square metres make one square mile.
        assertEquals(1.0, UnitConversions.squareMetersToSquareMiles(2589988.11), 1e-6);
        assertEquals(1.5, UnitConversions.metersToKilometers(1500), 0);
        assertEquals(0.62137, UnitConversions.metersToMiles(1000), 1e-5);
        assertEquals(328.08, UnitConversions.metersToFeet(100), 1e-3);
        assertEquals(109.36, UnitConversions.metersToYards(100), 1e-3);
    }
}
