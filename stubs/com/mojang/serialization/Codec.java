// Stand-in for DataFixerUpper's Codec: decodes a value from a gson JsonElement, throwing on bad input.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    Codec<Integer> INT = JsonElement::getAsInt;

    A decode(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return json -> {
            JsonElement field = json.get(name);
            if (field == null) throw new IllegalArgumentException("No key " + name + " in " + json);
            return decode(field);
        };
    }
}
