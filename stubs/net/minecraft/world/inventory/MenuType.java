// Stand-in for Minecraft 1.21.1's MenuType (with NeoForge's extra-data factory): how the client builds a menu.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Only these eight vanilla types exist here; the game registers many more, such as furnaces
     * and hoppers.
     */
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", (id, inv, buf) -> ChestMenu.threeRows(id, inv));
    public static final MenuType<AnvilMenu> ANVIL = register("anvil", (id, inv, buf) -> new AnvilMenu(id, inv));
    public static final MenuType<BrewingStandMenu> BREWING_STAND = register("brewing_stand", (id, inv, buf) -> new BrewingStandMenu(id, inv));
    public static final MenuType<CartographyTableMenu> CARTOGRAPHY_TABLE = register("cartography_table", (id, inv, buf) -> new CartographyTableMenu(id, inv));
    public static final MenuType<CraftingMenu> CRAFTING = register("crafting", (id, inv, buf) -> new CraftingMenu(id, inv));
    public static final MenuType<GrindstoneMenu> GRINDSTONE = register("grindstone", (id, inv, buf) -> new GrindstoneMenu(id, inv));
    public static final MenuType<SmithingMenu> SMITHING = register("smithing", (id, inv, buf) -> new SmithingMenu(id, inv));
    public static final MenuType<StonecutterMenu> STONECUTTER = register("stonecutter", (id, inv, buf) -> new StonecutterMenu(id, inv));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, IContainerFactory<T> factory) {
        return Registry.register(BuiltInRegistries.MENU, ResourceLocation.withDefaultNamespace(name), new MenuType<>(factory));
    }

    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory.create(containerId, inventory, extraData);
    }
}
