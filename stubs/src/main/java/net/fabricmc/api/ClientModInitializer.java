// Stand-in for Fabric Loader's ClientModInitializer, written from Oria Panel's calls.
package net.fabricmc.api;

/** A mod's {@code client} entrypoint. */
public interface ClientModInitializer {
    void onInitializeClient();
}
