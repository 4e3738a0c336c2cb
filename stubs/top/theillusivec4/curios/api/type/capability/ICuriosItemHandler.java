// Stand-in for the Curios API's ICuriosItemHandler: an entity's worn curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

@FunctionalInterface
public interface ICuriosItemHandler {
    List<ItemStack> getEquippedCurios();

    default Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        List<ItemStack> worn = getEquippedCurios();
        for (int i = 0; i < worn.size(); i++) {
            if (filter.test(worn.get(i))) return Optional.of(new SlotResult(i, worn.get(i)));
        }
        return Optional.empty();
    }
}
