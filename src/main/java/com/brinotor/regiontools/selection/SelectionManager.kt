/*
 * Tracks each player's in-progress selection in a concurrent map keyed by player id. Setting
 * either corner creates an empty selection on first use, so a selection can hold just one corner.
 * After clear removes the entry, getSelection returns null.
 */
package com.brinotor.regiontools.selection

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SelectionManager {
    private val selections = ConcurrentHashMap<UUID, PlayerSelection>()

    fun setPos1(playerId: UUID, point: SelectionPoint) {
        val selection = selections.computeIfAbsent(playerId) { PlayerSelection() }
        selection.pos1 = point
    }

    fun setPos2(playerId: UUID, point: SelectionPoint) {
        val selection = selections.computeIfAbsent(playerId) { PlayerSelection() }
        selection.pos2 = point
    }

    fun getSelection(playerId: UUID): PlayerSelection? = selections[playerId]

    fun clear(playerId: UUID) {
        selections.remove(playerId)
    }
}
