/*
 * Draws particle previews of wand selections for the players who made them. A server end-tick hook
 * counts ticks and, on every tenth tick, runs renderForPlayer for each listed player. Players are
 * skipped if they fail the wand permission check, hold no region wand in either hand, or have no
 * selection. Corner markers and the twelve box edges are drawn only in the player's current
 * dimension, and sampleAxis thins each edge into spaced points.
 */
package com.brinotor.regiontools.selection

import com.brinotor.regiontools.item.ModItems
import com.brinotor.regiontools.service.PermissionService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_2338
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_3222

object SelectionPreviewService {
    private const val PREVIEW_INTERVAL_TICKS = 10
    private const val MAX_SAMPLES_PER_EDGE = 24

    /**
     * One counter is shared by every player's preview; it is only read and written inside the tick
     * callback.
     */
    private var tickCounter = 0

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            tickCounter++
            if (tickCounter < PREVIEW_INTERVAL_TICKS) {
                return@register
            }
            // Resetting once the counter reaches 10 makes rendering run on every tenth tick, about
            // twice a second at 20 ticks per second.
            tickCounter = 0

            for (player in server.method_3760().method_14571()) {
                renderForPlayer(player)
            }
        }
    }

    private fun renderForPlayer(player: class_3222) {
        if (!PermissionService.canUseWand(player)) {
            return
        }

        val holdingWand =
            player.method_6047().method_7909() == ModItems.REGION_WAND ||
                player.method_6079().method_7909() == ModItems.REGION_WAND
        if (!holdingWand) {
            return
        }

        val selection = SelectionManager.getSelection(player.method_5667()) ?: return
        // The dimension id is turned into a string to match the form stored in
        // SelectionPoint.dimension.
        val playerDimension = player.method_51469().method_27983().method_29177().toString()

        val pos1 = selection.pos1
        if (pos1 != null && pos1.dimension == playerDimension) {
            spawnMarker(player, pos1.blockPos, true)
        }

        val pos2 = selection.pos2
        if (pos2 != null && pos2.dimension == playerDimension) {
            spawnMarker(player, pos2.blockPos, false)
        }

        // The box is drawn only when both corners and the player are in one dimension.
        if (pos1 != null && pos2 != null && pos1.dimension == pos2.dimension && pos1.dimension == playerDimension) {
            spawnOutline(player, pos1.blockPos, pos2.blockPos)
        }
    }

    private fun spawnMarker(player: class_3222, pos: class_2338, first: Boolean) {
        val particle = if (first) class_2398.field_11211 else class_2398.field_11240
        // Markers sit centred on the block and 1.1 above its lowest y, just over its top face; the
        // first and second corners use different particles.
        spawnParticle(player, particle, pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5, 3, 0.0)
    }

    private fun spawnOutline(player: class_3222, pos1: class_2338, pos2: class_2338) {
        val minX = min(pos1.method_10263(), pos2.method_10263())
        val minY = min(pos1.method_10264(), pos2.method_10264())
        val minZ = min(pos1.method_10260(), pos2.method_10260())
        val maxX = max(pos1.method_10263(), pos2.method_10263())
        val maxY = max(pos1.method_10264(), pos2.method_10264())
        val maxZ = max(pos1.method_10260(), pos2.method_10260())

        val xSamples = sampleAxis(minX, maxX)
        val ySamples = sampleAxis(minY, maxY)
        val zSamples = sampleAxis(minZ, maxZ)

        // Each sample along an axis lights the four edges parallel to that axis, so corner points
        // are drawn by all three loops.
        for (x in xSamples) {
            spawnEdgePoint(player, x, minY, minZ)
            spawnEdgePoint(player, x, minY, maxZ)
            spawnEdgePoint(player, x, maxY, minZ)
            spawnEdgePoint(player, x, maxY, maxZ)
        }

        for (y in ySamples) {
            spawnEdgePoint(player, minX, y, minZ)
            spawnEdgePoint(player, minX, y, maxZ)
            spawnEdgePoint(player, maxX, y, minZ)
            spawnEdgePoint(player, maxX, y, maxZ)
        }

        for (z in zSamples) {
            spawnEdgePoint(player, minX, minY, z)
            spawnEdgePoint(player, minX, maxY, z)
            spawnEdgePoint(player, maxX, minY, z)
            spawnEdgePoint(player, maxX, maxY, z)
        }
    }

    private fun spawnEdgePoint(player: class_3222, x: Int, y: Int, z: Int) {
        spawnParticle(player, class_2398.field_11207, x + 0.5, y + 0.5, z + 0.5, 1, 0.0)
    }

    /**
     * Returns coordinates from min to max inclusive, with a step of size/24 and at least 1. For
     * 0..49 the step is 2, giving 0, 2, ..., 48, then 49 is appended: 26 values. Spans under 48
     * use step 1 and list every block.
     */
    private fun sampleAxis(min: Int, max: Int): List<Int> {
        if (min == max) {
            return listOf(min)
        }

        val size = abs(max - min)
        val step = max(1, size / MAX_SAMPLES_PER_EDGE)
        val samples = mutableListOf<Int>()
        var current = min
        while (current <= max) {
            samples += current
            current += step
        }
        // Adds the far end when the step skips past it, so each edge reaches both faces of the
        // box.
        if (samples.last() != max) {
            samples += max
        }
        return samples
    }

    private fun spawnParticle(
        player: class_3222,
        particle: class_2394,
        x: Double,
        y: Double,
        z: Double,
        count: Int,
        spread: Double,
    ) {
        // The single spread value is passed for all three axes.
        player.method_51469().method_14166(player, particle, true, x, y, z, count, spread, spread, spread, 0.0)
    }
}
