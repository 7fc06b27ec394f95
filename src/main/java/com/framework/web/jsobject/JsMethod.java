/*
 * Runtime-retained, method-only marker that reflection can read for a call mode. Leaving out the
 * mode argument yields "sy".
 */
package com.framework.web.jsobject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注js可调用的方法：mode为"asy"时异步回调，否则同步回调
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
	String mode() default "sy";
}
