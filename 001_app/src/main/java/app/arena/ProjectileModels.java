/*
 * Defines one static 64x64 layer that holds every projectile shape as a separate named part under
 * the root. Each part's cubes are laid out around the origin, so whatever draws a part can place
 * it at the projectile's position without an offset. The part names are the lookup keys, so
 * renaming one breaks the match with the name the renderer looks up.
 */
package app.arena;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Malla de los proyectiles: una parte por cada {@link MobKind#boneName()}, centrada en el origen,
 * sobre la hoja proyectiles.png de 64x64. ProjectileRenderer pinta la parte que nombra la
 * etiqueta de la entidad.
 */
final class ProjectileModels {

    private ProjectileModels() {}

    static LayerDefinition layerSet() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // Hueso: una vara de 8 con un nudo en cada punta.
        root.m_171599_("hueso", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-0.5F, -0.5F, -4.0F, 1.0F, 1.0F, 8.0F)
                .m_171514_(0, 10).m_171481_(-1.0F, -1.0F, -5.0F, 2.0F, 2.0F, 1.0F)
                .m_171514_(0, 10).m_171481_(-1.0F, -1.0F, 4.0F, 2.0F, 2.0F, 1.0F), PartPose.f_171404_);
        // Tridente: asta, travesano y tres puntas hacia +z.
        root.m_171599_("tridente", CubeListBuilder.m_171558_()
                .m_171514_(20, 0).m_171481_(-0.5F, -0.5F, -8.0F, 1.0F, 1.0F, 14.0F)
                .m_171514_(50, 0).m_171481_(-2.5F, -0.5F, 6.0F, 5.0F, 1.0F, 1.0F)
                .m_171514_(50, 3).m_171481_(-2.5F, -0.5F, 7.0F, 1.0F, 1.0F, 3.0F)
                .m_171514_(50, 8).m_171481_(-0.5F, -0.5F, 7.0F, 1.0F, 1.0F, 4.0F)
                .m_171514_(50, 3).m_171481_(1.5F, -0.5F, 7.0F, 1.0F, 1.0F, 3.0F), PartPose.f_171404_);
        root.m_171599_("bola_de_nieve", CubeListBuilder.m_171558_()
                .m_171514_(0, 16).m_171481_(-2.0F, -2.0F, -2.0F, 4.0F, 4.0F, 4.0F), PartPose.f_171404_);
        root.m_171599_("arena", CubeListBuilder.m_171558_()
                .m_171514_(16, 16).m_171481_(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 5.0F), PartPose.f_171404_);
        // Carne: una lonja plana.
        root.m_171599_("carne", CubeListBuilder.m_171558_()
                .m_171514_(36, 16).m_171481_(-3.0F, -0.5F, -2.0F, 6.0F, 1.0F, 4.0F), PartPose.f_171404_);
        root.m_171599_("pepita", CubeListBuilder.m_171558_()
                .m_171514_(36, 22).m_171481_(-1.5F, -1.0F, -1.5F, 3.0F, 2.0F, 3.0F), PartPose.f_171404_);
        // Hacha: mango de 12 con la hoja en un extremo.
        root.m_171599_("hacha", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-0.5F, -0.5F, -6.0F, 1.0F, 1.0F, 12.0F)
                .m_171514_(26, 32).m_171481_(-0.5F, -3.0F, 3.0F, 1.0F, 4.0F, 3.0F), PartPose.f_171404_);
        // With the usual box unwrap, a cube needs 2*(w+d) by d+h texels. For this 6-cube at (36,
        // 32) that is 24 by 12, reaching x 60 and y 44, inside the 64x64 sheet.
        root.m_171599_("calavera", CubeListBuilder.m_171558_()
                .m_171514_(36, 32).m_171481_(-3.0F, -3.0F, -3.0F, 6.0F, 6.0F, 6.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }
}
