// Stand-in for Fabric API's events (not the real library): listeners in order of registration
// and an invoker that asks them all.
package net.fabricmc.fabric.api.event

import net.minecraft.class_1269

/** An event; its invoker is made from the listeners registered so far. */
class Event<T>(private val invokerOf: (List<T>) -> T) {
    private val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }

    fun invoker(): T = invokerOf(listeners.toList())

    companion object {
        /** The first answer that is not PASS, else PASS. */
        fun <T> firstNotPass(listeners: List<T>, ask: (T) -> class_1269): class_1269 =
            listeners.asSequence().map(ask).firstOrNull { it != class_1269.field_5811 } ?: class_1269.field_5811
    }
}
