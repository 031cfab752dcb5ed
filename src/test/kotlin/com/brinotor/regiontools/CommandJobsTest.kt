/*
 * Runs the /wp command tree end to end: session() and region() feed text lines to the example host
 * and return all that was printed, and the tests check that output by substring or count it
 * exactly with occurrences(). Replies to a command come back as "name <- text", with "error:"
 * after the arrow when the command fails. The restart test passes one temporary folder to two
 * sessions, so the second host reads what the first one saved in stop().
 */
package com.brinotor.regiontools

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CommandJobsTest {
    @Test
    fun `wp, wp help and wp h show the help`() {
        val out = session("console /wp", "console /wp help", "console /wp h")
        // Each of the three forms must print the header, so the count is exactly 3.
        assertEquals(3, out.occurrences("console <- [WorldProtector] WorldProtector commands:"))
        assertEquals(3, out.occurrences("Flags: block_break, block_place, interact"))
    }

    @Test
    fun `wp wand fills the inventory, then drops, and is refused to the console`() {
        // The test expects the first 36 grants to fit in the inventory and the 37th to be dropped,
        // which gives 37 grant messages but only one drop.
        val out = session("Steve joins op", *Array(37) { "Steve /wp w" }, "console /wp wand")
        assertEquals(37, out.occurrences("Steve <- [WorldProtector] Region wand has been granted."))
        assertEquals(1, out.occurrences("Steve drops 1 regiontools:region_wand"))
        assertContains(out, "console <- error: [WorldProtector] This command can only be used by a player.")
    }

    @Test
    fun `wp create reports each missing part, a bad or taken name, and sorts the corners`() {
        // Trace: "a.b" fails the mod's name rule, although the dispatcher's word type accepts the
        // dot. "c x" before any wand gives no selection. Steve then has only position 2 and Alex
        // only position 1. A nether position 1 against an overworld position 2 is refused.
        // Position 1 at 9 70 9 with position 2 at 0 64 0 prints sorted bounds, and "SPAWN"
        // collides with "Spawn" regardless of case.
        val out = session(
            "Steve joins op", "Alex joins op", "Steve /wp create a.b", "Steve /wp c x",
            "Steve /wp wand", "Steve right 0 64 0 up", "Steve /wp c x",
            "Alex /wp wand", "Alex left 1 64 1", "Alex /wp c x",
            "Steve tp 0 65 0 minecraft:the_nether", "Steve left 9 70 9", "Steve /wp c x",
            "Steve tp 0 65 0 minecraft:overworld", "Steve left 9 70 9", "Steve /wp c Spawn", "Steve /wp c SPAWN",
        )
        assertContains(out, "Steve <- error: [WorldProtector] Invalid name. Allowed: a-z, A-Z, 0-9, _ and -.")
        assertContains(out, "No selection found. Use /wp wand first.")
        assertContains(out, "Steve <- error: [WorldProtector] Position 1 is missing.")
        assertContains(out, "Alex <- error: [WorldProtector] Position 2 is missing.")
        assertContains(out, "Position 1 and Position 2 are in different dimensions.")
        assertContains(out, "Region 'Spawn' created in minecraft:overworld [0, 64, 0] -> [9, 70, 9]")
        assertContains(out, "A region with that name already exists.")
    }

    @Test
    fun `wp delete removes a region by any case, once`() {
        // "d R" deletes region r whatever the case, and the message echoes the typed name. The
        // later "del r" and "info r" then both miss, so the count is 2.
        val out = region("pvp", "Steve /wp d R", "Steve /wp del r", "console /wp info r")
        assertContains(out, "Region 'R' was deleted.")
        assertEquals(2, out.occurrences("error: [WorldProtector] Region 'r' was not found."))
    }

    @Test
    fun `wp list sorts by case-folded name and shows disabled flags`() {
        assertContains(session("console /wp l"), "console <- [WorldProtector] No regions are currently defined.")
        // Region Z spans 20 64 20 to 21 64 21. The list compares case-folded names, so "r" comes
        // before "z", whereas a plain ordinal sort would put uppercase "Z" first.
        val out = region("break", "Steve /wp wand", "Steve left 20 64 20", "Steve right 21 64 21 up", "Steve /wp c Z", "console /wp ls")
        assertContains(out, "Regions (2):")
        val first = out.indexOf("- r [minecraft:overworld] [0, 64, 0] -> [9, 70, 9] disabled={block_break}")
        val second = out.indexOf("- Z [minecraft:overworld] [20, 64, 20] -> [21, 64, 21] disabled={none}")
        assertTrue(first in 0 until second, out)
    }

    @Test
    fun `wp info, wp i and a bare name show a region`() {
        val out = region("break", "console /wp info R", "console /wp i r", "console /wp r", "console /wp nope")
        assertEquals(3, out.occurrences("console <- [WorldProtector] Dimension: minecraft:overworld"))
        assertEquals(3, out.occurrences("Bounds: [0, 64, 0] -> [9, 70, 9]"))
        // Bounds are inclusive: 10 × 7 × 10 = 700 blocks for 0..9, 64..70 and 0..9.
        assertEquals(3, out.occurrences("Volume: 700 blocks"))
        assertEquals(3, out.occurrences("Disabled flags: block_break"))
        assertContains(out, "Region 'nope' was not found.")
    }

    @Test
    fun `wp where names the regions at the player and the smallest one`() {
        // Region inner (2 64 2 to 3 66 3) lies inside r. At 2.5 65 2.5 the player is in both
        // regions, the position is printed floored to 2, 65, 2, and the smaller region is the
        // primary one.
        val out = region(
            "pvp", "Steve /wp wand", "Steve left 2 64 2", "Steve right 3 66 3 up", "Steve /wp c inner",
            "Steve tp 2.5 65 2.5", "Steve /wp where", "Steve tp 50 65 50", "Steve /wp where",
        )
        assertContains(out, "You are in 2 region(s). Position: 2, 65, 2")
        assertContains(out, "Primary region: inner | blocked flags: none")
        assertContains(out, "You are not inside any region. Position: 50, 65, 50")
    }

    @Test
    fun `wp flag takes keys, aliases and all, and reports unknown flags and regions`() {
        // Setup lowers fall_damage through the name "Fall-Damage". "break" is taken as block_break
        // and "R" as region r, while the unknown region "ghost" fails twice, once for pvp and once
        // for all.
        val out = region(
            "Fall-Damage", "Steve /wp f R break false", "Steve /wp flag r nope false",
            "Steve /wp flag ghost pvp false", "Steve /wp f ghost all false", "console /wp i r",
        )
        assertContains(out, "Flag 'fall_damage' in region 'r' has been set to false.")
        assertContains(out, "Flag 'block_break' in region 'r' has been set to false.")
        assertContains(out, "Unknown flag 'nope'. Allowed flags: all, block_break, block_place, interact,")
        assertEquals(2, out.occurrences("Region 'ghost' was not found."))
        assertContains(out, "Disabled flags: block_break, fall_damage")

        // "All" matches the all flag regardless of case and sets every flag back to true.
        val all = region("all", "console /wp i r", "Steve /wp f r All true", "console /wp i r")
        assertContains(all, "All flags in region 'r' have been set to false.")
        assertContains(all, "Disabled flags: block_break, block_place, interact, item_use, entity_interact,")
        assertContains(all, "All flags in region 'r' have been set to true.")
        assertContains(all, "Disabled flags: none")
    }

    @Test
    fun `wp test switches an admin's bypass off and on again`() {
        // Steve is an admin, so the break at 1 64 1 is bypassed. Test mode removes the bypass
        // until it is cancelled, and repeating either command only reports the current state.
        val out = region(
            "break", "Steve left 1 64 1", "Steve /wp test", "Steve /wp t", "Steve left 2 64 2",
            "Steve /wp test cancel", "Steve /wp t cancel", "Steve left 3 64 3",
        )
        assertContains(out, "Region test mode enabled.")
        assertContains(out, "Region test mode is already enabled.")
        assertContains(out, "Region test mode disabled. Your admin bypass is active again.")
        assertContains(out, "Region test mode was not enabled.")
        assertContains(out, "block at 1 64 1 broken")
        assertContains(out, "break at 2 64 2 refused")
        assertContains(out, "block at 3 64 3 broken")
    }

    @Test
    fun `tab completes region names and flags`() {
        // Completion matches the stored name "r" from "R" and also for a bare name, so
        // "completions: r" appears exactly twice. Of the flags, only "all" starts with "a".
        val out = region("pvp", "Steve tab /wp info R", "Steve tab /wp r", "Steve tab /wp f r fi", "Steve tab /wp flag r a")
        assertEquals(2, out.occurrences("completions: r\n"))
        assertContains(out, "completions: fire_damage\n")
        assertContains(out, "completions: all\n")
    }

    @Test
    fun `below permission level 2 wp is an unknown command`() {
        // At level 0 the requirement hides wp from both parsing and completion, so "tab /w" gives
        // an empty list.
        val out = session("Alex joins", "Alex /wp", "Alex /wp list", "Alex tab /w")
        assertEquals(2, out.occurrences("Alex <- error: Unknown or incomplete command"))
        assertContains(out, "completions: \n")
        assertFalse("WorldProtector" in out)
    }

    @Test
    fun `regions and flags are back after a restart`() {
        val folder = Files.createTempDirectory("world").toFile()
        session(
            "Steve joins op", "Steve /wp wand", "Steve left 0 64 0", "Steve right 9 70 9 up",
            "Steve /wp create spawn", "Steve /wp flag spawn break false", folder = folder,
        )
        // Alex is no admin, so the flag read back from the saved folder refuses the break.
        val out = session("console /wp list", "Alex joins", "Alex left 1 64 1", folder = folder)
        assertContains(out, "- spawn [minecraft:overworld] [0, 64, 0] -> [9, 70, 9] disabled={block_break}")
        assertContains(out, "break at 1 64 1 refused")
    }
}
