package oneblock;

import java.util.Map;

/**
 * El registro de las entregas: las ya hechas, las que siguen corriendo (con cuantas vueltas les
 * faltan) y las que van a medias (con cuantas partes llevan).
 */
public interface DataStore {

    boolean contains(String id);

    void markUsed(String id);

    Map<String, Entry> entries();

    void putEntry(String id, String name, int count);

    void removeEntry(String id);

    int getCount(String id);

    void setCount(String id, int value);

    void removeCount(String id);

    /** Una entrega que sigue corriendo: su accion y cuantas vueltas le faltan. */
    record Entry(String name, int count) {
    }
}
