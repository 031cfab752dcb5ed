/*
 * Checks a fixed permission level of 2 for region commands, wand use and protection bypass; bypass
 * also requires the player's ID to be absent from ProtectionBypassTestService's test-mode set.
 */
package com.brinotor.regiontools.service

import net.minecraft.class_2168
import net.minecraft.class_3222

object PermissionService {
    private const val ADMIN_PERMISSION_LEVEL = 2

    fun canManageRegions(source: class_2168): Boolean = source.method_9259(ADMIN_PERMISSION_LEVEL)

    fun canUseWand(player: class_3222): Boolean = player.method_5687(ADMIN_PERMISSION_LEVEL)

    fun hasProtectionBypass(player: class_3222): Boolean {
        if (!player.method_5687(ADMIN_PERMISSION_LEVEL)) return false
        // Admins in protection test mode are treated like regular players
        return !ProtectionBypassTestService.isEnabledForPlayer(player.method_5667())
    }
}
