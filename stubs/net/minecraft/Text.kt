// Stand-in for Minecraft 1.20.1 (not the real game): chat text and its formatting, and the
// particle types the mod draws; text prints as its plain content.
package net.minecraft

/** Formatting codes. */
enum class class_124 { field_1065, field_1080, field_1060, field_1061 }

/** Text. */
interface class_2561 {
    companion object {
        /** A literal text. */
        @JvmStatic
        fun method_43470(content: String): class_5250 = class_5250(content)
    }
}

/** Mutable text: its content and the texts appended to it; plain text, so no formatting is kept. */
class class_5250(private val content: String) : class_2561 {
    private val siblings = mutableListOf<class_2561>()

    fun method_27692(formatting: class_124): class_5250 = this

    fun method_10852(text: class_2561): class_5250 = apply { siblings += text }

    override fun toString(): String = content + siblings.joinToString("")
}

/** Particle effect, named by its field in class_2398. */
class class_2394(val name: String) {
    override fun toString(): String = name
}

/** Particle types. */
object class_2398 {
    @JvmField val field_11211 = class_2394("field_11211")
    @JvmField val field_11240 = class_2394("field_11240")
    @JvmField val field_11207 = class_2394("field_11207")
}
