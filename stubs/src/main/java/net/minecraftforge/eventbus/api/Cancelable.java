// Stand-in for the host's cancelable-event marker: an event class carrying it (or a superclass
// carrying it) can be canceled, and canceled events skip listeners that don't receive them.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
