/*
 * Maps the numeric mode id stored in tablet data to one of three smelting modes, each carrying the
 * translation key used for its menu title.
 */
package com.dalbevia.portabletablets.item.AutoSmeltingTablet;

import net.minecraft.network.chat.Component;

public enum AutoSmeltingMode {

    FURNACE(0, "item.portabletablets.auto_smelting_tablet.furnace"),
    BLAST  (1, "item.portabletablets.auto_smelting_tablet.blast"),
    SMOKER (2, "item.portabletablets.auto_smelting_tablet.smoker");

    /**
     * This is the value stored in tablet data. Each id must have a case in fromId, or it would
     * read back as FURNACE.
     */
    public final int id;
    private final String titleKey;

    AutoSmeltingMode(int id, String titleKey) {
        this.id = id;
        this.titleKey = titleKey;
    }

    /** Localized menu title for this mode */
    public Component title() {
        return Component.translatable(titleKey);
    }

    /** Always returns a valid mode (defaults to FURNACE). */
    public static AutoSmeltingMode fromId(int id) {
        // A missing key reads as 0, so new tablets and any unknown id land on FURNACE.
        switch (id) {
            case 1 -> { return BLAST; }
            case 2 -> { return SMOKER; }
            default -> { return FURNACE; }
        }
    }
}
