/*
 * Stand-in for the device VM's nullness annotation (outside code).
 */
package ej.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface Nullable {
}
