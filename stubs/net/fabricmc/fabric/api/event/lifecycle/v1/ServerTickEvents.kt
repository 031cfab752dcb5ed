// Stand-in for Fabric API's server tick events (not the real library).
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer

object ServerTickEvents {
    /** At the end of each server tick; every listener is called. */
    @JvmField
    val END_SERVER_TICK = Event<EndTick> { listeners -> EndTick { server -> listeners.forEach { it.onEndTick(server) } } }

    fun interface EndTick {
        fun onEndTick(server: MinecraftServer)
    }
}
