// Stand-in for Minecraft's registries (Minecraft can't be had here): entries numbered in order of registration.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class Registry<T> {
    private final List<T> entries = new ArrayList<>();

    public <V extends T> V register(V value) {
        entries.add(value);
        return value;
    }

    public int getId(T value) {
        return entries.indexOf(value);
    }

    public T byId(int id) {
        return id >= 0 && id < entries.size() ? entries.get(id) : null;
    }

    public Optional<Holder<T>> get(int id) {
        return Optional.ofNullable(byId(id)).map(Holder::new);
    }

    public List<T> entries() {
        return entries;
    }
}
