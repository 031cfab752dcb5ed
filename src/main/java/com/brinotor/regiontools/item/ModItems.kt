/*
 * Holds one shared REGION_WAND; register() files it in class_7923.field_41178 under
 * RegionToolsMod.id("region_wand"), and createWandStack() wraps that instance in a new class_1799.
 */
package com.brinotor.regiontools.item

import com.brinotor.regiontools.RegionToolsMod
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_7923

object ModItems {
    val REGION_WAND: class_1792 = RegionWandItem(class_1792.class_1793().method_7889(1))

    fun register() {
        class_2378.method_10230(class_7923.field_41178, RegionToolsMod.id("region_wand"), REGION_WAND)
    }

    fun createWandStack(): class_1799 = class_1799(REGION_WAND)
}
