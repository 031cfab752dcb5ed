/*
 * Enforces region flags on server-side player actions and damage, and turns wand clicks into
 * selection corners. register hooks each Fabric callback to a private handler. The handlers let
 * non-server cases through, let wand holders and bypass players through where they check for them,
 * and then ask RegionService.findBlockingRegion for a region denying the relevant flag at a
 * position. A denial sends the player a ModTexts error naming that region and returns
 * class_1269.field_5814, false or class_1271.method_22431. Untouched cases return
 * class_1269.field_5811, true or class_1271.method_22430.
 */
package com.brinotor.regiontools.event

import com.brinotor.regiontools.item.ModItems
import com.brinotor.regiontools.model.RegionFlag
import com.brinotor.regiontools.selection.SelectionManager
import com.brinotor.regiontools.selection.SelectionPoint
import com.brinotor.regiontools.service.PermissionService
import com.brinotor.regiontools.service.RegionService
import com.brinotor.regiontools.util.ModTexts
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_8103
import net.minecraft.class_8111

object RegionEventHandlers {
    /**
     * Meant to run once during initialization: every call adds another listener to each event, so
     * calling it again would duplicate both the checks and the error messages.
     */
    fun register() {
        // Left-clicking a block is only used for the wand here, and break protection lives in the
        // BEFORE hook below, so attacks made with other items pass straight through.
        AttackBlockCallback.EVENT.register { player, world, _, pos, _ ->
            onAttackBlock(player, world, pos)
        }

        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            onUseBlock(player, world, hand, hitResult)
        }

        UseItemCallback.EVENT.register { player, world, hand ->
            onUseItem(player, world, hand)
        }

