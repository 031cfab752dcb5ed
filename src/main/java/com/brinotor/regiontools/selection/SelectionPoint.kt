/*
 * Ties a block position to the dimension id string it was picked in.
 */
package com.brinotor.regiontools.selection

import net.minecraft.class_2338

data class SelectionPoint(
    val dimension: String,
    val blockPos: class_2338,
)
