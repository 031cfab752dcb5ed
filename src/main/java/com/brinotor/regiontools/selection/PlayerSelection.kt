/*
 * Holds a player's two selection corners, each null until set.
 */
package com.brinotor.regiontools.selection

data class PlayerSelection(
    var pos1: SelectionPoint? = null,
    var pos2: SelectionPoint? = null,
)
