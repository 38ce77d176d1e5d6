// Stand-in for Fabric API (no registry serves it): packs of data providers, run into an output folder.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> packs() {
        return packs;
    }

    public static final class Pack {
        private final List<Runnable> providers = new ArrayList<>();

        public List<Runnable> providers() {
            return providers;
        }
    }
}
