// Stand-in for Minecraft's AddressMode, written from Oria Panel's calls.
package com.mojang.blaze3d.textures;

public enum AddressMode {
    CLAMP_TO_EDGE
}
