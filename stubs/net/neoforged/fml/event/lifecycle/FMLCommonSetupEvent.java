// Stand-in for FML's FMLCommonSetupEvent: setup common to both sides, after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
