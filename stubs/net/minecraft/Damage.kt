// Stand-in for Minecraft 1.20.1 (not the real game): damage types, their tags and damage
// sources with type, tags and attacker.
package net.minecraft

/** Damage type. */
class class_8110

/** Tag key: a named set that entries of type T can be in. */
data class class_6862<T>(val id: class_2960)

/** Damage type keys. */
object class_8111 {
    @JvmField val field_42345 = class_5321<class_8110>(class_2960.parse("fall"))
    @JvmField val field_42342 = class_5321<class_8110>(class_2960.parse("drown"))
    @JvmField val field_42343 = class_5321<class_8110>(class_2960.parse("starve"))
}

/** Damage type tags. */
object class_8103 {
    @JvmField val field_42246 = class_6862<class_8110>(class_2960.parse("is_fire"))
    @JvmField val field_42249 = class_6862<class_8110>(class_2960.parse("is_explosion"))
    @JvmField val field_42247 = class_6862<class_8110>(class_2960.parse("is_projectile"))
}

/** Damage source: its type key, the tags of that type and the attacker, if any. */
class class_1282(
    private val type: class_5321<class_8110>,
    private val tags: Set<class_6862<class_8110>> = emptySet(),
    private val attacker: class_1297? = null,
) {
    fun method_49708(key: class_5321<class_8110>): Boolean = type == key

    fun method_48789(tag: class_6862<class_8110>): Boolean = tag in tags

    fun method_5529(): class_1297? = attacker
}
