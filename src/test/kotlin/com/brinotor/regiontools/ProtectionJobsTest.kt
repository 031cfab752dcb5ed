/*
 * Checks how each region flag refuses or passes player actions. region(flag, ...) sets up admin
 * Steve's region r over 0 64 0 to 9 70 9 with that one flag lowered, and mostly non-admin Alex
 * acts inside and outside it while the host prints each outcome. The last two tests call
 * RegionFlag and Region directly, for flag key normalisation and for a region read back from NBT.
 */
package com.brinotor.regiontools

import com.brinotor.regiontools.model.Region
import com.brinotor.regiontools.model.RegionFlag
import net.minecraft.class_2338
import net.minecraft.class_2487
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class ProtectionJobsTest {
    @Test
    fun `breaking is refused inside a region that blocks it`() {
        // 20 64 20 lies outside r, so that break passes.
        val out = region("break", "Alex left 1 64 1", "Alex left 20 64 20")
        assertContains(out, "Alex <- [WorldProtector] Block breaking is disabled in region 'r'.")
        assertContains(out, "break at 1 64 1 refused")
        assertContains(out, "block at 20 64 20 broken")
    }

    @Test
    fun `only the smallest region at a position decides`() {
        // inner covers 2..3 on x and z at y 64 with all flags allowed. At 2 64 2 it is the smaller
        // region and allows the break, while 5 64 5 lies only in r.
        val out = region(
            "break", "Steve /wp wand", "Steve left 2 64 2", "Steve right 3 64 3 up", "Steve /wp c inner",
            "Alex left 2 64 2", "Alex left 5 64 5",
        )
        assertContains(out, "block at 2 64 2 broken")
        assertContains(out, "break at 5 64 5 refused")
    }

    @Test
    fun `right-click on a block is checked for interaction`() {
        // With an empty hand the click at 1 64 1 is refused; holding an apple at 20 64 20, outside
        // r, the click passes.
        val out = region("interact", "Alex right 1 64 1 up", "Alex hold minecraft:apple", "Alex right 20 64 20 up")
        assertContains(out, "Alex <- [WorldProtector] Block interaction is disabled in region 'r'.")
        assertContains(out, "1 minecraft:apple used on the block at 20 64 20")
    }

    @Test
    fun `item use is checked for plain items only, block items for placing`() {
        val out = region("item_use", "Alex hold minecraft:apple", "Alex right 1 64 1 up", "Alex hold minecraft:stone", "Alex right 2 64 2 up")
        // Only the apple triggers the item_use message, so the count is exactly 1; the stone is
        // placed at 2 65 2 even though item use is lowered.
        assertEquals(1, out.occurrences("Item use is disabled in region 'r'."))
        assertContains(out, "1 minecraft:stone placed at 2 65 2")
    }

    @Test
    fun `placing is checked where the block lands`() {
        // A solid block is placed beside it on the face; air is replaced where it is.
        val out = region("place", "Alex hold minecraft:stone", "Alex right 10 64 5 west", "Alex right 5 71 5 down")
        // 10 64 5 west lands at 9 64 5, inside r, and is refused. 5 71 5 is above r's top at y 70
        // and is placed in place, outside r.
        assertEquals(1, out.occurrences("Alex <- [WorldProtector] Block placing is disabled in region 'r'."))
        assertContains(out, "1 minecraft:stone placed at 5 71 5")
    }

    @Test
    fun `using an item in the air is checked at the player`() {
        val out = region("item_use", "Alex hold minecraft:apple", "Alex use", "Alex tp 50 65 50", "Alex use")
        assertContains(out, "use of 1 minecraft:apple refused")
        // Once Alex has moved to 50 65 50, outside r, the same use passes.
        assertContains(out, "1 minecraft:apple used")
    }

    @Test
    fun `right-clicking an entity checks item use with an item and entity interaction`() {
        // Holding an apple, Alex's interaction at 1 65 1 is refused by item_use. With an empty
        // hand at 2 65 2 it passes, because only entity_interact would stop that.
        val items = region("item_use", "Alex hold minecraft:apple", "Alex interact 1 65 1", "Alex hold empty", "Alex interact 2 65 2")
        assertContains(items, "use of the mob at 1 65 1 refused")
        assertContains(items, "mob at 2 65 2 used")
        val out = region("entity_interact", "Alex interact 1 65 1", "Alex interact 20 65 20")
        assertContains(out, "Entity interaction is disabled in region 'r'.")
        assertContains(out, "mob at 20 65 20 used")
    }

    @Test
    fun `hitting a mob is checked at the mob and at the attacker`() {
        // The mob at 1 65 1 is inside r, so the callback refuses the attack. The mob at 20 65 20
        // passes the callback, but the damage is cancelled while Alex stands in r, so the message
        // appears twice. From 50 65 50 the attack on the mob at 30 65 30 goes through.
        val out = region("entity_damage", "Alex attack 1 65 1", "Alex attack 20 65 20", "Alex tp 50 65 50", "Alex attack 30 65 30")
        assertContains(out, "attack on mob refused")
        assertEquals(2, out.occurrences("Alex <- [WorldProtector] Entity damage is disabled in region 'r'."))
        assertContains(out, "damage to mob cancelled")
        assertContains(out, "mob takes damage")
    }

    @Test
    fun `pvp is refused when either player stands in a region that blocks it`() {
        // Trace: Alex inside with Steve outside is cancelled, Alex outside with Steve inside is
        // cancelled, and both outside lets the damage through.
        val out = region(
            "pvp", "Steve tp 50 65 50", "Alex attack Steve", "Alex tp 60 65 60", "Steve tp 1 65 1",
            "Alex attack Steve", "Steve tp 50 65 50", "Alex attack Steve",
        )
        assertEquals(2, out.occurrences("Alex <- [WorldProtector] PvP is disabled in region 'r'."))
        assertEquals(2, out.occurrences("damage to Steve cancelled"))
        assertContains(out, "Steve takes damage")
    }

    @Test
    fun `each kind of damage to a player is cancelled by its flag, admins bypass`() {
        val kinds = listOf("fall", "fire", "drown", "explosion", "projectile", "starve", "mob")
        // region("all") lowers every flag. Each of the seven hurt kinds must be cancelled for
        // Alex, while admin Steve's fall damage passes.
        val out = region("all", *kinds.map { "Alex hurt $it" }.toTypedArray(), "Steve hurt fall")
        listOf("Fall", "Fire", "Drowning", "Explosion", "Projectile", "Starvation", "Mob").forEach {
            assertContains(out, "Alex <- [WorldProtector] $it damage is disabled in region 'r'.")
        }
        assertEquals(7, out.occurrences("damage to Alex cancelled"))
        assertContains(out, "Steve takes damage")
        assertContains(region("fall_damage", "Alex hurt fire"), "Alex takes damage")
    }

    @Test
    fun `flag names are normalised and unknown ones refused`() {
        // Spaces, case and the alias "BB" are normalised; an unknown key gives null.
        assertEquals(RegionFlag.FALL_DAMAGE, RegionFlag.fromKey("fall damage"))
        assertEquals(RegionFlag.BLOCK_BREAK, RegionFlag.fromKey("BB"))
        assertNull(RegionFlag.fromKey("fly"))
    }

    @Test
    fun `a region read from swapped bounds sorts them, keeps both inclusive and its dimension`() {
        // Built with the corners swapped, 9 70 9 then 0 64 0, and a flags compound with pvp set to
        // false is added before reading the region back.
        val nbt = Region("r", "minecraft:overworld", 9, 70, 9, 0, 64, 0).toNbt()
        nbt.method_10566("flags", class_2487().apply { method_10556("pvp", false) })
        val region = Region.fromNbt(nbt)
        assertEquals(listOf(0, 64, 0, 9, 70, 9), with(region) { listOf(minX, minY, minZ, maxX, maxY, maxZ) })
        assertEquals(700L, region.volume())
        assertTrue(region.contains(class_2338(0, 64, 0), "minecraft:overworld"))
        assertTrue(region.contains(class_2338(9, 70, 9), "minecraft:overworld"))
        // y 71 is one above the inclusive top; 1 65 1 is inside the bounds but in the wrong
        // dimension.
        assertFalse(region.contains(class_2338(9, 71, 9), "minecraft:overworld"))
        assertFalse(region.contains(class_2338(1, 65, 1), "minecraft:the_nether"))
        assertFalse(region.isFlagAllowed(RegionFlag.PVP))
        assertTrue(region.isFlagAllowed(RegionFlag.BLOCK_BREAK))
    }
}
