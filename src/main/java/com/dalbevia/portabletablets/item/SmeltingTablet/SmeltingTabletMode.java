/*
 * Lists the three smelting modes, each with the numeric id stored in the tablet's data and a
 * translation key for the screen title.
 */
package com.dalbevia.portabletablets.item.SmeltingTablet;

import net.minecraft.network.chat.Component;

public enum SmeltingTabletMode {
    FURNACE(0, "item.portabletablets.smelting_tablet.furnace"),
    BLAST(1,   "item.portabletablets.smelting_tablet.blast"),
    SMOKER(2,  "item.portabletablets.smelting_tablet.smoker");

    public final int id;
    public final String titleKey;
    SmeltingTabletMode(int id, String titleKey) { this.id = id; this.titleKey = titleKey; }

    public static SmeltingTabletMode byId(int id) {
        // Unknown ids, as well as 0, give FURNACE.
        return id == 1 ? BLAST : id == 2 ? SMOKER : FURNACE;
    }

    public Component title() {
        return Component.translatable(titleKey);
    }
}
