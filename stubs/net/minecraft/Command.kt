// Stand-in for Minecraft 1.20.1 (not the real game): the command source, the command manager's
// node builders and suggestion matching; feedback and errors are printed.
package net.minecraft

import com.mojang.brigadier.ArgumentBuilder
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import net.minecraft.server.MinecraftServer
import java.util.Locale
import java.util.concurrent.CompletableFuture

/** Command source: a player at its permission level, or the console at level 4 when player is null. */
class class_2168(private val server: MinecraftServer, private val player: class_3222?) : class_2172 {
    private val name = player?.name ?: "console"
    private val level = player?.permissionLevel ?: 4

    fun method_9259(level: Int): Boolean = this.level >= level

    fun method_9211(): MinecraftServer = server

    fun method_44023(): class_3222? = player

    fun method_9226(feedback: () -> class_2561, broadcastToOps: Boolean) {
        println("$name <- ${feedback()}")
    }

    fun method_9213(message: class_2561) {
        println("$name <- error: $message")
    }
}

/** Command source type. */
interface class_2172 {
    companion object {
        /** Suggests each candidate that starts with the typed remainder, ignoring case. */
        @JvmStatic
        fun method_9265(candidates: Iterable<String>, builder: SuggestionsBuilder): CompletableFuture<Suggestions> {
            val typed = builder.remaining.lowercase(Locale.ROOT)
            candidates.filter { it.lowercase(Locale.ROOT).startsWith(typed) }.forEach(builder::suggest)
            return builder.buildFuture()
        }
    }
}

/** Command manager: builds command nodes and runs input, reporting errors to the source. */
object class_2170 {
    @JvmStatic
    fun method_9247(literal: String): ArgumentBuilder<class_2168> = ArgumentBuilder(literal, null)

    @JvmStatic
    fun <T> method_9244(name: String, type: ArgumentType<T>): ArgumentBuilder<class_2168> = ArgumentBuilder(name, type)

    /** Runs the input (without its "/"); a syntax error goes to the source. */
    fun execute(dispatcher: CommandDispatcher<class_2168>, source: class_2168, input: String): Int = try {
        dispatcher.execute(input, source)
    } catch (e: CommandSyntaxException) {
        source.method_9213(class_2561.method_43470(e.message ?: "Invalid command"))
        0
    }

    /** Where the commands are being registered. */
    enum class class_5364 { DEDICATED }
}

/** Command registry access. */
class class_7157
