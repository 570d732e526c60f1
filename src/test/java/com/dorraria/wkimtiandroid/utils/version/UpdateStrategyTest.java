/*
 * Checks UpdateStrategy's action for a site version against the local one: 1 for a newer major or
 * minor part, 2 with isNewVersion set for a newer third part, 0 when only the fourth part differs,
 * 3 when the local version is ahead.
 */
package com.dorraria.wkimtiandroid.utils.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateStrategyTest {
    @Test
    public void majorAndMinorForceThirdOffersNewerLocalIsAnError() {
        assertEquals(1, new UpdateStrategy().getUpdateAction("7.0.0", "6.2.0.210623.d2950571"));
        assertEquals(1, new UpdateStrategy().getUpdateAction("6.3.0", "6.2.0"));
        UpdateStrategy patch = new UpdateStrategy();
        assertEquals(2, patch.getUpdateAction("6.2.1.1", "6.2.0"));
        assertTrue(patch.isNewVersion());
        UpdateStrategy same = new UpdateStrategy();
        assertEquals(0, same.getUpdateAction("6.2.0.999", "6.2.0.1"));
        assertFalse(same.isNewVersion());
        assertEquals(3, new UpdateStrategy().getUpdateAction("6.1.9", "6.2.0"));
        // A site version with fewer parts than the local one, "6.2" against "6.2.0", also gives 3.
        assertEquals(3, new UpdateStrategy().getUpdateAction("6.2", "6.2.0"));
    }
}
