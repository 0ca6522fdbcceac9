// Stand-in for Minecraft's client launcher, written for Oria Panel: it boots the mods found on the
// class path, shows the title screen, then plays the game's part, one action a line from standard
// input (the README lists them). The game renders continuously: a frame of the current screen is
// rendered on every tick and before every input action.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads launch options only as --gameDir and --username pairs, throwing on any other, then acts on
 * each line of standard input until the game stops or input ends, printing a failing action's
 * error and going on; Minecraft's own launcher instead opens a window and runs its render loop
 * until it is closed.
 */
public final class Main {
    private static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();

    private Main() {}

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        String username = "Player";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--username" -> username = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Minecraft minecraft = start(gameDir, username);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; minecraft.isRunning() && (line = in.readLine()) != null; ) {
            try {
                act(line.strip());
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    /** Boots the client on {@code gameDir}: the mods' client entrypoints, their commands, the title screen. */
    public static Minecraft start(Path gameDir, String username) {
        System.setProperty("fabric.gameDir", gameDir.toAbsolutePath().toString());
        Minecraft minecraft = new Minecraft(username);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // Client commands are registered once, at boot, with a null build context; Fabric fires
        // this callback whenever a server sends its command tree, passing a context built from the
        // game's registries.
        ClientCommandRegistrationCallback.EVENT.invoker().register(COMMANDS, null);
        minecraft.setScreen(new TitleScreen());
        return minecraft;
    }

    /** Plays one action line. */
    public static void act(String line) throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        String[] a = line.split("\\s+");
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            frame(null);
            // The command runs with a null source, whereas Fabric hands client commands a
            // FabricClientCommandSource, so a command that reads its source gets null here.
            COMMANDS.execute(line.substring(1), null);
            return;
        }
        switch (a[0]) {
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    tick();
                }
            }
            case "wait" -> {
                for (long n = Long.parseLong(a[1]) / 50; n > 0; n--) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "click" -> {
                moveMouse(a[1], a[2]);
                frame(null);
                MouseButtonInfo button = new MouseButtonInfo(a.length > 3 ? Integer.parseInt(a[3]) : 0, 0);
                minecraft.mouseHandler.onButton(window.handle(), button, 1);
                minecraft.mouseHandler.onButton(window.handle(), button, 0);
            }
            case "scroll" -> {
                moveMouse(a[1], a[2]);
                frame(null);
                minecraft.mouseHandler.onScroll(window.handle(), 0, Double.parseDouble(a[3]));
            }
            case "key" -> {
                frame(null);
                if (minecraft.screen != null) {
                    // The key goes straight to the screen's keyPressed, bypassing the game's
                    // keyboard handler, and no key release follows.
                    minecraft.screen.keyPressed(new KeyEvent(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0));
                }
            }
            case "type" -> {
                frame(null);
                for (int cp : line.substring(Math.min(line.length(), 5)).codePoints().toArray()) {
                    if (minecraft.screen != null) {
                        minecraft.screen.charTyped(new CharacterEvent(cp, 0));
                    }
                }
            }
            case "shot" -> {
                BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
                frame(image);
                ImageIO.write(image, "png", Path.of(a[1]).toFile());
            }
            case "join" -> minecraft.joinServer(a[1]);
            case "leave" -> minecraft.disconnect();
            case "sidebar" -> {
                List<String> parts = List.of(line.substring(8).split("\\|", -1));
                minecraft.level.getScoreboard().showSidebar(parts.get(0), parts.subList(1, parts.size()));
            }
            case "item" -> {
                String[] p = line.split("\\s+", 5);
                minecraft.player.getInventory().setItem(Integer.parseInt(p[1]),
                        skyBlockItem(p[2], Integer.parseInt(p[3]), p.length > 4 ? p[4] : ""));
            }
            case "screen" -> System.out.println(minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName());
            case "quit" -> minecraft.stop();
            default -> System.out.println("Unknown action: " + a[0]);
        }
    }

    /** An item as Hypixel sends it: ExtraAttributes.id, the pet's type for a pet, a custom name. */
    private static ItemStack skyBlockItem(String id, int count, String name) {
        CompoundTag extra = new CompoundTag();
        extra.putString("id", id);
        if ("PET".equals(id)) {
            String type = name.replaceAll("\\[[^]]*]", "").trim().toUpperCase(Locale.ROOT).replace(' ', '_');
            extra.putString("petInfo", "{\"type\":\"" + type + "\"}");
        }
        CompoundTag tag = new CompoundTag();
        tag.put("ExtraAttributes", extra);
        ItemStack stack = new ItemStack(new Item("minecraft:player_head"), count);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }

    private static void tick() {
        Minecraft.getInstance().tick();
        frame(null);
    }

    /** Moves the cursor to GUI coordinates {@code (x, y)}. */
    private static void moveMouse(String x, String y) {
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        minecraft.mouseHandler.onMove(window.handle(), Double.parseDouble(x) * window.getGuiScale(),
                Double.parseDouble(y) * window.getGuiScale());
    }

    /** Renders one frame of the current screen, the mouse where it last was; draws it into {@code image} if given. */
    public static GuiGraphicsExtractor frame(BufferedImage image) {
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(g, (int) minecraft.mouseHandler.getScaledXPos(window),
                    (int) minecraft.mouseHandler.getScaledYPos(window), 0f);
        }
        GuiRenderer.render(g.guiRenderState, window.getGuiScale(), image);
        return g;
    }
}
