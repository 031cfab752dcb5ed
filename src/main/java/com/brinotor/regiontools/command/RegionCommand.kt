/*
 * Builds the /wp command tree for managing protected regions and runs each subcommand. The
 * permission check on the root node covers every branch beneath it, and most keywords have short
 * aliases that lead to the same execute method. Each execute method reads its arguments from the
 * context and calls RegionService, SelectionManager or ProtectionBypassTestService. It then
 * reports the outcome through ModTexts and returns 1 for success or 0 for failure as the Brigadier
 * result. Wand, create, where and the test commands go through requirePlayer first, while delete,
 * list, info, flag and help also run from a source that has no player.
 */
package com.brinotor.regiontools.command

import com.brinotor.regiontools.item.ModItems
import com.brinotor.regiontools.model.Region
import com.brinotor.regiontools.model.RegionFlag
import com.brinotor.regiontools.selection.SelectionManager
import com.brinotor.regiontools.service.PermissionService
import com.brinotor.regiontools.service.ProtectionBypassTestService
import com.brinotor.regiontools.service.RegionService
import com.brinotor.regiontools.util.ModTexts
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.BoolArgumentType
import com.mojang.brigadier.arguments.StringArgumentType
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.suggestion.SuggestionProvider
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2172
import net.minecraft.class_3222

/**
 * Holds no mutable state; its only fields are the two suggestion providers, which are set up when
 * the object is first accessed and so are ready before register runs.
 */
object RegionCommand {
    /**
     * Registers the whole tree in one dispatcher.register call. Aliases copy their branch instead
     * of redirecting to it, so a change to one branch, such as a new argument or suggestion
     * provider, has to be repeated in every alias. Names and flags use StringArgumentType.word(),
     * so a value stops at the first space and cannot be quoted. Brigadier tries a matching keyword
     * before any argument node, so a region named like a subcommand (for example "list") cannot be
     * opened through the bare-name form and needs /wp info.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("wp")
                .requires { source -> PermissionService.canManageRegions(source) }
                .executes { context -> executeHelp(context) }
                .then(class_2170.method_9247("help").executes { context -> executeHelp(context) })
                .then(class_2170.method_9247("h").executes { context -> executeHelp(context) })
                .then(class_2170.method_9247("wand").executes { context -> executeWand(context) })
                .then(class_2170.method_9247("w").executes { context -> executeWand(context) })
                .then(
                    class_2170.method_9247("create").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .executes { context -> executeCreate(context) }
                    )
                )
                .then(
                    class_2170.method_9247("c").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .executes { context -> executeCreate(context) }
                    )
                )
                .then(
                    class_2170.method_9247("delete").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .executes { context -> executeDelete(context) }
                    )
                )
                .then(
                    class_2170.method_9247("del").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .executes { context -> executeDelete(context) }
                    )
                )
                .then(
                    class_2170.method_9247("d").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .executes { context -> executeDelete(context) }
                    )
                )
                .then(class_2170.method_9247("list").executes { context -> executeList(context) })
                .then(class_2170.method_9247("ls").executes { context -> executeList(context) })
                .then(class_2170.method_9247("l").executes { context -> executeList(context) })
                .then(
                    class_2170.method_9247("info").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .executes { context -> executeInfo(context) }
                    )
                )
                .then(
                    class_2170.method_9247("i").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .executes { context -> executeInfo(context) }
                    )
                )
                .then(class_2170.method_9247("where").executes { context -> executeWhere(context) })
                .then(
                    class_2170.method_9247("test")
                        .executes { context -> executeTestEnable(context) }
                        .then(class_2170.method_9247("cancel").executes { context -> executeTestCancel(context) })
                )
                .then(
                    class_2170.method_9247("t")
                        .executes { context -> executeTestEnable(context) }
                        .then(class_2170.method_9247("cancel").executes { context -> executeTestCancel(context) })
                )
                .then(
                    class_2170.method_9247("flag").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .then(
                                class_2170.method_9244("flag", StringArgumentType.word())
                                    .suggests(flagSuggestions)
                                    .then(
                                        class_2170.method_9244("value", BoolArgumentType.bool())
                                            .executes { context -> executeFlag(context) }
                                    )
                            )
                    )
                )
                .then(
                    class_2170.method_9247("f").then(
                        class_2170.method_9244("name", StringArgumentType.word())
                            .suggests(regionSuggestions)
                            .then(
                                class_2170.method_9244("flag", StringArgumentType.word())
                                    .suggests(flagSuggestions)
                                    .then(
                                        class_2170.method_9244("value", BoolArgumentType.bool())
                                            .executes { context -> executeFlag(context) }
                                    )
                            )
                    )
                )
                // A bare region name shows that region's info.
                .then(
                    class_2170.method_9244("name", StringArgumentType.word())
                        .suggests(regionSuggestions)
                        .executes { context -> executeInfo(context) }
                )
        )
    }

    /**
     * Suggests region names for every argument named "name" except under create, where a new name
     * is typed.
     */
    private val regionSuggestions: SuggestionProvider<class_2168> =
        SuggestionProvider { context, builder ->
            val server = context.source.method_9211()
            // The region list is read again on every suggestion request, so regions created or
            // deleted since the command was registered are offered correctly.
            val names = RegionService.listRegions(server).map { region -> region.name }
            class_2172.method_9265(names, builder)
        }

