/*
 * Checks that one session starts the mod through the loader: the item registry then holds the same
 * wand object as ModItems, and the console can run /wp help.
 */
package com.brinotor.regiontools

import com.brinotor.regiontools.item.ModItems
import net.minecraft.class_2960
import net.minecraft.class_7923
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertSame

class StartTest {
    @Test
    fun `the loader starts the mod, which registers the wand and wp`() {
        val out = session("console /wp help")
        assertSame(ModItems.REGION_WAND, class_7923.field_41178.get(class_2960("regiontools", "region_wand")))
        assertContains(out, "console <- [WorldProtector] WorldProtector commands:")
    }
}
