/*
 * Tests the region wand: left and right clicks set positions 1 and 2 together with their dimension
 * for admins, and the tick-driven preview prints particles only to wand holders in the selection's
 * dimension.
 */
package com.brinotor.regiontools

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class WandJobsTest {
    @Test
    fun `left-click with the wand sets position 1 with its dimension, and needs permission`() {
        val out = session(
            "Steve joins op", "Alex joins", "Steve /wp wand", "Steve tp 0 65 0 minecraft:the_nether",
            "Steve left 10 64 -3", "Alex hold regiontools:region_wand", "Alex left 1 64 1",
        )
        assertContains(out, "Steve <- [WorldProtector] Position 1 set to 10, 64, -3 in minecraft:the_nether")
        assertContains(out, "Alex <- [WorldProtector] You do not have permission to use the region wand.")
        // Alex, who is no admin, gets a permission message, and none of the clicks breaks a block.
        assertFalse("broken" in out)
    }

    @Test
    fun `right-click with the wand sets position 2`() {
        val out = session("Steve joins op", "Steve /wp wand", "Steve right 9 70 9 up")
        assertContains(out, "Steve <- [WorldProtector] Position 2 set to 9, 70, 9 in minecraft:overworld")
    }

    @Test
    fun `the preview shows markers and outline every 10 ticks to wand holders in that dimension`() {
        // Alex has a selection but holds nothing. Steve still counts as holding the wand after
        // moving it to his off hand, and the second round of 10 ticks, after his move to the
        // nether, shows nothing, so each marker appears once.
        val out = session(
            "Steve joins op", "Alex joins op", "Alex /wp wand", "Alex left 0 64 0", "Alex hold empty",
            "Steve /wp wand", "Steve left 0 64 0", "Steve right 2 64 2 up", "Steve swap",
            "tick 10", "Steve tp 0 65 0 minecraft:the_nether", "tick 10",
        )
        // Corner markers sit at block centre plus 1.1 in y: 0 64 0 gives 0.5 65.1 0.5.
        assertEquals(1, out.occurrences("Steve sees 3 x field_11211 at 0.5 65.1 0.5"))
        assertEquals(1, out.occurrences("Steve sees 3 x field_11240 at 2.5 65.1 2.5"))
        assertContains(out, "Steve sees 1 x field_11207 at 1.5 64.5 2.5")
        assertFalse("Alex sees" in out)
    }

    @Test
    fun `the preview samples a long edge by steps and reaches its far end`() {
        val out = session("Steve joins op", "Steve /wp wand", "Steve left 0 64 0", "Steve right 99 64 0 up", "tick 10")
        assertContains(out, "field_11207 at 4.5 64.5 0.5")
        // The far corner: four times as the last sample of the long edges, which coincide in this
        // flat box, and four more from the one-block edges.
        assertEquals(8, out.occurrences("field_11207 at 99.5 64.5 0.5"))
        // 4.5 is sampled but 1.5 is not, so the outline is not drawn block by block.
        assertFalse("field_11207 at 1.5 64.5 0.5" in out)
    }
}
