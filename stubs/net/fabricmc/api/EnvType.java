// Stand-in for Fabric Loader (no registry serves it): the sides a class may belong to.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
