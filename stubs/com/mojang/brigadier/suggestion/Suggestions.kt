// Stand-in for Brigadier's suggestions (not the real library): the completions offered for the
// word being typed.
package com.mojang.brigadier.suggestion

import com.mojang.brigadier.context.CommandContext
import java.util.concurrent.CompletableFuture

fun interface SuggestionProvider<S> {
    fun getSuggestions(context: CommandContext<S>, builder: SuggestionsBuilder): CompletableFuture<Suggestions>
}

class Suggestions(val list: List<String>)

/** Collects completions for input from start on; remaining is the part of the word typed. */
class SuggestionsBuilder(input: String, start: Int) {
    val remaining: String = input.substring(start)
    private val suggestions = linkedSetOf<String>()

    fun suggest(text: String): SuggestionsBuilder = apply { suggestions += text }

    fun build(): Suggestions = Suggestions(suggestions.toList())

    fun buildFuture(): CompletableFuture<Suggestions> = CompletableFuture.completedFuture(build())
}
