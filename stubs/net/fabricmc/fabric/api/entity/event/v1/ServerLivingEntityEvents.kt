// Stand-in for Fabric API's living entity events (not the real library).
package net.fabricmc.fabric.api.entity.event.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1282
import net.minecraft.class_1309

object ServerLivingEntityEvents {
    /** Before an entity takes damage; the first false cancels it. */
    @JvmField
    val ALLOW_DAMAGE = Event<AllowDamage> { listeners ->
        AllowDamage { entity, source, amount -> listeners.all { it.allowDamage(entity, source, amount) } }
    }

    fun interface AllowDamage {
        fun allowDamage(entity: class_1309, source: class_1282, amount: Float): Boolean
    }
}