    private val flagSuggestions: SuggestionProvider<class_2168> =
        SuggestionProvider { _, builder ->
            val supportedFlags = RegionFlag.keys() + "all"
            class_2172.method_9265(supportedFlags, builder)
        }

    /**
     * Gives the calling player a fresh wand stack from ModItems; a non-player source gets an error
     * and result 0.
     */
    private fun executeWand(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = requirePlayer(source) ?: return 0

        val wand = ModItems.createWandStack()
        // If the first call on the player returns false, the same stack is passed to the second
        // call as a fallback, and the success message follows in either case.
        if (!player.method_7270(wand)) {
            player.method_7328(wand, false)
        }

        ModTexts.success(source, "Region wand has been granted.")
        return 1
    }

    /**
     * Creates a region from the caller's current selection; all validation happens in
     * RegionService.createRegion, and this method only turns each result case into a message.
     */
    private fun executeCreate(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = requirePlayer(source) ?: return 0
        val name = StringArgumentType.getString(context, "name")

        // The selection is passed on as fetched, without a null check here, because the service
        // reports a missing selection or position as its own result case.
        val selection = SelectionManager.getSelection(player.method_5667())
        val server = source.method_9211()

        // Every branch returns, so each result case the service can produce needs its own branch
        // here with its own message and result code.
        when (val result = RegionService.createRegion(server, name, selection)) {
            is RegionService.CreateRegionResult.Success -> {
                val region = result.region
                ModTexts.success(
                    source,
                    "Region '${region.name}' created in ${region.dimension} [${region.minX}, ${region.minY}, ${region.minZ}] -> [${region.maxX}, ${region.maxY}, ${region.maxZ}]"
                )
                return 1
            }

            RegionService.CreateRegionResult.InvalidName -> {
                // Which names are valid is decided by the service; this text only describes the
                // rule to the user.
                ModTexts.error(source, "Invalid name. Allowed: a-z, A-Z, 0-9, _ and -.")
                return 0
            }

            RegionService.CreateRegionResult.MissingSelection -> {
                ModTexts.error(source, "No selection found. Use /wp wand first.")
                return 0
            }

            RegionService.CreateRegionResult.MissingPos1 -> {
                ModTexts.error(source, "Position 1 is missing. Left-click a block with the region wand.")
                return 0
            }

            RegionService.CreateRegionResult.MissingPos2 -> {
                ModTexts.error(source, "Position 2 is missing. Right-click a block with the region wand.")
                return 0
            }

            RegionService.CreateRegionResult.DifferentDimensions -> {
                ModTexts.error(source, "Position 1 and Position 2 are in different dimensions.")
                return 0
            }

            RegionService.CreateRegionResult.NameAlreadyExists -> {
                ModTexts.error(source, "A region with that name already exists.")
                return 0
            }
        }
    }

    /**
     * Deletes by name and needs no player. A false result from deleteRegion is reported as "not
     * found", and nothing else is checked.
     */
    private fun executeDelete(context: CommandContext<class_2168>): Int {
        val source = context.source
        val name = StringArgumentType.getString(context, "name")
        val server = source.method_9211()

        val deleted = RegionService.deleteRegion(server, name)
        if (!deleted) {
            ModTexts.error(source, "Region '$name' was not found.")
            return 0
        }

        ModTexts.success(source, "Region '$name' was deleted.")
        return 1
    }

