/*
 * Keeps named regions in a map keyed by lowercased name and converts them to and from a tag list
 * stored under "regions". Saving writes each region's own tag in map insertion order. Loading
 * rebuilds regions through Region.fromNbt. The companion's get passes this loader, the empty
 * constructor and a fixed storage key to the server's state manager.
 */
package com.brinotor.regiontools.persistence

import com.brinotor.regiontools.model.Region
import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_26
import net.minecraft.server.MinecraftServer

class RegionPersistentState : class_18() {
    val regions: MutableMap<String, Region> = linkedMapOf()

    override fun method_75(nbt: class_2487): class_2487 {
        val regionList = class_2499()
        for (region in regions.values) {
            regionList.add(region.toNbt())
        }
        nbt.method_10566("regions", regionList)
        return nbt
    }

    companion object {
        private const val STORAGE_KEY = "regiontools_regions"

        fun get(server: MinecraftServer): RegionPersistentState {
            val stateManager: class_26 = server.method_30002().method_17983()
            return stateManager.method_17924(::fromNbt, ::RegionPersistentState, STORAGE_KEY)
        }

        fun fromNbt(nbt: class_2487): RegionPersistentState {
            val state = RegionPersistentState()
            // 10 is the compound tag type
            val regionList = nbt.method_10554("regions", 10)
            for (i in 0 until regionList.size) {
                val regionTag = regionList.method_10602(i)
                val region = Region.fromNbt(regionTag)
                // Keys are lowercased, so saved regions whose names differ only in case collapse
                // to one entry, and the later one wins.
                state.regions[region.name.lowercase()] = region
            }
            return state
        }
    }
}
