// Stand-in for the host's net.minecraft.core.HolderSet: only what the mods call.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** A fixed set of holders. */
public final class HolderSet<T> implements Iterable<Holder<T>> {
    private final List<Holder<T>> contents;

    private HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    @SafeVarargs
    public static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        return new HolderSet<>(List.of(holders));
    }

    public int size() {
        return contents.size();
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }
}
