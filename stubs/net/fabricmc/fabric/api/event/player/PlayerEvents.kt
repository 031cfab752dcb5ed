// Stand-in for Fabric API's player events (not the real library): each invoker stops at the first
// listener that answers other than PASS, or, for BEFORE, at the first false.
package net.fabricmc.fabric.api.event.player

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_3965
import net.minecraft.class_3966

/** Left-click on a block. */
fun interface AttackBlockCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, pos: class_2338, direction: class_2350): class_1269

    companion object {
        @JvmField
        val EVENT = Event<AttackBlockCallback> { listeners ->
            AttackBlockCallback { p, w, h, pos, d -> Event.firstNotPass(listeners) { it.interact(p, w, h, pos, d) } }
        }
    }
}

/** Right-click on a block. */
fun interface UseBlockCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, hitResult: class_3965): class_1269

    companion object {
        @JvmField
        val EVENT = Event<UseBlockCallback> { listeners ->
            UseBlockCallback { p, w, h, hit -> Event.firstNotPass(listeners) { it.interact(p, w, h, hit) } }
        }
    }
}

/** Right-click with an item in the air. */
fun interface UseItemCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268): class_1271<class_1799>

    companion object {
        @JvmField
        val EVENT = Event<UseItemCallback> { listeners ->
            UseItemCallback { p, w, h ->
                listeners.asSequence().map { it.interact(p, w, h) }.firstOrNull { it.result != class_1269.field_5811 }
                    ?: class_1271.method_22430(class_1799.EMPTY)
            }
        }
    }
}

/** Right-click on an entity. */
fun interface UseEntityCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, entity: class_1297, hitResult: class_3966?): class_1269

    companion object {
        @JvmField
        val EVENT = Event<UseEntityCallback> { listeners ->
            UseEntityCallback { p, w, h, e, hit -> Event.firstNotPass(listeners) { it.interact(p, w, h, e, hit) } }
        }
    }
}

/** Left-click on an entity. */
fun interface AttackEntityCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, entity: class_1297, hitResult: class_3966?): class_1269

    companion object {
        @JvmField
        val EVENT = Event<AttackEntityCallback> { listeners ->
            AttackEntityCallback { p, w, h, e, hit -> Event.firstNotPass(listeners) { it.interact(p, w, h, e, hit) } }
        }
    }
}

object PlayerBlockBreakEvents {
    /** Before a block is broken; false cancels the break. */
    @JvmField
    val BEFORE = Event<Before> { listeners ->
        Before { w, p, pos, state, be -> listeners.all { it.beforeBlockBreak(w, p, pos, state, be) } }
    }

    fun interface Before {
        fun beforeBlockBreak(world: class_1937, player: class_1657, pos: class_2338, state: class_2680, blockEntity: class_2586?): Boolean
    }
}
