package com.brinotor.regiontools.service

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object ProtectionBypassTestService {
    // Players listed here have test mode on, so their protection bypass is switched off
    private val disabledBypassPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()

    /**
     * Returns false when test mode was already on; disableForPlayer likewise returns false when
     * already off.
     */
    fun enableForPlayer(playerId: UUID): Boolean = disabledBypassPlayers.add(playerId)

    fun disableForPlayer(playerId: UUID): Boolean = disabledBypassPlayers.remove(playerId)

    fun isEnabledForPlayer(playerId: UUID): Boolean = playerId in disabledBypassPlayers
}
