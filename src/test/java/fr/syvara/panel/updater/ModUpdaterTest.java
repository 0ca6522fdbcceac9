/*
 * Pins down compareSemver. Parts compare as numbers, so 10 beats 9, and missing parts count as 0.
 * A leading v and any -pre or +build suffix are dropped, null equals 0.0.0, and x.y ranks below
 * 0.0.1.
 */
package fr.syvara.panel.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ModUpdaterTest {
    @Test
    void compareSemverComparesNumericallyAndIgnoresSuffixes() {
        assertEquals(1, ModUpdater.compareSemver("1.2.10", "1.2.9"));
        assertEquals(-1, ModUpdater.compareSemver("0.9.9", "1.0.0"));
        assertEquals(1, ModUpdater.compareSemver("2.0", "1.9.9"));
        assertEquals(0, ModUpdater.compareSemver("1.1", "1.1.0"));
        assertEquals(0, ModUpdater.compareSemver("1.0.0-beta.2", "1.0.0"));
        assertEquals(0, ModUpdater.compareSemver("1.0.0+mc26.1", "1.0.0"));
        assertEquals(1, ModUpdater.compareSemver("v1.0.1", "1.0.0"));
        assertEquals(0, ModUpdater.compareSemver(null, "0.0.0"));
        assertEquals(-1, ModUpdater.compareSemver("x.y", "0.0.1"));
    }
}
