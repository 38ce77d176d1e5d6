// Stand-in for Minecraft's main (Minecraft can't be had here): runs the datagen or the client entrypoints, then the game and its console.
package net.minecraft.client.main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Items;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        // Takes arguments in pairs and drops an odd last one; Minecraft's main parses its options
        // with joptsimple.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Path gameDir = Path.of(options.getOrDefault("gameDir", "run"));
        FabricLoader.getInstance().setGameDir(gameDir);
        Items.AIR.id();
        if (options.containsKey("datagen")) {
            FabricDataGenerator generator = new FabricDataGenerator();
            for (var entrypoint : FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
                entrypoint.onInitializeDataGenerator(generator);
            }
            Files.createDirectories(Path.of(options.get("datagen")));
            int providers = 0;
            for (FabricDataGenerator.Pack pack : generator.packs()) {
                pack.providers().forEach(Runnable::run);
                providers += pack.providers().size();
            }
            Console.print("datagen: " + generator.packs().size() + " pack(s), " + providers + " provider(s) run into "
                    + options.get("datagen"));
            return;
        }
        for (var entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        Minecraft minecraft = new Minecraft(gameDir, options.getOrDefault("username", "Player"));
        Console.print("ready: " + minecraft.getGameProfile().name() + " in " + gameDir);
        try {
            new Console(minecraft).run(System.in);
        } finally {
            minecraft.close();
        }
    }
}
