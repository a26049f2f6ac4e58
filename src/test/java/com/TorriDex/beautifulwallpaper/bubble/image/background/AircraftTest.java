/*
 * Checks how aircraft splits a comma-separated ad line into six numbers, a network and a unit.
 * Spaces are dropped, the network is lower-cased and the period is at least 1; a missing or
 * unreadable field leaves zeros and empty names.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ad lines that every ad gate parses. */
public class AircraftTest {
    @Test
    public void aCompleteLineIsReadWithoutSpacesAndTheNetworkInLowerCase() {
        // Field order is limit, offset, maxAttempts, startTime, period, count, network, unit. The
        // space inside "ca-app #1" is removed as well.
        aircraft line = new aircraft(" 12, 3 ,4,5,6,70, AdMob ,ca-app #1");
        assertEquals(12, line.limit);
        assertEquals(3, line.offset);
        assertEquals(4, line.maxAttempts);
        assertEquals(5, line.startTime);
        assertEquals(6, line.period);
        assertEquals(70, line.count);
        assertEquals("admob", line.category);
        assertEquals("ca-app#1", line.label);
    }

    @Test
    public void aPeriodBelowOneIsRaisedToOne() {
        // A period of 0 reads as 1.
        assertEquals(1, new aircraft("1,0,1,0,0,1,unity,g#p").period);
    }

    @Test
    public void missingOrNonNumericFieldsGiveZerosAndEmptyNames() {
        // The first line lacks its eighth field; each of the others has "x" or a blank in a
        // numeric field.
        for (String input : new String[]{"1,2,3,4,5,6,admob", "x,2,3,4,5,6,admob,unit", "1,2,3, ,5,6,admob,unit",
                "1,2,3,x,5,6,admob,unit", "1,2,3,4,5, ,admob,unit"}) {
            aircraft line = new aircraft(input);
            assertEquals(0, line.limit);
            assertEquals(0, line.period);
            assertEquals("", line.category);
            assertEquals("", line.label);
        }
    }
}
