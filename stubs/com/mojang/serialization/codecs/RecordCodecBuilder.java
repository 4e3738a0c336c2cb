// Stand-in for DataFixerUpper's RecordCodecBuilder: one field of a record codec and the builder entry point.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> codec, Function<O, F> getter) {

    public F decode(JsonObject json) {
        return codec.decode(json);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <A> Products.P1<O, A> group(RecordCodecBuilder<O, A> first) {
            return new Products.P1<>(first);
        }
    }
}
