/*
 * Lists the tablet kinds and derives each one's names from its constant: CRAFTING gives the
 * registry name crafting_tablet, the key item.MODID.crafting_tablet, and a translatable title from
 * that key.
 */
package com.dalbevia.portabletablets.item;

import com.dalbevia.portabletablets.PortableTablets;

import net.minecraft.network.chat.Component;

public enum TabletMenuType {
    CRAFTING,
    CARTOGRAPHY,
    CHEST,
    ENDERCHEST,
    GRINDSTONE,
    SMITHING,
    STONECUTTER,
    ANVIL;

    public String registryName() {
        return name().toLowerCase() + "_tablet";
    }

    public String translationKey() {
        return "item." + PortableTablets.MODID + "." + registryName();
    }

    public Component title() {
        return Component.translatable(translationKey());
    }
}
