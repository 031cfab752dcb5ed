// The example host: does the host's part for the mod here and no more. It creates the stand-in
// server and its worlds, starts the mod through the Fabric Loader stand-in, hands the dispatcher
// to CommandRegistrationCallback, then reads lines from standard input and prints each outcome.
package example

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.loader.FabricLoader
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_1747
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_5321
import net.minecraft.class_7157
import net.minecraft.class_7923
import net.minecraft.class_8103
import net.minecraft.class_8110
import net.minecraft.class_8111
import net.minecraft.server.MinecraftServer
import java.io.File

/**
 * Builds a server in the given folder and keeps joined players by name. Initializing the class
 * runs the companion object first, so the mod is started before any host's init block fires
 * CommandRegistrationCallback.
 */
class ExampleHost(folder: File) {
    val server = MinecraftServer(folder)
    /**
     * Kept in join order and keyed by name, so a second "joins" with the same name replaces the
     * earlier entry here.
     */
    private val players = linkedMapOf<String, class_3222>()
    /**
     * Built with no entity; act() needs source.method_44023() to give a player and throws when it
     * is null.
     */
    private val console = class_2168(server, null)

    init {
        // Fires the callback once per host with this server's dispatcher, so the /wp tree is built
        // into that dispatcher; the mod registered its listener earlier, in the companion object.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, class_7157(), class_2170.class_5364.DEDICATED)
    }

