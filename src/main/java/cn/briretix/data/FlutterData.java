/*
 * Marker annotation for fields, kept at runtime so reflection can find the marked fields; it
 * carries no values.
 */
package cn.briretix.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SuppressWarnings("WeakerAccess")
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FlutterData {

}
