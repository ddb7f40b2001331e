// Stand-in for the host's net.minecraft.client.OptionInstance: one option holding its value.
package net.minecraft.client;

public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    public String caption() {
        return caption;
    }

    public T m_231551_() {
        return value;
    }

    public void m_231514_(T value) {
        // Stored as given, with no validation or change callback.
        this.value = value;
    }

    @Override
    public String toString() {
        return caption + ":" + value;
    }
}
