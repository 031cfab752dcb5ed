/*
 * Mod entry point that registers the wand items, the region event hooks, the selection preview and
 * the region command when the mod initializes.
 */
package com.brinotor.regiontools

import com.brinotor.regiontools.command.RegionCommand
import com.brinotor.regiontools.event.RegionEventHandlers
import com.brinotor.regiontools.item.ModItems
import com.brinotor.regiontools.selection.SelectionPreviewService
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.minecraft.class_2960
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object RegionToolsMod : ModInitializer {
    const val MOD_ID = "regiontools"
    val LOGGER: Logger = LoggerFactory.getLogger("WorldProtector")

    /**
     * Builds a class_2960 under the MOD_ID namespace, so id("wand") pairs "regiontools" with
     * "wand".
     */
    fun id(path: String): class_2960 = class_2960(MOD_ID, path)

    override fun onInitialize() {
        ModItems.register()
        RegionEventHandlers.register()
        SelectionPreviewService.register()

        // The command is registered inside the callback because the dispatcher is only supplied
        // when the event fires.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            RegionCommand.register(dispatcher)
        }

        LOGGER.info("WorldProtector initialized.")
    }
}
