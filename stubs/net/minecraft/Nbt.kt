// Stand-in for Minecraft 1.20.1 (not the real game): NBT values, persistent state and the
// persistent state manager that keeps one state per key and saves it to the world folder.
package net.minecraft

import java.io.DataInput
import java.io.DataInputStream
import java.io.DataOutput
import java.io.DataOutputStream
import java.io.File

/** NBT element; each kind writes itself as its type id and payload. */
sealed class class_2520(val type: Int) {
    abstract fun write(out: DataOutput)

    companion object {
        fun read(type: Int, input: DataInput): class_2520 = when (type) {
            BYTE -> NbtValue(type, input.readByte())
            INT -> NbtValue(type, input.readInt())
            STRING -> NbtValue(type, input.readUTF())
            LIST -> class_2499().apply {
                val elementType = input.readByte().toInt()
                repeat(input.readInt()) { add(read(elementType, input)) }
            }
            COMPOUND -> class_2487().apply {
                while (true) {
                    val elementType = input.readByte().toInt()
                    if (elementType == 0) break
                    method_10566(input.readUTF(), read(elementType, input))
                }
            }
            else -> throw IllegalArgumentException("Unknown NBT type $type")
        }

        const val BYTE = 1
        const val INT = 3
        const val STRING = 8
        const val LIST = 9
        const val COMPOUND = 10
    }
}

/** A byte, int or string value. */
class NbtValue(type: Int, val value: Any) : class_2520(type) {
    override fun write(out: DataOutput) = when (value) {
        is Byte -> out.writeByte(value.toInt())
        is Int -> out.writeInt(value)
        else -> out.writeUTF(value as String)
    }
}

/** NBT compound: values by key; a missing or mistyped key reads as 0, false, "" or empty. */
class class_2487 : class_2520(COMPOUND) {
    private val values = linkedMapOf<String, class_2520>()

    fun method_10566(key: String, element: class_2520) {
        values[key] = element
    }

    fun method_10582(key: String, value: String) = method_10566(key, NbtValue(STRING, value))

    fun method_10569(key: String, value: Int) = method_10566(key, NbtValue(INT, value))

    fun method_10556(key: String, value: Boolean) = method_10566(key, NbtValue(BYTE, (if (value) 1 else 0).toByte()))

    fun method_10545(key: String): Boolean = key in values

    private fun value(key: String, type: Int): Any? = (values[key] as? NbtValue)?.takeIf { it.type == type }?.value

    fun method_10550(key: String): Int = value(key, INT) as? Int ?: 0

    fun method_10558(key: String): String = value(key, STRING) as? String ?: ""

    fun method_10577(key: String): Boolean = (value(key, BYTE) as? Byte ?: 0) != 0.toByte()

    fun method_10562(key: String): class_2487 = values[key] as? class_2487 ?: class_2487()

    /** The list under key when its elements are of elementType, else an empty list. */
    fun method_10554(key: String, elementType: Int): class_2499 {
        val list = values[key] as? class_2499 ?: return class_2499()
        return if (list.isEmpty() || list[0].type == elementType) list else class_2499()
    }

    override fun write(out: DataOutput) {
        for ((key, element) in values) {
            out.writeByte(element.type)
            out.writeUTF(key)
            element.write(out)
        }
        out.writeByte(0)
    }
}

/** NBT list. */
class class_2499 : class_2520(LIST), MutableList<class_2520> by mutableListOf() {
    fun method_10602(index: Int): class_2487 = getOrNull(index) as? class_2487 ?: class_2487()

    override fun write(out: DataOutput) {
        out.writeByte(firstOrNull()?.type ?: 0)
        out.writeInt(size)
        forEach { it.write(out) }
    }
}

/** Persistent state: saved by its manager while marked dirty. */
abstract class class_18 {
    var isDirty = false

    abstract fun method_75(nbt: class_2487): class_2487

    fun method_80() {
        isDirty = true
    }
}

/** Persistent state manager: one state per key, read from and saved to `folder/<key>.dat`. */
class class_26(private val folder: File) {
    private val states = linkedMapOf<String, class_18>()

    @Suppress("UNCHECKED_CAST")
    fun <T : class_18> method_17924(read: (class_2487) -> T, create: () -> T, key: String): T =
        states.getOrPut(key) {
            val file = File(folder, "$key.dat")
            if (file.isFile) {
                DataInputStream(file.inputStream().buffered()).use { read(class_2520.read(class_2520.COMPOUND, it) as class_2487) }
            } else {
                create()
            }
        } as T

    /** Writes each dirty state through method_75. */
    fun save() {
        for ((key, state) in states) {
            if (!state.isDirty) continue
            folder.mkdirs()
            DataOutputStream(File(folder, "$key.dat").outputStream().buffered()).use { state.method_75(class_2487()).write(it) }
            state.isDirty = false
        }
    }
}
