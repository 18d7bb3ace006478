// Stand-in for Forge 47's IEnergyStorage: a store of FE that may take energy in.
package net.minecraftforge.energy;

/**
 * Lacks Forge's extractEnergy and canExtract.
 */
public interface IEnergyStorage {
    /** Returns how much was (or, simulating, would be) accepted. */
    int receiveEnergy(int maxReceive, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canReceive();
}
