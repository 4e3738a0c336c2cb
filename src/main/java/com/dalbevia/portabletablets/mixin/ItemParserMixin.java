/*
 * A mixin on the item parser's state class. It redirects the Stream.map call inside suggestItem so
 * that the mapped stream drops portabletablets:pixiefer. Command item suggestions then leave that
 * id out, while every other element passes through unchanged.
 */
package com.dalbevia.portabletablets.mixin;

import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.minecraft.commands.arguments.item.ItemParser$State")
public abstract class ItemParserMixin {

    /**
     * Both the namespace and the path must match exactly.
     */
    private static boolean portabletablets$isSecret(ResourceLocation id) {
        return id.getNamespace().equals("portabletablets") && id.getPath().equals("pixiefer");
    }

    // Hides the secret item from item argument suggestions
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Redirect(
            method = "suggestItem",
            at = @At(value = "INVOKE", target = "Ljava/util/stream/Stream;map(Ljava/util/function/Function;)Ljava/util/stream/Stream;")
    )
    private Stream<?> portabletablets$filterItemSuggestions(Stream<?> original, Function<?, ?> mapper) {
        // The original mapper is applied first, so the filter sees the mapped elements. The raw
        // cast is needed because the redirect receives the mapper with erased types.
        Stream<Object> mapped = original.map((Function<Object, Object>) mapper);

        return mapped.filter(o -> {
            // Only ResourceLocation elements are checked. Anything else in the stream is kept.
            if (o instanceof ResourceLocation rl) {
                return !portabletablets$isSecret(rl);
            }
            return true;
        });
    }
}
