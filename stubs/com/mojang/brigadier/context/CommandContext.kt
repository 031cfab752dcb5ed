// Stand-in for Brigadier's command context (not the real library): the source and the
// arguments read from the input.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, private val arguments: Map<String, Any?>) {
    fun <V> getArgument(name: String, type: Class<V>): V {
        require(name in arguments) { "No such argument '$name'" }
        return type.cast(arguments[name])
    }
}
