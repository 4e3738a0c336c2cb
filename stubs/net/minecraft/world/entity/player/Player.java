// Stand-in for Minecraft 1.21.1's Player (with NeoForge's player extensions): inventory, menus, levels and hands.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    private final String name;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int experienceLevel;

    public Player(Level level, String name) {
        super(level, 0.6F, 1.8F);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        // Only lowers levels, whereas the game also rerolls the player's enchantment seed.
        giveExperienceLevels(-levels);
    }

    /** Only a server player opens menus; on the client this does nothing. */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Throws the stack from the player's eyes as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        // Ignores randomly and gives the item no motion or pickup delay, both of which the game's
        // drop sets.
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** A right-click on an entity: PlayerInteractEvent.EntityInteractSpecific first, then the entity's own interaction. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // The post's cancellation is ignored, and a PASS from the entity never falls back to the
        // held item's interaction as it does in the game.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteractSpecific(this, hand, target, Vec3.ZERO));
        return target.interact(this, hand);
    }
}
