/*
 * Keeps regions in the server's RegionPersistentState map, keyed by lowercased name, and serves
 * create, delete, lookup, flag and position queries from that map. Creation runs its checks in a
 * fixed order and returns the first failure as a CreateRegionResult case. Each mutating call
 * changes the map or a region and then calls method_80 on the state. Position queries keep the
 * regions that contain the position, and the one with the smallest volume decides the flags.
 */
package com.brinotor.regiontools.service

import com.brinotor.regiontools.model.Region
import com.brinotor.regiontools.model.RegionFlag
import com.brinotor.regiontools.persistence.RegionPersistentState
import com.brinotor.regiontools.selection.PlayerSelection
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer
import java.util.Locale

object RegionService {
    /**
     * There is one case per outcome of createRegion, and only Success carries the created region.
     */
    sealed class CreateRegionResult {
        data class Success(val region: Region) : CreateRegionResult()
        object InvalidName : CreateRegionResult()
        object MissingSelection : CreateRegionResult()
        object MissingPos1 : CreateRegionResult()
        object MissingPos2 : CreateRegionResult()
        object DifferentDimensions : CreateRegionResult()
        object NameAlreadyExists : CreateRegionResult()
    }

    private fun state(server: MinecraftServer): RegionPersistentState = RegionPersistentState.get(server)

    /**
     * Keys are lowercased with the root locale so lookups ignore case: "Spawn" and "SPAWN" both
     * map to "spawn", while the Region keeps the name as typed.
     */
    private fun normalizeName(name: String): String = name.lowercase(Locale.ROOT)

    fun createRegion(server: MinecraftServer, name: String, selection: PlayerSelection?): CreateRegionResult {
        if (!isValidName(name)) {
            return CreateRegionResult.InvalidName
        }
        if (selection == null) {
            return CreateRegionResult.MissingSelection
        }

        val pos1 = selection.pos1 ?: return CreateRegionResult.MissingPos1
        val pos2 = selection.pos2 ?: return CreateRegionResult.MissingPos2

        if (pos1.dimension != pos2.dimension) {
            return CreateRegionResult.DifferentDimensions
        }

        val normalizedName = normalizeName(name)
        val state = state(server)
        // The duplicate check uses the normalized key, so a name that differs only in case is
        // rejected.
        if (state.regions.containsKey(normalizedName)) {
            return CreateRegionResult.NameAlreadyExists
        }

        val region = Region.fromPoints(
            name = name,
            dimension = pos1.dimension,
            pos1 = pos1.blockPos,
            pos2 = pos2.blockPos
        )
        state.regions[normalizedName] = region
        state.method_80()

        return CreateRegionResult.Success(region)
    }

    fun deleteRegion(server: MinecraftServer, name: String): Boolean {
        val state = state(server)
        // remove returns null when no key matched, which gives false without calling method_80.
        val removed = state.regions.remove(normalizeName(name))
        if (removed != null) {
            state.method_80()
            return true
        }
        return false
    }

    fun listRegions(server: MinecraftServer): List<Region> {
        return state(server).regions.values.sortedBy { it.name.lowercase(Locale.ROOT) }
    }

    fun getRegion(server: MinecraftServer, name: String): Region? {
        return state(server).regions[normalizeName(name)]
    }

    fun setFlag(server: MinecraftServer, regionName: String, flag: RegionFlag, value: Boolean): Region? {
        val state = state(server)
        val region = state.regions[normalizeName(regionName)] ?: return null
        region.setFlag(flag, value)
        state.method_80()
        return region
    }

    fun setAllFlags(server: MinecraftServer, regionName: String, value: Boolean): Region? {
        val state = state(server)
        val region = state.regions[normalizeName(regionName)] ?: return null
        RegionFlag.entries.forEach { flag ->
            region.setFlag(flag, value)
        }
        state.method_80()
        return region
    }

    fun findContainingRegions(world: class_3218, pos: class_2338): List<Region> {
        // Every stored region is scanned and tested against this identifier string and the
        // position.
        val dimensionId = world.method_27983().method_29177().toString()
        val server = world.method_8503()
        return state(server).regions.values.filter { it.contains(pos, dimensionId) }
    }

    fun findPrimaryRegion(world: class_3218, pos: class_2338): Region? {
        // Among overlapping regions the smallest volume wins, so a region of 10 blocks inside one
        // of 1000 blocks governs that position; ties keep the first one found, and no match gives
        // null.
        return findContainingRegions(world, pos).minByOrNull { it.volume() }
    }

    fun findBlockingRegion(world: class_3218, pos: class_2338, flag: RegionFlag): Region? {
        val region = findPrimaryRegion(world, pos) ?: return null
        // Only the primary region's flag counts: if it allows the flag, an enclosing region that
        // denies it does not block.
        return if (region.isFlagAllowed(flag)) null else region
    }

    fun isValidName(name: String): Boolean {
        if (name.isBlank()) return false
        // Accepts only ASCII letters, digits, underscore and hyphen, so "my-zone_2" passes and "my
        // zone" fails.
        return Regex("^[a-zA-Z0-9_-]+$").matches(name)
    }
}
