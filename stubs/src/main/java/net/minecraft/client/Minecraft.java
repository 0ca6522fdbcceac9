// Stand-in for Minecraft's client, written from Oria Panel's calls and the stand-in launcher's:
// one window, the current screen, the client thread's task queue and tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);

    private final Window window = new Window(1280, 720, 2);
    private final User user;
    private final Thread clientThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private volatile boolean running = true;

    /** Starts the client on the calling thread, which becomes the client thread. */
    public Minecraft(String username) {
        instance = this;
        // Offline account: the game derives the uuid from the name.
        user = new User(username, UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)));
        RenderSystem.initRenderer(new GpuDevice());
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Runs at once on the client thread; from another thread, queued for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (screen != null) {
            screen.tick();
        }
    }

    /** Shows {@code next} (the title screen when null outside a world), laid out at the GUI size. */
    public void setScreen(Screen next) {
        if (next == null && level == null) {
            next = new TitleScreen();
        }
        screen = next;
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Joins the server at {@code ip}: a level, the player, the connection; no screen stays open. */
    public void joinServer(String ip) {
        level = new ClientLevel();
        player = new LocalPlayer(new GameProfile(user.getProfileId(), user.getName()));
        connection = new ClientPacketListener(new ServerData(ip));
        setScreen(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, this);
    }

    /** Leaves the server, back to the title screen. */
    public void disconnect() {
        if (connection != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        }
        level = null;
        player = null;
        connection = null;
        setScreen(null);
    }

    public User getUser() {
        return user;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerData getCurrentServer() {
        return connection == null ? null : connection.getServerData();
    }

    public Window getWindow() {
        return window;
    }

    /** The stand-in never reloads resources, so no loading overlay is ever up. */
    public Overlay getOverlay() {
        return null;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
