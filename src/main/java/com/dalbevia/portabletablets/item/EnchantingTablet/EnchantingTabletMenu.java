package com.dalbevia.portabletablets.item.EnchantingTablet;

import com.dalbevia.portabletablets.registry.ModMenuTypes;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The enchanting table carried in a tablet. The item and lapis slots are the first two slots of
 * the tablet's handler, so whatever is put in stays on the tablet. No bookshelves stand around a
 * tablet.
 */
public class EnchantingTabletMenu extends AbstractContainerMenu {
    public static final int SLOT_ITEM = 0;
    public static final int SLOT_LAPIS = 1;

    private final Container enchantSlots;
    private final ItemStack tablet;
    private final Player player;
    private final RandomSource random = RandomSource.create();
    /**
     * Fixes the offers shown until one is chosen, so the choice enchants what was offered.
     */
    private int seed;
    /**
     * Level cost of each of the three offers; 0 means no offer. Synced to the client screen.
     */
    public final int[] costs = new int[3];

    /**
     * Client side: the same layout over an empty handler, filled by the server's sync.
     */
    public EnchantingTabletMenu(int id, Inventory inv) {
        this(id, inv, ItemStack.EMPTY, new ItemStackHandler(EnchantingTableTabletItem.SIZE));
    }

    public EnchantingTabletMenu(int id, Inventory inv, ItemStack tablet, ItemStackHandler handler) {
        super(ModMenuTypes.ENCHANTING_TABLET_MENU.get(), id);
        this.player = inv.player;
        this.tablet = tablet;
        this.enchantSlots = new ItemHandlerSubContainer(handler, SLOT_ITEM, 2);

        this.addSlot(new Slot(enchantSlots, SLOT_ITEM, 15, 47) {
            @Override public int getMaxStackSize() { return 1; }
            @Override public void setChanged() { super.setChanged(); slotsChanged(enchantSlots); }
        });
        this.addSlot(new Slot(enchantSlots, SLOT_LAPIS, 35, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.LAPIS_LAZULI); }
            @Override public void setChanged() { super.setChanged(); slotsChanged(enchantSlots); }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(inv, col, 8 + col * 18, 142));

        this.seed = random.nextInt(Integer.MAX_VALUE);
        for (int i = 0; i < costs.length; i++) this.addDataSlot(DataSlot.shared(costs, i));

        slotsChanged(enchantSlots);
    }

    /**
     * Offers are worked out on the server whenever the item or lapis slot changes: an enchantable
     * item gets three costs, each kept only if it is at least the offer's number (1-3) and some
     * enchantment from the enchanting table's tag fits it.
     */
    @Override
    public void slotsChanged(Container container) {
        if (container == enchantSlots && !player.level().isClientSide) {
            ItemStack item = enchantSlots.getItem(SLOT_ITEM);
            for (int i = 0; i < costs.length; i++) {
                costs[i] = 0;
                if (item.isEmpty() || !item.isEnchantable()) continue;
                RandomSource offerRandom = RandomSource.create(seed + i);
                int cost = EnchantmentHelper.getEnchantmentCost(offerRandom, i, 0, item);
                if (cost >= i + 1 && !offers(item, i, cost).isEmpty()) costs[i] = cost;
            }
        }
        super.slotsChanged(container);
    }

    private List<EnchantmentInstance> offers(ItemStack item, int offer, int cost) {
        var enchantments = player.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        return enchantments.getTag(EnchantmentTags.IN_ENCHANTING_TABLE)
                .map(tag -> EnchantmentHelper.selectEnchantment(RandomSource.create(seed + offer), item, cost, tag.stream()))
                .orElse(List.of());
    }

    /**
     * Choosing offer id (0-2) needs id+1 lapis, and as many levels as the offer costs; it spends
     * id+1 of each, except in creative, and enchants the item. A new seed then rolls new offers.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id >= costs.length || costs[id] <= 0) return false;
        ItemStack item = enchantSlots.getItem(SLOT_ITEM);
        ItemStack lapis = enchantSlots.getItem(SLOT_LAPIS);
        int needed = id + 1;
        boolean creative = player.getAbilities().instabuild;
        if (!creative && (lapis.getCount() < needed || player.experienceLevel < costs[id])) return false;

        List<EnchantmentInstance> chosen = offers(item, id, costs[id]);
        if (item.isEmpty() || chosen.isEmpty()) return false;

        ItemStack enchanted = item.copy();
        chosen.forEach(e -> enchanted.enchant(e.enchantment, e.level));
        if (!creative) {
            player.onEnchantmentPerformed(enchanted, needed);
            enchantSlots.setItem(SLOT_LAPIS, lapis.copyWithCount(lapis.getCount() - needed));
        }
        enchantSlots.setItem(SLOT_ITEM, enchanted);
        seed = random.nextInt(Integer.MAX_VALUE);
        slotsChanged(enchantSlots);
        return true;
    }

    /**
     * Shift-click: out of the tablet to the player, lapis into its slot, anything else into the
     * empty item slot.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved;
        if (index <= SLOT_LAPIS) {
            moved = this.moveItemStackTo(stack, 2, this.slots.size(), true);
        } else if (stack.is(Items.LAPIS_LAZULI)) {
            moved = this.moveItemStackTo(stack, SLOT_LAPIS, SLOT_LAPIS + 1, false);
        } else if (!this.slots.get(SLOT_ITEM).hasItem()) {
            this.slots.get(SLOT_ITEM).set(stack.split(1));
            moved = true;
        } else {
            moved = false;
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    /**
     * The slots edit the tablet's own stack, so the server closes the menu once that stack is moved
     * out of its slot and left empty.
     */
    @Override
    public boolean stillValid(Player player) {
        return !tablet.isEmpty();
    }
}
