// Stand-in for the host's net.minecraftforge.api.distmarker.OnlyIn: only what the mods call.
package net.minecraftforge.api.distmarker;

/**
 * Kept at run time in this stub, unlike Forge's OnlyIn, which is kept only in class files.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
