// Stand-in for Minecraft 1.20.1's server (not the real game): the overworld, nether and end, the
// players, the command dispatcher and the world folder where the worlds' states are saved.
package net.minecraft.server

import com.mojang.brigadier.CommandDispatcher
import net.minecraft.class_1937
import net.minecraft.class_2168
import net.minecraft.class_26
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3324
import net.minecraft.class_5321
import java.io.File

class MinecraftServer(folder: File) {
    val dispatcher = CommandDispatcher<class_2168>()
    private val playerManager = class_3324()

    /** The worlds by dimension id; only the overworld keeps its data in the folder's own data/. */
    val worlds: Map<String, class_3218> = listOf("overworld", "the_nether", "the_end").associate { path ->
        val id = class_2960("minecraft", path)
        val dataFolder = if (path == "overworld") File(folder, "data") else File(folder, "dimensions/minecraft/$path/data")
        id.toString() to class_3218(this, class_5321<class_1937>(id), class_26(dataFolder))
    }

    fun method_30002(): class_3218 = worlds.getValue("minecraft:overworld")

    fun method_3760(): class_3324 = playerManager

    /** Saves every world's dirty states. */
    fun save() = worlds.values.forEach { it.method_17983().save() }
}
