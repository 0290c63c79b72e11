// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.data;

/** Extra data a tile entity hands its block model. */
public interface IModelData {
    <T> T getData(ModelProperty<T> prop);
}
