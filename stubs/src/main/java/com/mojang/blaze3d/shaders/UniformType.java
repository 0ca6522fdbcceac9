// Stand-in for Minecraft's UniformType, written from Oria Panel's calls.
package com.mojang.blaze3d.shaders;

public enum UniformType {
    UNIFORM_BUFFER
}
