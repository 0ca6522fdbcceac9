// Stand-in for Fabric Loader's Version, written from Oria Panel's calls.
package net.fabricmc.loader.api;

/** A mod's version as its fabric.mod.json gives it. */
public interface Version {
    String getFriendlyString();
}
