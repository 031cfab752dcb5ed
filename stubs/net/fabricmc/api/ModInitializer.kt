// Stand-in for Fabric Loader's API (not the real library): the main entrypoint's type.
package net.fabricmc.api

fun interface ModInitializer {
    fun onInitialize()
}