    /**
     * Prints a header with the count and then one line per region with its dimension, bounds and
     * disabled flags.
     */
    private fun executeList(context: CommandContext<class_2168>): Int {
        val source = context.source
        val server = source.method_9211()
        val regions = RegionService.listRegions(server)

        // An empty region list still counts as success, so the command returns 1 with an
        // informational message instead of an error.
        if (regions.isEmpty()) {
            ModTexts.info(source, "No regions are currently defined.")
            return 1
        }

        ModTexts.info(source, "Regions (${regions.size}):")
        regions.forEach { region ->
            val disabledFlags = RegionFlag.entries
                .filter { flag -> !region.isFlagAllowed(flag) }
                .map { flag -> flag.key }
            val disabledText = if (disabledFlags.isEmpty()) "none" else disabledFlags.joinToString(", ")

            ModTexts.info(
                source,
                "- ${region.name} [${region.dimension}] [${region.minX}, ${region.minY}, ${region.minZ}] -> [${region.maxX}, ${region.maxY}, ${region.maxZ}] disabled={$disabledText}"
            )
        }

        return 1
    }

    /**
     * Serves /wp info, /wp i and the bare /wp <name> form, so all three give the same output and
     * the same result codes.
     */
    private fun executeInfo(context: CommandContext<class_2168>): Int {
        val source = context.source
        val name = StringArgumentType.getString(context, "name")
        val server = source.method_9211()

        val region = RegionService.getRegion(server, name)
        if (region == null) {
            ModTexts.error(source, "Region '$name' was not found.")
            return 0
        }

        sendRegionInfo(source, region)
        return 1
    }

    /**
     * Reports how many regions contain the player's current position and, if RegionService picks a
     * primary one, which flags are blocked there.
     */
    private fun executeWhere(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = requirePlayer(source) ?: return 0
        val world = player.method_51469()
        val pos = player.method_24515()

        val regions = RegionService.findContainingRegions(world, pos)
        if (regions.isEmpty()) {
            // Being outside every region is not an error; the position is printed and the command
            // returns 1.
            ModTexts.info(source, "You are not inside any region. Position: ${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}")
            return 1
        }

        // findPrimaryRegion is a separate lookup and may return null even when containing regions
        // were found, so the primary line is only printed when it is not null.
        val primary = RegionService.findPrimaryRegion(world, pos)
        ModTexts.info(source, "You are in ${regions.size} region(s). Position: ${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}")
        if (primary != null) {
            val blocked = RegionFlag.entries
                .filter { flag -> !primary.isFlagAllowed(flag) }
                .map { flag -> flag.key }
            val blockedText = if (blocked.isEmpty()) "none" else blocked.joinToString(", ")
            ModTexts.success(source, "Primary region: ${primary.name} | blocked flags: $blockedText")
        }

        return 1
    }

    /**
     * Sets one flag or all flags of a region to a true/false value; the flag word is resolved
     * before the region is looked up.
     */
    private fun executeFlag(context: CommandContext<class_2168>): Int {
        val source = context.source
        val regionName = StringArgumentType.getString(context, "name")
        val flagInput = StringArgumentType.getString(context, "flag")
        val value = BoolArgumentType.getBool(context, "value")

        // "all" is matched without regard to case and handled before RegionFlag.fromKey, so "ALL"
        // or "All" never reaches the key lookup. For example, /wp f spawn all false calls
        // setAllFlags(server, "spawn", false).
        if (flagInput.equals("all", ignoreCase = true)) {
            val server = source.method_9211()
            // setAllFlags returns null when the region does not exist, and the run block then
            // reports that and returns 0 from executeFlag.
            val updatedRegion = RegionService.setAllFlags(server, regionName, value)
                ?: run {
                    ModTexts.error(source, "Region '$regionName' was not found.")
                    return 0
                }

            ModTexts.success(source, "All flags in region '${updatedRegion.name}' have been set to $value.")
            return 1
        }

        // An unknown flag is rejected before any region lookup, so a bad flag together with a
        // missing region only produces the unknown-flag message.
        val flag = RegionFlag.fromKey(flagInput)
        if (flag == null) {
            ModTexts.error(
                source,
                "Unknown flag '$flagInput'. Allowed flags: all, ${RegionFlag.keys().joinToString(", ")}"
            )
            return 0
        }

        val server = source.method_9211()
        // Like setAllFlags, setFlag returns null for a missing region; the message uses the
        // returned region's name rather than the typed one.
        val updatedRegion = RegionService.setFlag(server, regionName, flag, value)
            ?: run {
                ModTexts.error(source, "Region '$regionName' was not found.")
                return 0
            }

        ModTexts.success(
            source,
            "Flag '${flag.key}' in region '${updatedRegion.name}' has been set to $value."
        )
        return 1
    }

