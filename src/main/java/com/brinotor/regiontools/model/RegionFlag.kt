/*
 * Enumerates the flags a Region stores, each with a canonical key written to NBT and any number of
 * aliases. The companion builds one lookup table from every key and alias after normalize()
 * lowercases them and turns hyphens and spaces into underscores, so fromKey accepts "Block-Break"
 * or "BB" and returns null for anything unknown. defaultFlags returns a new mutable map with every
 * flag set to true.
 */
package com.brinotor.regiontools.model

import java.util.Locale

enum class RegionFlag(
    val key: String,
    vararg val aliases: String
) {
    BLOCK_BREAK("block_break", "break", "bb"),
    BLOCK_PLACE("block_place", "place", "bp"),
    INTERACT("interact", "block_interact", "use_block"),
    ITEM_USE("item_use", "use_item", "item"),
    ENTITY_INTERACT("entity_interact", "use_entity", "ei"),
    ENTITY_DAMAGE("entity_damage", "damage_entity", "ed"),
    FALL_DAMAGE("fall_damage", "fall", "fd"),
    FIRE_DAMAGE("fire_damage", "fire"),
    DROWNING_DAMAGE("drowning_damage", "drown"),
    EXPLOSION_DAMAGE("explosion_damage", "explosion"),
    PROJECTILE_DAMAGE("projectile_damage", "projectile"),
    MOB_DAMAGE("mob_damage", "mob"),
    STARVATION_DAMAGE("starvation_damage", "starve", "hunger_damage"),
    PVP("pvp");

    companion object {
        // Lookup by normalized key and all normalized aliases
        private val byKey: Map<String, RegionFlag> = buildMap {
            RegionFlag.entries.forEach { flag ->
                put(normalize(flag.key), flag)
                flag.aliases.forEach { alias ->
                    put(normalize(alias), flag)
                }
            }
        }

        private fun normalize(input: String): String {
            return input.lowercase(Locale.ROOT).replace('-', '_').replace(' ', '_')
        }

        fun fromKey(value: String): RegionFlag? = byKey[normalize(value)]

        fun keys(): List<String> = entries.map { it.key }

        fun defaultFlags(): MutableMap<RegionFlag, Boolean> {
            return entries.associateWith { true }.toMutableMap()
        }
    }
}
