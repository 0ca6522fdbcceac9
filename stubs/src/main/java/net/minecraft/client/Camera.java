// Stand-in for Minecraft's Camera, written from Oria Panel's calls (McCompat names the type).
package net.minecraft.client;

public class Camera {
}
