// Stand-in for the Curios API's ICurioItem: what an item does as a curio (nothing the mod calls).
package top.theillusivec4.curios.api.type.capability;

public interface ICurioItem {
}
