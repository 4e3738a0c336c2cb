// Stand-in for DataFixerUpper's Products: the field groups a record codec is applied from.
package com.mojang.datafixers;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;

public final class Products {
    private Products() {}

    public record P1<O, A>(RecordCodecBuilder<O, A> first) {
        public <B> P2<O, A, B> and(RecordCodecBuilder<O, B> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> first, RecordCodecBuilder<O, B> second) {
        /**
         * Ignores the instance and only decodes; the real builder also encodes through the
         * getters.
         */
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<A, B, O> constructor) {
            return json -> constructor.apply(first.decode(json), second.decode(json));
        }
    }
}
