// Stand-in for Brigadier's argument types (not the real library): a single word and a boolean.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.CommandSyntaxException
import com.mojang.brigadier.context.CommandContext

/** Reads an argument's value from its word. */
interface ArgumentType<T> {
    /**
     * Takes a word already split at spaces, unlike Brigadier, where parse reads from a
     * StringReader.
     */
    fun parse(word: String): T
}

class StringArgumentType private constructor() : ArgumentType<String> {
    override fun parse(word: String): String {
        if (!WORD.matches(word)) throw CommandSyntaxException("Invalid word '$word'")
        return word
    }

    companion object {
        private val WORD = Regex("[0-9A-Za-z_.+-]+")

        @JvmStatic
        fun word(): StringArgumentType = StringArgumentType()

        @JvmStatic
        fun getString(context: CommandContext<*>, name: String): String = context.getArgument(name, String::class.java)
    }
}

class BoolArgumentType private constructor() : ArgumentType<Boolean> {
    override fun parse(word: String): Boolean = when (word) {
        "true" -> true
        "false" -> false
        else -> throw CommandSyntaxException("Invalid boolean, expected true or false but found '$word'")
    }

    companion object {
        @JvmStatic
        fun bool(): BoolArgumentType = BoolArgumentType()

        @JvmStatic
        fun getBool(context: CommandContext<*>, name: String): Boolean = context.getArgument(name, Boolean::class.javaObjectType)
    }
}
