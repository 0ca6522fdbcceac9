// Stand-in for Minecraft's ColorTargetState, written from Oria Panel's calls.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
