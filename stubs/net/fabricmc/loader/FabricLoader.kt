// Stand-in for Fabric Loader (not the real loader): finds each fabric.mod.json on the classpath
// and starts its main entrypoints.
package net.fabricmc.loader

import com.google.gson.JsonParser
import net.fabricmc.api.ModInitializer

object FabricLoader {
    /**
     * Starts every `main` entrypoint: with the kotlin adapter an object's instance, else a new
     * instance of the class; then calls its onInitialize.
     */
    fun startMainEntrypoints(classLoader: ClassLoader = FabricLoader::class.java.classLoader) {
        for (url in classLoader.getResources("fabric.mod.json")) {
            val mod = url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
            val entries = mod.getAsJsonObject("entrypoints")?.getAsJsonArray("main") ?: continue
            for (entry in entries) {
                val (adapter, value) = if (entry.isJsonPrimitive) {
                    "default" to entry.asString
                } else {
                    val entryObject = entry.asJsonObject
                    (entryObject.get("adapter")?.asString ?: "default") to entryObject.get("value").asString
                }
                val type = Class.forName(value, true, classLoader)
                val instance = if (adapter == "kotlin") type.getField("INSTANCE").get(null) else type.getDeclaredConstructor().newInstance()
                (instance as ModInitializer).onInitialize()
            }
        }
    }
}
