// Stand-in for the host's net.minecraft.commands.CommandSource: only what the mods call.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives the output of a command. */
public interface CommandSource {
    /** A source that drops every message. */
    CommandSource NULL = new CommandSource() {
        @Override
        public void m_213846_(Component message) {
        }

        @Override
        public boolean m_6999_() {
            return false;
        }

        @Override
        public boolean m_7028_() {
            return false;
        }

        @Override
        public boolean m_6102_() {
            return false;
        }
    };

    /** Shows a system message to this source. */
    void m_213846_(Component message);

    /** Whether success messages are shown. */
    boolean m_6999_();

    /** Whether failure messages are shown. */
    boolean m_7028_();

    /** Whether operators are told about what this source runs. */
    boolean m_6102_();
}
