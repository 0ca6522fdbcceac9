// Stand-in for authlib's GameProfile, written from Oria Panel's calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
