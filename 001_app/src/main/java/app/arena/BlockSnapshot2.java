package app.arena;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Una casilla capturada de un escenario: el estado del bloque y, si tenía tile
 * entity, su NBT.
 */
public record BlockSnapshot2(BlockState state, CompoundTag tag) {

  /** Claves de posición e id que se quitan del tag en {@link #ofTag}. */
  private static final List<String> STRIP_KEYS = List.of("id", "x", "y", "z");

  /** Captura de una casilla: el estado y, si hay tile entity, su NBT completo. */
  public static BlockSnapshot2 of(BlockState state, BlockEntity blockEntity) {
    // A missing block entity gives a null tag, and sameAs then compares only the state.
    return new BlockSnapshot2(state, blockEntity == null ? null : blockEntity.m_187482_());
  }

  /**
   * Snapshot a partir de un estado y un NBT ya existentes: copia el tag y le quita
   * {@link #STRIP_KEYS}. Un tag {@code null} queda {@code null}.
   */
  public static BlockSnapshot2 ofTag(BlockState state, CompoundTag tag) {
    if (tag == null) {
      return new BlockSnapshot2(state, null);
    }
    // The copy is taken first, so removing keys leaves the caller's tag unchanged.
    final CompoundTag clean = tag.m_6426_();
    for (String key : STRIP_KEYS) {
      // Tags taken from different positions can compare equal once id and x/y/z are gone.
      clean.m_128473_(key);
    }
    return new BlockSnapshot2(state, clean);
  }

  /**
   * Mismo estado de bloque y, si esta casilla tiene tag, el mismo tag. Sin tag
   * propio solo se compara el estado.
   */
  public boolean sameAs(BlockSnapshot2 other) {
    // State is compared by identity. A tagless snapshot matches any other tag, but a tagged one
    // needs an equal tag in other.
    return state == other.state
        && (tag == null || tag.equals(other.tag));
  }

  /** Medida del tag capturado; {@code 0} si no hay tag. */
  public long getTimestamp() {
    return tag == null ? 0L : tag.m_263179_();
  }

  /** Estado de un bloque desde su NBT, resuelto contra el registro de bloques. */
  static BlockState stateFromTag(CompoundTag stateTag) {
    // The block is resolved against the built-in block registry.
    return NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), stateTag);
  }

  /** NBT de un estado de bloque. */
  static CompoundTag tagFromState(BlockState state) {
    return NbtUtils.m_129202_(state);
  }
}