    /**
     * Turns on test mode for the calling player through ProtectionBypassTestService. The boolean
     * result only decides which message is shown.
     */
    private fun executeTestEnable(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = requirePlayer(source) ?: return 0
        val changed = ProtectionBypassTestService.enableForPlayer(player.method_5667())

        if (changed) {
            ModTexts.success(
                source,
                "Region test mode enabled. Your admin bypass is now disabled until you run '/wp test cancel'."
            )
        } else {
            ModTexts.info(source, "Region test mode is already enabled.")
        }

        // Returns 1 even when test mode was already on, so running the command twice is not
        // treated as a failure.
        return 1
    }

    /**
     * Turns test mode off for the calling player with the same player key used by
     * executeTestEnable.
     */
    private fun executeTestCancel(context: CommandContext<class_2168>): Int {
        val source = context.source
        val player = requirePlayer(source) ?: return 0
        val changed = ProtectionBypassTestService.disableForPlayer(player.method_5667())

        if (changed) {
            ModTexts.success(
                source,
                "Region test mode disabled. Your admin bypass is active again."
            )
        } else {
            ModTexts.info(source, "Region test mode was not enabled.")
        }

        // As with enabling, a call that changes nothing still returns 1 and only the message
        // differs.
        return 1
    }

    /**
     * Prints fixed usage text, so a new subcommand or alias added in register must also be added
     * here by hand.
     */
    private fun executeHelp(context: CommandContext<class_2168>): Int {
        val source = context.source

        ModTexts.info(source, "WorldProtector commands:")
        ModTexts.info(source, "/wp help (or /wp h)")
        ModTexts.info(source, "/wp wand (or /wp w)")
        ModTexts.info(source, "/wp create <name> (or /wp c <name>)")
        ModTexts.info(source, "/wp delete <name> (or /wp del <name>)")
        ModTexts.info(source, "/wp list (or /wp ls)")
        ModTexts.info(source, "/wp info <name>")
        ModTexts.info(source, "/wp i <name>")
        ModTexts.info(source, "/wp <name> (direct region info)")
        ModTexts.info(source, "/wp where")
        ModTexts.info(source, "/wp flag <name> <flag|all> <true|false> (or /wp f ...)")
        ModTexts.info(source, "/wp test (or /wp t)")
        ModTexts.info(source, "/wp test cancel")
        // The flag list comes from RegionFlag.keys(), so it always matches the flags that the
        // suggestions and executeFlag accept.
        ModTexts.info(source, "Flags: ${RegionFlag.keys().joinToString(", ")}")
        ModTexts.info(source, "Tip: flag aliases also work (e.g. break/place/fall/fire/starve).")
        ModTexts.info(source, "Copyright Sample Maker 2026")

        return 1
    }

    /**
     * Sends the detailed view used by executeInfo: name, dimension, bounds, volume as computed by
     * region.volume(), and the disabled flags.
     */
    private fun sendRegionInfo(source: class_2168, region: Region) {
        ModTexts.info(source, "Region '${region.name}'")
        ModTexts.info(source, "Dimension: ${region.dimension}")
        ModTexts.info(
            source,
            "Bounds: [${region.minX}, ${region.minY}, ${region.minZ}] -> [${region.maxX}, ${region.maxY}, ${region.maxZ}]"
        )
        ModTexts.info(source, "Volume: ${region.volume()} blocks")

        // Uses the same disabled-flag rule as executeList and executeWhere: every flag whose
        // isFlagAllowed check on this region returns false.
        val disabledFlags = RegionFlag.entries
            .filter { flag -> !region.isFlagAllowed(flag) }
            .map { flag -> flag.key }

        // With no disabled flags the line uses the success style; otherwise the flags are listed
        // in the normal info style.
        if (disabledFlags.isEmpty()) {
            ModTexts.success(source, "Disabled flags: none")
        } else {
            ModTexts.info(source, "Disabled flags: ${disabledFlags.joinToString(", ")}")
        }
    }

    /**
     * Returns the source's player, or sends an error and returns null when the source has none;
     * callers stop with result 0 through the ?: return.
     */
    private fun requirePlayer(source: class_2168): class_3222? {
        val player = source.method_44023()
        if (player == null) {
            ModTexts.error(source, "This command can only be used by a player.")
            return null
        }
        return player
    }
}
