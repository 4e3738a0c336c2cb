// Stand-in for Minecraft 1.21.1's HolderSet: a set of registry entries; Named is the set under a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

public interface HolderSet<T> {
    Stream<Holder<T>> stream();

    class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Named(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        public Stream<Holder<T>> stream() {
            return contents.stream();
        }
    }
}
