// Stand-in for Minecraft 1.20.1 (not the real game): block positions and directions, a flat
// world, entities, players with inventory and hands, hit and action results.
package net.minecraft

import net.minecraft.server.MinecraftServer
import java.util.UUID
import kotlin.math.floor

/** Block position. */
data class class_2338(val x: Int, val y: Int, val z: Int) {
    fun method_10263(): Int = x

    fun method_10264(): Int = y

    fun method_10260(): Int = z

    /** An immutable copy; this stand-in's positions are already immutable. */
    fun method_10062(): class_2338 = this

    /** The neighbour on that side. */
    fun method_10093(direction: class_2350): class_2338 =
        class_2338(x + direction.dx, y + direction.dy, z + direction.dz)

    override fun toString(): String = "$x $y $z"
}

/** Direction, a block's side. */
enum class class_2350(val dx: Int, val dy: Int, val dz: Int) {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0)
}

/** Block state: solid, or air, which a placed block replaces. */
class class_2680(private val solid: Boolean) {
    fun method_45474(): Boolean = !solid

    override fun toString(): String = if (solid) "solid" else "air"
}

/** Hand. */
enum class class_1268 { MAIN_HAND, OFF_HAND }

/** Action result. */
enum class class_1269 { field_5812, field_5811, field_5814 }

/** Action result that carries a value. */
class class_1271<T>(val result: class_1269, val value: T) {
    companion object {
        @JvmStatic
        fun <T> method_22430(value: T): class_1271<T> = class_1271(class_1269.field_5811, value)

        @JvmStatic
        fun <T> method_22431(value: T): class_1271<T> = class_1271(class_1269.field_5814, value)
    }
}

/** Block hit result: the clicked block and side. */
class class_3965(private val pos: class_2338, private val side: class_2350) {
    fun method_17777(): class_2338 = pos

    fun method_17780(): class_2350 = side
}

/** Entity hit result. */
class class_3966

/** Block entity. */
class class_2586

/** World; the stand-in has server worlds only. */
abstract class class_1937(private val key: class_5321<class_1937>) {
    /** Whether this is a client world. */
    @JvmField
    val field_9236 = false

    fun method_27983(): class_5321<class_1937> = key
}

/**
 * Server world, flat: blocks at y <= 64 are solid and above is air, but for blocks broken or
 * placed since.
 */
class class_3218(private val server: MinecraftServer, key: class_5321<class_1937>, private val stateManager: class_26) :
    class_1937(key) {
    private val changed = hashMapOf<class_2338, Boolean>()

    fun method_8503(): MinecraftServer = server

    fun method_17983(): class_26 = stateManager

    fun method_8320(pos: class_2338): class_2680 = class_2680(changed[pos] ?: (pos.y <= 64))

    fun setSolid(pos: class_2338, solid: Boolean) {
        changed[pos] = solid
    }

    /** Sends particles to one viewer, printed with the viewer and position. */
    fun method_14166(
        viewer: class_3222, particle: class_2394, force: Boolean, x: Double, y: Double, z: Double,
        count: Int, deltaX: Double, deltaY: Double, deltaZ: Double, speed: Double,
    ): Boolean {
        println("${viewer.name} sees $count x $particle at $x $y $z")
        return true
    }
}

/** Entity, at a position in a world. */
open class class_1297(val name: String, var world: class_3218, var x: Double, var y: Double, var z: Double) {
    private val uuid = UUID.randomUUID()

    fun method_5667(): UUID = uuid

    fun method_37908(): class_1937 = world

    fun method_24515(): class_2338 = class_2338(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
}

/** Living entity, such as a mob. */
open class class_1309(name: String, world: class_3218, x: Double, y: Double, z: Double) : class_1297(name, world, x, y, z)

/** Player: 36 inventory slots, the selected one being the main hand, and an off hand. */
abstract class class_1657(name: String, world: class_3218, x: Double, y: Double, z: Double) :
    class_1309(name, world, x, y, z) {
    val inventory = Array(36) { class_1799.EMPTY }
    var selectedSlot = 0
    var offHand = class_1799.EMPTY

    fun method_6047(): class_1799 = inventory[selectedSlot]

    fun method_6079(): class_1799 = offHand

    fun method_5998(hand: class_1268): class_1799 = if (hand == class_1268.MAIN_HAND) method_6047() else offHand

    /** Puts the stack into the first empty slot; false when none is left. */
    fun method_7270(stack: class_1799): Boolean {
        val slot = inventory.indexOfFirst { it.method_7960() }
        if (slot < 0) return false
        inventory[slot] = stack
        return true
    }

    fun method_7328(stack: class_1799, retainOwnership: Boolean) {
        println("$name drops $stack at ${method_24515()}")
    }
}

/** Server player with a permission level; messages sent to it are printed. */
class class_3222(name: String, world: class_3218, val permissionLevel: Int) : class_1657(name, world, 0.0, 65.0, 0.0) {
    fun method_51469(): class_3218 = world

    fun method_5687(level: Int): Boolean = permissionLevel >= level

    fun method_7353(message: class_2561, overlay: Boolean) {
        println("$name <- $message")
    }
}

/** Player manager: the players on the server. */
class class_3324 {
    private val players = mutableListOf<class_3222>()

    fun add(player: class_3222) {
        players += player
    }

    fun method_14571(): List<class_3222> = players
}