        // Entities are reduced to their method_24515() block position, so flags are looked up the
        // same way as for blocks.
        UseEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            onUseEntity(player, world, hand, entity.method_24515())
        }

        // Whether the target is a class_3222 is worked out here, because onAttackEntity only
        // receives a position.
        AttackEntityCallback.EVENT.register { player, world, hand, entity, _ ->
            onAttackEntity(player, world, hand, entity.method_24515(), entity is class_3222)
        }

        PlayerBlockBreakEvents.BEFORE.register { world, player, pos, _, _ ->
            onBlockBreak(world, player, pos)
        }

        // Returning false cancels the damage. Outbound checks on the attacker run first, then
        // incoming checks on the target player, and the first denial wins.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, _ ->
            val attackerPlayer = source.method_5529() as? class_3222
            val targetPlayer = entity as? class_3222
            // Damage in a world that is not a class_3218 is always allowed.
            val world = entity.method_37908() as? class_3218 ?: return@register true

            // Outbound restrictions apply to attacking players without bypass.
            if (attackerPlayer != null && !PermissionService.hasProtectionBypass(attackerPlayer)) {
                if (targetPlayer != null) {
                    val targetBlocked = RegionService.findBlockingRegion(targetPlayer.method_51469(), targetPlayer.method_24515(), RegionFlag.PVP)
                    val attackerBlocked = RegionService.findBlockingRegion(attackerPlayer.method_51469(), attackerPlayer.method_24515(), RegionFlag.PVP)
                    // The target's region takes precedence, so when both players stand in
                    // PvP-denying regions the message names the target's region. Either side alone
                    // is enough to cancel the hit.
                    val blockedRegion = targetBlocked ?: attackerBlocked

                    if (blockedRegion != null) {
                        ModTexts.error(attackerPlayer, "PvP is disabled in region '${blockedRegion.name}'.")
                        return@register false
                    }
                } else {
                    // Non-player targets are checked against ENTITY_DAMAGE at their own position
                    // and at the attacker's position, so a player standing in a protected region
                    // cannot damage mobs outside it either.
                    val pos = entity.method_24515()
                    val targetBlocked = RegionService.findBlockingRegion(world, pos, RegionFlag.ENTITY_DAMAGE)
                    val attackerBlocked = RegionService.findBlockingRegion(attackerPlayer.method_51469(), attackerPlayer.method_24515(), RegionFlag.ENTITY_DAMAGE)
                    val blockedRegion = targetBlocked ?: attackerBlocked

                    if (blockedRegion != null) {
                        ModTexts.error(attackerPlayer, "Entity damage is disabled in region '${blockedRegion.name}'.")
                        return@register false
                    }
                }
            }

            // Only players are protected from incoming damage: a non-player target that passed the
            // outbound checks takes the damage.
            if (targetPlayer == null) {
                return@register true
            }

            // Incoming damage restrictions apply to target players without bypass.
            if (PermissionService.hasProtectionBypass(targetPlayer)) {
                return@register true
            }

            // An attacking entity that is not a class_3222 counts as a mob. Each check returns on
            // its first match, so a source that fits several flags, such as a projectile from a
            // mob, is judged by the first flag whose region denies it, and only that message is
            // sent.
            if (source.method_5529() != null && source.method_5529() !is class_3222) {
                if (isBlockedByFlag(targetPlayer, RegionFlag.MOB_DAMAGE, "Mob damage is disabled")) {
                    return@register false
                }
            }

            // The remaining checks match the source against fixed class_8111 keys and class_8103
            // tags, and isBlockedByFlag looks each flag up at the target player's own position.
            if (source.method_49708(class_8111.field_42345)
                && isBlockedByFlag(targetPlayer, RegionFlag.FALL_DAMAGE, "Fall damage is disabled")
            ) {
                return@register false
            }

            if (source.method_48789(class_8103.field_42246)
                && isBlockedByFlag(targetPlayer, RegionFlag.FIRE_DAMAGE, "Fire damage is disabled")
            ) {
                return@register false
            }

            if (source.method_49708(class_8111.field_42342)
                && isBlockedByFlag(targetPlayer, RegionFlag.DROWNING_DAMAGE, "Drowning damage is disabled")
            ) {
                return@register false
            }

            if (source.method_48789(class_8103.field_42249)
                && isBlockedByFlag(targetPlayer, RegionFlag.EXPLOSION_DAMAGE, "Explosion damage is disabled")
            ) {
                return@register false
            }

            if (source.method_48789(class_8103.field_42247)
                && isBlockedByFlag(targetPlayer, RegionFlag.PROJECTILE_DAMAGE, "Projectile damage is disabled")
            ) {
                return@register false
            }

            if (source.method_49708(class_8111.field_42343)
                && isBlockedByFlag(targetPlayer, RegionFlag.STARVATION_DAMAGE, "Starvation damage is disabled")
            ) {
                return@register false
            }

            true
        }
    }

    /**
     * Records the first selection corner when the stack from method_6047() is the wand, ignoring
     * the hand the callback reports. Returns class_1269.field_5814 when wand permission is
     * missing, class_1269.field_5812 once the corner is stored, and class_1269.field_5811 for
     * everything else.
     */
    private fun onAttackBlock(
        player: class_1657,
        world: class_1937,
        pos: class_2338,
    ): class_1269 {
        if (world.field_9236) {
            return class_1269.field_5811
        }

        val serverPlayer = player as? class_3222 ?: return class_1269.field_5811
        val stack = serverPlayer.method_6047()

        if (stack.method_7909() != ModItems.REGION_WAND) {
            return class_1269.field_5811
        }

        if (!PermissionService.canUseWand(serverPlayer)) {
            ModTexts.error(serverPlayer, "You do not have permission to use the region wand.")
            return class_1269.field_5814
        }

        val serverWorld = world as class_3218
        // The corner is stored under the player's method_5667() value, together with the world's
        // identifier as a string and the clicked position.
        SelectionManager.setPos1(
            serverPlayer.method_5667(),
            SelectionPoint(serverWorld.method_27983().method_29177().toString(), pos.method_10062()),
        )
        ModTexts.success(
            serverPlayer,
            "Position 1 set to ${formatPos(pos)} in ${serverWorld.method_27983().method_29177()}",
        )
        return class_1269.field_5812
    }

    /**
     * The wand branch sets the second corner and returns before any protection check, so wand
     * users are never blocked here. For everyone else the checks run in this order: ITEM_USE for
     * non-empty stacks whose item is not a class_1747, BLOCK_PLACE for class_1747 items, then
     * INTERACT for every stack, including an empty one.
     */
    private fun onUseBlock(
        player: class_1657,
        world: class_1937,
        hand: class_1268,
        hitResult: class_3965,
    ): class_1269 {
        if (world.field_9236) {
            return class_1269.field_5811
        }

        val serverPlayer = player as? class_3222 ?: return class_1269.field_5811
        val serverWorld = world as? class_3218 ?: return class_1269.field_5811
        val heldStack = serverPlayer.method_5998(hand)
        val clickedPos = hitResult.method_17777()

        if (heldStack.method_7909() == ModItems.REGION_WAND) {
            if (!PermissionService.canUseWand(serverPlayer)) {
                ModTexts.error(serverPlayer, "You do not have permission to use the region wand.")
                return class_1269.field_5814
            }

            SelectionManager.setPos2(
                serverPlayer.method_5667(),
                SelectionPoint(serverWorld.method_27983().method_29177().toString(), clickedPos.method_10062()),
            )
            ModTexts.success(serverPlayer, "Position 2 set to ${formatPos(clickedPos)} in ${serverWorld.method_27983().method_29177()}")
            return class_1269.field_5812
        }

        if (PermissionService.hasProtectionBypass(serverPlayer)) {
            return class_1269.field_5811
        }

        if (!heldStack.method_7960() && heldStack.method_7909() !is class_1747) {
            val blockedItemUseRegion = RegionService.findBlockingRegion(serverWorld, clickedPos, RegionFlag.ITEM_USE)
            if (blockedItemUseRegion != null) {
                ModTexts.error(serverPlayer, "Item use is disabled in region '${blockedItemUseRegion.name}'.")
                return class_1269.field_5814
            }
        }

        if (heldStack.method_7909() is class_1747) {
            val clickedState = serverWorld.method_8320(clickedPos)
            // Placement is checked where the block would land: the clicked position itself when
            // clickedState.method_45474() is true, otherwise the neighbour one step along
            // hitResult.method_17780(). For example, clicking a block at 0, 64, 0 whose state
            // fails that test checks the adjacent block instead, so a region whose edge is the
            // clicked block does not deny placing just outside it.
            val placePos = if (clickedState.method_45474()) clickedPos else clickedPos.method_10093(hitResult.method_17780())
            val blockedRegion = RegionService.findBlockingRegion(serverWorld, placePos, RegionFlag.BLOCK_PLACE)
            if (blockedRegion != null) {
                ModTexts.error(serverPlayer, "Block placing is disabled in region '${blockedRegion.name}'.")
                return class_1269.field_5814
            }
        }

        // INTERACT is still checked at the clicked block after a placement passes, so placing
        // against a block inside an INTERACT-denying region is refused even when the new block
        // would sit outside it.
        val blockedInteractRegion = RegionService.findBlockingRegion(serverWorld, clickedPos, RegionFlag.INTERACT)
        if (blockedInteractRegion != null) {
            ModTexts.error(serverPlayer, "Block interaction is disabled in region '${blockedInteractRegion.name}'.")
            return class_1269.field_5814
        }

        return class_1269.field_5811
    }

    /**
     * Unlike the block and entity hooks, this handler looks up ITEM_USE at the player's own
     * position, since there is no target. A refusal returns class_1271.method_22431, and every
     * other path returns class_1271.method_22430 with the same stack.
     */
    private fun onUseItem(
        player: class_1657,
        world: class_1937,
        hand: class_1268,
    ): class_1271<class_1799> {
        val stack = player.method_5998(hand)

        if (world.field_9236) {
            return class_1271.method_22430(stack)
        }

        val serverPlayer = player as? class_3222 ?: return class_1271.method_22430(stack)
        val serverWorld = world as? class_3218 ?: return class_1271.method_22430(stack)

        if (PermissionService.hasProtectionBypass(serverPlayer)) {
            return class_1271.method_22430(stack)
        }

        val blockedRegion = RegionService.findBlockingRegion(serverWorld, serverPlayer.method_24515(), RegionFlag.ITEM_USE)
        if (blockedRegion != null) {
            ModTexts.error(serverPlayer, "Item use is disabled in region '${blockedRegion.name}'.")
            return class_1271.method_22431(stack)
        }

        return class_1271.method_22430(stack)
    }

    /**
     * Wand holders return before the bypass check and skip every entity check. Other players with
     * a non-empty stack are first tested for ITEM_USE, then every player is tested for
     * ENTITY_INTERACT, both at the entity's block position.
     */
    private fun onUseEntity(
        player: class_1657,
        world: class_1937,
        hand: class_1268,
        entityPos: class_2338,
    ): class_1269 {
        if (world.field_9236) {
            return class_1269.field_5811
        }

        val serverPlayer = player as? class_3222 ?: return class_1269.field_5811
        val serverWorld = world as? class_3218 ?: return class_1269.field_5811
        val heldStack = serverPlayer.method_5998(hand)
        if (heldStack.method_7909() == ModItems.REGION_WAND) {
            return class_1269.field_5811
        }

        if (PermissionService.hasProtectionBypass(serverPlayer)) {
            return class_1269.field_5811
        }

        if (!heldStack.method_7960()) {
            val blockedItemUseRegion = RegionService.findBlockingRegion(serverWorld, entityPos, RegionFlag.ITEM_USE)
            if (blockedItemUseRegion != null) {
                ModTexts.error(serverPlayer, "Item use is disabled in region '${blockedItemUseRegion.name}'.")
                return class_1269.field_5814
            }
        }

        val blockedRegion = RegionService.findBlockingRegion(serverWorld, entityPos, RegionFlag.ENTITY_INTERACT)
        if (blockedRegion != null) {
            ModTexts.error(serverPlayer, "Entity interaction is disabled in region '${blockedRegion.name}'.")
            return class_1269.field_5814
        }

        return class_1269.field_5811
    }

    /**
     * Checks only non-player targets for ENTITY_DAMAGE at their position and refuses the attack
     * itself, on top of the damage check in ALLOW_DAMAGE. Wand holders and bypass players pass.
     */
    private fun onAttackEntity(
        player: class_1657,
        world: class_1937,
        hand: class_1268,
        entityPos: class_2338,
        targetIsPlayer: Boolean,
    ): class_1269 {
        if (world.field_9236) {
            return class_1269.field_5811
        }

        // Player targets are handled by ALLOW_DAMAGE.
        if (targetIsPlayer) {
            return class_1269.field_5811
        }

        val serverPlayer = player as? class_3222 ?: return class_1269.field_5811
        val serverWorld = world as? class_3218 ?: return class_1269.field_5811
        val heldStack = serverPlayer.method_5998(hand)
        if (heldStack.method_7909() == ModItems.REGION_WAND) {
            return class_1269.field_5811
        }

        if (PermissionService.hasProtectionBypass(serverPlayer)) {
            return class_1269.field_5811
        }

        val blockedRegion = RegionService.findBlockingRegion(serverWorld, entityPos, RegionFlag.ENTITY_DAMAGE)
        if (blockedRegion != null) {
            ModTexts.error(serverPlayer, "Entity damage is disabled in region '${blockedRegion.name}'.")
            return class_1269.field_5814
        }

        return class_1269.field_5811
    }

    /**
     * Returning false cancels the break in PlayerBlockBreakEvents.BEFORE. Non-server players or
     * worlds are allowed through, as are bypass players.
     */
    private fun onBlockBreak(world: class_1937, player: class_1657, pos: class_2338): Boolean {
        val serverPlayer = player as? class_3222 ?: return true
        val serverWorld = world as? class_3218 ?: return true

        if (PermissionService.hasProtectionBypass(serverPlayer)) {
            return true
        }

        val blockedRegion = RegionService.findBlockingRegion(serverWorld, pos, RegionFlag.BLOCK_BREAK)
        if (blockedRegion != null) {
            ModTexts.error(serverPlayer, "Block breaking is disabled in region '${blockedRegion.name}'.")
            return false
        }

        return true
    }

    /**
     * Joins the three coordinates with a comma and a space, so a position at 10, 64, -3 becomes
     * "10, 64, -3".
     */
    private fun formatPos(pos: class_2338): String {
        return "${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}"
    }

    /**
     * Looks the flag up in the target's own world at the target's position. On a denial it sends
     * the message to the damaged player, not the attacker: reason "Fall damage is disabled" with a
     * region named spawn gives "Fall damage is disabled in region 'spawn'."
     */
    private fun isBlockedByFlag(target: class_3222, flag: RegionFlag, reason: String): Boolean {
        val blockedRegion = RegionService.findBlockingRegion(target.method_51469(), target.method_24515(), flag) ?: return false
        ModTexts.error(target, "$reason in region '${blockedRegion.name}'.")
        return true
    }
}
