// Stand-in for Minecraft's TextureFormat, written from Oria Panel's calls.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8
}
