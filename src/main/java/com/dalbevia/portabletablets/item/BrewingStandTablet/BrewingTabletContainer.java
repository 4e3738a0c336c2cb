package com.dalbevia.portabletablets.item.BrewingStandTablet;

import com.dalbevia.portabletablets.item.EnchantingTablet.ItemHandlerSubContainer;
import com.dalbevia.portabletablets.item.TabletItemHandlerProvider;

import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The tablet's five slots in BrewingStandMenu's order: bottles 0-2, ingredient 3, fuel 4.
 */
public class BrewingTabletContainer extends ItemHandlerSubContainer {
    private final ItemStackHandler handler;

    public BrewingTabletContainer(ItemStackHandler handler) {
        super(handler, 0, BrewingStandTabletItem.SIZE);
        this.handler = handler;
    }

    /**
     * Brewing ticks write the stack through other handler instances, so the stored contents are
     * read again before the menu syncs or handles a click.
     */
    public void refreshFromTabletData() {
        if (handler instanceof TabletItemHandlerProvider provider) {
            provider.refreshFromStack();
        }
    }
}
