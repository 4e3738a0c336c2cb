// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a gson JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject json);

    /** Falls back to the value when the field is missing or does not decode. */
    default MapCodec<A> orElse(A value) {
        return json -> {
            try {
                return decode(json);
            } catch (RuntimeException e) {
                return value;
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
