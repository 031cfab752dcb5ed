// Stand-in for Minecraft 1.20.1 (not the real game): identifiers, registry keys, the item
// registry, items and item stacks, under the intermediary names the mod compiles against.
package net.minecraft

/** Identifier `namespace:path`. */
data class class_2960(val namespace: String, val path: String) {
    override fun toString(): String = "$namespace:$path"

    companion object {
        /** Reads `ns:path`, or `path` in the `minecraft` namespace. */
        fun parse(id: String): class_2960 =
            if (':' in id) class_2960(id.substringBefore(':'), id.substringAfter(':')) else class_2960("minecraft", id)
    }
}

/** Registry key: the id of an entry of type T. */
data class class_5321<T>(val id: class_2960) {
    fun method_29177(): class_2960 = id
}

/** Registry: entries stored under their ids, where the host looks them up. */
class class_2378<T> {
    private val entries = linkedMapOf<class_2960, T>()

    fun get(id: class_2960): T? = entries[id]

    fun getId(entry: T): class_2960? = entries.entries.firstOrNull { it.value == entry }?.key

    companion object {
        /** Registers entry under id; an id may be taken once. */
        @JvmStatic
        fun <V, T : V> method_10230(registry: class_2378<V>, id: class_2960, entry: T): T {
            check(id !in registry.entries) { "$id is already registered" }
            registry.entries[id] = entry
            return entry
        }
    }
}

/** Item. */
open class class_1792(settings: class_1793) {
    /** Whether a stack of this item shows the enchantment glint. */
    open fun method_7886(stack: class_1799): Boolean = false

    override fun toString(): String = class_7923.field_41178.getId(this)?.toString() ?: "minecraft:air"

    /** Item settings; nothing here stacks items, so the stack size is not kept. */
    class class_1793 {
        fun method_7889(maxCount: Int): class_1793 = this
    }
}

/** An item that places a block. */
class class_1747(settings: class_1792.class_1793) : class_1792(settings)

/** Item stack: an item and a count; the air item or a count of 0 is empty. */
class class_1799(private val item: class_1792, val count: Int = 1) {
    fun method_7909(): class_1792 = item

    fun method_7960(): Boolean = item == AIR || count <= 0

    override fun toString(): String = if (method_7960()) "empty" else "$count $item"

    companion object {
        val AIR = class_1792(class_1792.class_1793())
        val EMPTY = class_1799(AIR, 0)
    }
}

/** The game's registries; the item registry holds stone (a block item) and apple. */
object class_7923 {
    @JvmField
    val field_41178 = class_2378<class_1792>()

    init {
        class_2378.method_10230(field_41178, class_2960.parse("stone"), class_1747(class_1792.class_1793()))
        class_2378.method_10230(field_41178, class_2960.parse("apple"), class_1792(class_1792.class_1793()))
    }
}
