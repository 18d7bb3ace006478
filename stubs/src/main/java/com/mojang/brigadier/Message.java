// Stand-in for Brigadier's Message: text a command error carries.
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
