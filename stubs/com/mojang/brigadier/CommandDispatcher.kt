// Stand-in for Brigadier (not the real library): the command tree, its builders, and a
// dispatcher that parses, checks requirements, runs and completes space-separated input.
package com.mojang.brigadier

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.SuggestionProvider
import com.mojang.brigadier.suggestion.Suggestions
import com.mojang.brigadier.suggestion.SuggestionsBuilder
import java.util.concurrent.CompletableFuture

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandSyntaxException(message: String) : Exception(message)

/** A node of the tree: a literal when type is null, else an argument read by type. */
class CommandNode<S>(
    val name: String,
    val type: ArgumentType<*>?,
    val requirement: (S) -> Boolean,
    val command: Command<S>?,
    val suggestions: SuggestionProvider<S>?,
    val children: Map<String, CommandNode<S>>,
)

/** Builds one node with its children. */
class ArgumentBuilder<S>(private val name: String, private val type: ArgumentType<*>?) {
    private val children = linkedMapOf<String, CommandNode<S>>()
    private var requirement: (S) -> Boolean = { true }
    private var command: Command<S>? = null
    private var suggestions: SuggestionProvider<S>? = null

    fun then(child: ArgumentBuilder<S>): ArgumentBuilder<S> = apply { child.build().let { children[it.name] = it } }

    fun requires(requirement: (S) -> Boolean): ArgumentBuilder<S> = apply { this.requirement = requirement }

    fun executes(command: Command<S>): ArgumentBuilder<S> = apply { this.command = command }

    fun suggests(provider: SuggestionProvider<S>): ArgumentBuilder<S> = apply { suggestions = provider }

    fun build(): CommandNode<S> = CommandNode(name, type, requirement, command, suggestions, children)
}

class CommandDispatcher<S> {
    private val roots = linkedMapOf<String, CommandNode<S>>()

    fun register(command: ArgumentBuilder<S>): CommandNode<S> = command.build().also { roots[it.name] = it }

    /** Parses and runs input; unknown, incomplete or badly typed input throws. */
    fun execute(input: String, source: S): Int {
        val (node, arguments) = parse(input.split(" "), source)
        val command = node?.command ?: throw CommandSyntaxException("Unknown or incomplete command: $input")
        return command.run(CommandContext(source, arguments))
    }

    /** Completions for the last word of input, from the node that the words before it reach. */
    fun getCompletionSuggestions(input: String, source: S): CompletableFuture<Suggestions> {
        val words = input.split(" ")
        val builder = SuggestionsBuilder(input, input.length - words.last().length)
        val parsed = runCatching { parse(words.dropLast(1), source) }.getOrNull()
        val children = if (parsed == null) emptyList() else parsed.first?.children?.values ?: roots.values
        for (child in children.filter { it.requirement(source) }) {
            if (child.type == null) {
                if (child.name.startsWith(builder.remaining)) builder.suggest(child.name)
            } else {
                child.suggestions?.getSuggestions(CommandContext(source, parsed!!.second), builder)?.join()
            }
        }
        return builder.buildFuture()
    }

    /**
     * Walks the tree word by word: a literal child of that name is taken before any argument
     * child, and a node whose requirement the source fails is not there for it. Gives the node
     * reached (null for no words) and the arguments read.
     */
    private fun parse(words: List<String>, source: S): Pair<CommandNode<S>?, Map<String, Any?>> {
        var children: Map<String, CommandNode<S>> = roots
        var node: CommandNode<S>? = null
        val arguments = linkedMapOf<String, Any?>()
        for (word in words) {
            val usable = children.values.filter { it.requirement(source) }
            val next = usable.firstOrNull { it.type == null && it.name == word }
                ?: usable.firstOrNull { it.type != null }
                ?: throw CommandSyntaxException("Unknown or incomplete command at '$word'")
            next.type?.let { arguments[next.name] = it.parse(word) }
            node = next
            children = next.children
        }
        return node to arguments
    }
}
