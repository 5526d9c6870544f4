// Stand-in for NeoForge's capability provider for one kind of object, such as a block entity.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
