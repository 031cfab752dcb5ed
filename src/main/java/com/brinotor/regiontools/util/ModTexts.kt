/*
 * Builds chat lines that start with a fixed "[WorldProtector] " tag and sends them either through
 * a class_2168 source or straight to a class_3222 player; info, success and error each pass their
 * own class_124 value to one shared builder.
 */
package com.brinotor.regiontools.util

import net.minecraft.class_124
import net.minecraft.class_2168
import net.minecraft.class_2561
import net.minecraft.class_3222

object ModTexts {
    /**
     * The tag always gets field_1065, while only the message body gets the caller's color.
     */
    private fun prefixed(message: String, color: class_124): class_2561 {
        return class_2561.method_43470("[WorldProtector] ")
            .method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470(message).method_27692(color))
    }

    fun info(source: class_2168, message: String) {
        source.method_9226({ prefixed(message, class_124.field_1080) }, false)
    }

    fun success(source: class_2168, message: String) {
        source.method_9226({ prefixed(message, class_124.field_1060) }, false)
    }

    /**
     * Unlike info and success, this passes the built text to method_9213 instead of a lambda to
     * method_9226.
     */
    fun error(source: class_2168, message: String) {
        source.method_9213(prefixed(message, class_124.field_1061))
    }

    fun info(player: class_3222, message: String) {
        player.method_7353(prefixed(message, class_124.field_1080), false)
    }

    fun success(player: class_3222, message: String) {
        player.method_7353(prefixed(message, class_124.field_1060), false)
    }

    fun error(player: class_3222, message: String) {
        player.method_7353(prefixed(message, class_124.field_1061), false)
    }
}
