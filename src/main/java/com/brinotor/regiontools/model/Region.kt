/*
 * Describes a named, inclusive box of integer bounds in one dimension string, with a per-flag
 * allow map. fromPoints and fromNbt sort each axis pair with minOf/maxOf so min never exceeds max,
 * which contains() and volume() rely on. toNbt writes every RegionFlag, and fromNbt reads them
 * back over all-true defaults. The flags map is mutable, and data-class copy() hands the same map
 * reference to the copy.
 */
package com.brinotor.regiontools.model

import net.minecraft.class_2338
import net.minecraft.class_2487

/**
 * The primary constructor does not order bounds, so direct callers must pass min <= max on each
 * axis, as both factories do.
 */
data class Region(
    val name: String,
    val dimension: String,
    val minX: Int,
    val minY: Int,
    val minZ: Int,
    val maxX: Int,
    val maxY: Int,
    val maxZ: Int,
    val flags: MutableMap<RegionFlag, Boolean> = RegionFlag.defaultFlags()
) {
    fun contains(pos: class_2338, dimensionId: String): Boolean {
        if (dimension != dimensionId) {
            return false
        }

        val x = pos.method_10263()
        val y = pos.method_10264()
        val z = pos.method_10260()
        // Both ends are inclusive: bounds of 0..0 on every axis contain exactly the one position
        // at 0,0,0.
        return minX <= x && x <= maxX &&
            minY <= y && y <= maxY &&
            minZ <= z && z <= maxZ
    }

    // Flags missing from the map count as allowed
    fun isFlagAllowed(flag: RegionFlag): Boolean = flags[flag] ?: true

    fun setFlag(flag: RegionFlag, value: Boolean) {
        flags[flag] = value
    }

    fun volume(): Long {
        // Adding 1L widens to Long before multiplying, so inclusive sizes count correctly and
        // large products don't overflow Int; x 0..9, y 0..4, z 0..1 gives 10*5*2 = 100.
        val sizeX = maxX - minX + 1L
        val sizeY = maxY - minY + 1L
        val sizeZ = maxZ - minZ + 1L
        return sizeX * sizeY * sizeZ
    }

    fun toNbt(): class_2487 {
        val nbt = class_2487()
        nbt.method_10582("name", name)
        nbt.method_10582("dimension", dimension)
        nbt.method_10569("min_x", minX)
        nbt.method_10569("min_y", minY)
        nbt.method_10569("min_z", minZ)
        nbt.method_10569("max_x", maxX)
        nbt.method_10569("max_y", maxY)
        nbt.method_10569("max_z", maxZ)

        val flagsNbt = class_2487()
        // Every entry is written, defaults included, so saved data holds an explicit value for
        // each flag.
        RegionFlag.entries.forEach { flag ->
            flagsNbt.method_10556(flag.key, isFlagAllowed(flag))
        }
        nbt.method_10566("flags", flagsNbt)

        return nbt
    }

    companion object {
        /**
         * Corners may arrive in either order; an x of 5 and -3 becomes minX -3, maxX 5.
         */
        fun fromPoints(name: String, dimension: String, pos1: class_2338, pos2: class_2338): Region {
            return Region(
                name = name,
                dimension = dimension,
                minX = minOf(pos1.method_10263(), pos2.method_10263()),
                minY = minOf(pos1.method_10264(), pos2.method_10264()),
                minZ = minOf(pos1.method_10260(), pos2.method_10260()),
                maxX = maxOf(pos1.method_10263(), pos2.method_10263()),
                maxY = maxOf(pos1.method_10264(), pos2.method_10264()),
                maxZ = maxOf(pos1.method_10260(), pos2.method_10260()),
                flags = RegionFlag.defaultFlags()
            )
        }

        fun fromNbt(nbt: class_2487): Region {
            val flagsNbt = nbt.method_10562("flags")
            // Starting from defaults and overwriting only keys present means any flag whose key is
            // absent from the stored compound stays true.
            val flags = RegionFlag.defaultFlags()
            RegionFlag.entries.forEach { flag ->
                if (flagsNbt.method_10545(flag.key)) {
                    flags[flag] = flagsNbt.method_10577(flag.key)
                }
            }

            val rawMinX = nbt.method_10550("min_x")
            val rawMinY = nbt.method_10550("min_y")
            val rawMinZ = nbt.method_10550("min_z")
            val rawMaxX = nbt.method_10550("max_x")
            val rawMaxY = nbt.method_10550("max_y")
            val rawMaxZ = nbt.method_10550("max_z")

            // Re-sorting each pair keeps min <= max even if stored values are swapped.
            return Region(
                name = nbt.method_10558("name"),
                dimension = nbt.method_10558("dimension"),
                minX = minOf(rawMinX, rawMaxX),
                minY = minOf(rawMinY, rawMaxY),
                minZ = minOf(rawMinZ, rawMaxZ),
                maxX = maxOf(rawMinX, rawMaxX),
                maxY = maxOf(rawMinY, rawMaxY),
                maxZ = maxOf(rawMinZ, rawMaxZ),
                flags = flags
            )
        }
    }
}
