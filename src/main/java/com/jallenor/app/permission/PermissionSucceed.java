/*
 * Annotation for methods that is kept at runtime; its integer requestCode lets reflection pick out
 * the one method for a particular request.
 */
package com.jallenor.app.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSucceed {
    int requestCode();
}
