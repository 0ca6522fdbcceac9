// Stand-in for Fabric Loader's ModContainer, written from Oria Panel's calls.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/** One loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();

    ModOrigin getOrigin();
}
