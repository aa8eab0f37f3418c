/*
 * A runtime-retained method annotation holding one string value, empty by default, that can be
 * read by reflection.
 */
package com.calvito.circle.base.net.datacenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RquestName {
	
	
     String value() default "";

}
