// Stand-in for Minecraft's CursorType, written from Oria Panel's calls.
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {
}
