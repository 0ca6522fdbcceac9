// Stand-in for Fabric Loader's ModMetadata, written from Oria Panel's calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's fabric.mod.json says of it. */
public interface ModMetadata {
    Version getVersion();
}
