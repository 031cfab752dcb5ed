package com.brinotor.regiontools.item

import net.minecraft.class_1792
import net.minecraft.class_1799

/**
 * Its only override is the glint, so every stack of this item glows regardless of its data.
 */
class RegionWandItem(settings: class_1792.class_1793) : class_1792(settings) {
    // Always rendered with the enchantment glint
    override fun method_7886(stack: class_1799): Boolean = true
}