    /** Runs one input line; false once the line is `stop`. */
    fun run(line: String): Boolean {
        // words splits the trimmed line on runs of whitespace, and rest is all after the first
        // space once leading spaces are gone: for "Steve /wp c x", words[0] is "Steve" and rest is
        // "/wp c x".
        val words = line.trim().split(Regex("\\s+"))
        val rest = line.trimStart().substringAfter(' ', "")
        // Any RuntimeException is printed and the host carries on: a missing word (index out of
        // range), a bad number (NumberFormatException) or an IllegalArgumentException thrown
        // below.
        try {
            when {
                // The first word is tested against stop, tick and console before any player
                // lookup, so a player with one of those names cannot be addressed.
                words[0] == "stop" -> return false
                // "tick 10" fires END_SERVER_TICK ten times in a row, with no other work between
                // the ticks.
                words[0] == "tick" -> repeat(words[1].toInt()) { ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server) }
                words[0] == "console" -> runAs(console, rest)
                // Only the exact third word "op" gives an operator; any other word, or none, joins
                // at level 0.
                words.getOrNull(1) == "joins" -> join(words[0], words.getOrNull(2) == "op")
                else -> {
                    val player = players[words[0]] ?: throw IllegalArgumentException("no player named ${words[0]}")
                    // Each line gets a new command source for that player.
                    runAs(class_2168(server, player), rest)
                }
            }
        } catch (e: RuntimeException) {
            println("error: cannot read '$line' (${e.message})")
        }
        // Returns true after an error too, so only "stop" ends the read loop in main.
        return true
    }

    fun stop() {
        // Saving comes before the message; session() calls stop() after its last line so that a
        // later session on the same folder can read the regions back.
        server.save()
        println("World saved.")
    }

    private fun join(name: String, op: Boolean) {
        // Operators get permission level 2 and others 0.
        val player = class_3222(name, server.method_30002(), if (op) 2 else 0)
        players[name] = player
        server.method_3760().add(player)
        // The dimension in this message is fixed text and is not read from the player's world.
        println("$name joined at ${player.method_24515()} in minecraft:overworld")
    }

    /** Runs a command, gives completions or acts, for the rest of the line after the actor. */
    private fun runAs(source: class_2168, rest: String) {
        when {
            // A leading slash is dropped before execution: "/wp list" runs "wp list".
            rest.startsWith("/") -> class_2170.execute(server.dispatcher, source, rest.trim().drop(1))
            rest.startsWith("tab ") -> {
                // "tab /wp info R" asks for completions of "wp info R", and the dispatcher
                // completes the last word.
                val input = rest.removePrefix("tab ").removePrefix("/")
                // join() blocks until the suggestions future completes.
                println("completions: " + server.dispatcher.getCompletionSuggestions(input, source).join().list.joinToString(", "))
            }
            else -> act(source.method_44023() ?: throw IllegalArgumentException("the console has no hands"), rest.trim().split(Regex("\\s+")))
        }
    }

    private fun act(player: class_3222, words: List<String>) {
        val world = player.method_51469()
        val hand = class_1268.MAIN_HAND
        // Reads three integers starting at words[from]: for "left 1 64 1", pos(1) is 1, 64, 1.
        fun pos(from: Int) = class_2338(words[from].toInt(), words[from + 1].toInt(), words[from + 2].toInt())
        // Centres the mob on x and z but keeps the block's y: pos 1 65 1 gives 1.5, 65.0, 1.5.
        fun mobAt(pos: class_2338) = class_1309("mob", world, pos.x + 0.5, pos.y.toDouble(), pos.z + 0.5)
        when (words[0]) {
            "hold" -> {
                // The word "empty" gives null, which becomes class_1799.EMPTY below; a registry
                // lookup that returns null throws.
                val item = if (words[1] == "empty") null else class_7923.field_41178.get(class_2960.parse(words[1]))
                    ?: throw IllegalArgumentException("no item ${words[1]}")
                player.inventory[player.selectedSlot] = item?.let { class_1799(it) } ?: class_1799.EMPTY
                println("${player.name} holds ${player.method_6047()}")
            }
            "swap" -> {
                // also captures the old main-hand stack first, then the main slot takes the
                // off-hand stack, and the captured stack then goes to the off hand.
                player.offHand = player.method_6047().also { player.inventory[player.selectedSlot] = player.offHand }
                println("${player.name} holds ${player.method_6047()}, off hand ${player.method_6079()}")
            }
            "tp" -> {
                // An optional fifth word picks a world by its parsed id, and an unknown id throws.
                // The world is set before the coordinates are read, so a bad number after a valid
                // id leaves the player in the new world at the old coordinates.
                player.world = words.getOrNull(4)?.let { server.worlds[class_2960.parse(it).toString()] ?: throw IllegalArgumentException("no world $it") }
                    ?: player.world
                player.x = words[1].toDouble()
                player.y = words[2].toDouble()
                player.z = words[3].toDouble()
                println("${player.name} is at ${player.method_24515()} in ${player.world.method_27983().method_29177()}")
            }
            "left" -> {
                val pos = pos(1)
                // The clicked face is always UP.
                val result = AttackBlockCallback.EVENT.invoker().interact(player, world, hand, pos, class_2350.UP)
                when {
                    // Any result other than field_5811 ends the click before the break events run.
                    result != class_1269.field_5811 -> println("left-click taken by the mod: no break")
                    // The block entity argument is null. When BEFORE allows the break, the block
                    // is set non-solid.
                    PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, world.method_8320(pos), null) -> {
                        world.setSolid(pos, false)
                        println("block at $pos broken")
                    }
                    else -> println("break at $pos refused")
                }
            }
            "right" -> {
                val pos = pos(1)
                // The fifth word is upper-cased to a class_2350 constant ("up" gives UP); an
                // unknown name throws from valueOf.
                val face = class_2350.valueOf(words[4].uppercase())
                val result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, class_3965(pos, face))
                val stack = player.method_6047()
                when {
                    // The order of checks is: the mod's result, then a block item places, then an
                    // empty hand counts as a plain use, then any other item is used on the block.
                    result != class_1269.field_5811 -> println("right-click taken by the mod")
                    stack.method_7909() is class_1747 -> {
                        // When method_45474 holds for the clicked block's state, the block goes at
                        // the clicked position; otherwise it goes at pos.method_10093(face). The
                        // tests see 2 64 2 up placed at 2 65 2.
                        val placed = if (world.method_8320(pos).method_45474()) pos else pos.method_10093(face)
                        world.setSolid(placed, true)
                        println("$stack placed at $placed")
                    }
                    stack.method_7960() -> println("block at $pos used")
                    else -> println("$stack used on the block at $pos")
                }
            }
            "use" -> {
                val result = UseItemCallback.EVENT.invoker().interact(player, world, hand).result
                // Only field_5814 counts as refused here, whereas the other actions treat any
                // result but field_5811 as taken.
                println(if (result == class_1269.field_5814) "use of ${player.method_6047()} refused" else "${player.method_6047()} used")
            }
            "interact" -> {
                val pos = pos(1)
                // The hit result is null, and any result other than field_5811 is reported as
                // refused.
                val result = UseEntityCallback.EVENT.invoker().interact(player, world, hand, mobAt(pos), null)
                println(if (result == class_1269.field_5811) "mob at $pos used" else "use of the mob at $pos refused")
            }
            "attack" -> {
                // A joined player's name is tried first, so "attack Steve" targets that player;
                // otherwise the words give the position of a new mob.
                val target = players[words[1]] ?: mobAt(pos(1))
                val result = AttackEntityCallback.EVENT.invoker().interact(player, world, hand, target, null)
                if (result != class_1269.field_5811) println("attack on ${target.name} refused")
                else damage(target, class_1282(damageType("player_attack"), attacker = player))
            }
            "hurt" -> damage(player, hurt(player, words[1]))
            else -> throw IllegalArgumentException("unknown action ${words[0]}")
        }
    }

    private fun damage(target: class_1309, source: class_1282) {
        // The damage amount is always 1.0f, and the printed outcome follows what ALLOW_DAMAGE
        // returns.
        val allowed = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(target, source, 1.0f)
        println(if (allowed) "${target.name} takes damage" else "damage to ${target.name} cancelled")
    }

    /**
     * Builds a damage-type key in the minecraft namespace: "in_fire" gives minecraft:in_fire.
     */
    private fun damageType(path: String) = class_5321<class_8110>(class_2960("minecraft", path))

    /**
     * fall, drown and starve use class_8111 keys directly. fire, explosion and projectile each add
     * one class_8103 tag. mob sets as attacker a new zombie entity at the player's own position.
     */
    private fun hurt(player: class_3222, kind: String): class_1282 = when (kind) {
        "fall" -> class_1282(class_8111.field_42345)
        "drown" -> class_1282(class_8111.field_42342)
        "starve" -> class_1282(class_8111.field_42343)
        "fire" -> class_1282(damageType("in_fire"), setOf(class_8103.field_42246))
        "explosion" -> class_1282(damageType("explosion"), setOf(class_8103.field_42249))
        "projectile" -> class_1282(damageType("arrow"), setOf(class_8103.field_42247))
        "mob" -> class_1282(damageType("mob_attack"), attacker = class_1309("zombie", player.world, player.x, player.y, player.z))
        else -> throw IllegalArgumentException("unknown damage $kind")
    }

    private companion object {
        init {
            // The loader starts the mod once per process, whatever the number of servers.
            FabricLoader.startMainEntrypoints()
        }
    }
}

fun main(args: Array<String>) {
    // With no argument the world folder is "world", relative to the working directory.
    val host = ExampleHost(File(args.firstOrNull() ?: "world"))
    while (true) {
        // End of input ends the loop as "stop" does, and blank lines are skipped, so stop() saves
        // the world on either path.
        val line = readlnOrNull() ?: break
        if (line.isBlank()) continue
        if (!host.run(line)) break
    }
    host.stop()
}
