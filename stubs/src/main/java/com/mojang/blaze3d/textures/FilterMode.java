// Stand-in for Minecraft's FilterMode, written from Oria Panel's calls.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    LINEAR
}
