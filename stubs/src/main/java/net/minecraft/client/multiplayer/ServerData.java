// Stand-in for Minecraft 1.20.1's ServerData: the multiplayer server entry, only its name.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105363_;

    public ServerData(String name) { this.f_105363_ = name; }
}
