// Stand-in for Minecraft 1.21.1's ItemFrame: shows one item; a right-click with an item puts it in.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final Direction direction;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(Level level, double x, double y, double z, Direction direction) {
        super(level, 0.75F, 0.75F);
        setPos(x, y, z);
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // A filled frame passes here, whereas the game's frame rotates its item; the server also
        // returns SUCCESS, not CONSUME.
        if (!item.isEmpty() || held.isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide) setItem(held.split(1));
        return InteractionResult.SUCCESS;
    }
}
