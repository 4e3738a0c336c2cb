// Stand-in for the Curios API (an optional mod): registered curio items, and each entity's slots from the data files, taking only what the slot's item tag names.
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<Item, ICurioItem> CURIOS = new HashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static void registerCurio(Item item, ICurioItem curio) {
        CURIOS.put(item, curio);
    }

    public static Optional<ICurioItem> getCurio(Item item) {
        return Optional.ofNullable(CURIOS.get(item));
    }

    /** The entity's curio slots: one stack for each slot that a data/<namespace>/curios/entities file gives players (the stand-in's only living entities). */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new Worn(playerSlots())));
    }

    private static final class Worn implements ICuriosItemHandler {
        private final Map<String, ItemStack> slots = new LinkedHashMap<>();

        private Worn(List<String> ids) {
            ids.forEach(id -> slots.put(id, ItemStack.EMPTY));
        }

        /** Refused, leaving the slot as it was, unless the entity has the slot and its tag names the item. */
        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            // Unlike Curios, whose setEquippedCurio stores the stack without checking tags, this
            // stub also refuses any index but 0 and any item its tag files don't list.
            if (slots.containsKey(identifier) && index == 0 && (stack.isEmpty() || tagged(identifier, stack))) {
                slots.put(identifier, stack);
            }
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            // The result always carries index 0 and no slot identifier, unlike Curios, whose
            // SlotResult holds a full slot context.
            return slots.values().stream().filter(filter).findFirst().map(stack -> new SlotResult(0, stack));
        }
    }

    private static List<String> playerSlots() {
        List<String> slots = new ArrayList<>();
        try {
            for (URL data : Collections.list(CuriosApi.class.getClassLoader().getResources("data"))) {
                URI root = data.toURI();
                try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null;
                     Stream<Path> namespaces = Files.list(Path.of(root))) {
                    for (Path dir : namespaces.map(ns -> ns.resolve("curios/entities")).filter(Files::isDirectory).toList()) {
                        try (Stream<Path> files = Files.list(dir)) {
                            for (Path file : files.toList()) {
                                JsonObject json = json(Files.newInputStream(file));
                                if (json.getAsJsonArray("entities").contains(new JsonPrimitive("minecraft:player"))) {
                                    json.getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the Curios entity files", e);
        }
        return slots;
    }

    private static boolean tagged(String slot, ItemStack stack) {
        JsonPrimitive id = new JsonPrimitive(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        try {
            for (URL tag : Collections.list(CuriosApi.class.getClassLoader().getResources("data/curios/tags/item/" + slot + ".json"))) {
                // Only plain item ids in a tag's values match here. Nested tag references and
                // object entries, which the game's tag loader would resolve, never count.
                if (json(tag.openStream()).getAsJsonArray("values").contains(id)) return true;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the Curios slot tag " + slot, e);
        }
        return false;
    }

    private static JsonObject json(InputStream in) throws IOException {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
