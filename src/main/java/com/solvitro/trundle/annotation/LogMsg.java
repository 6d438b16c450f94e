/*
 * Marks a method with an operation description that stays readable at runtime through reflection.
 */
package com.solvitro.trundle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志说明，由日志拦截器读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LogMsg {
	String value();
}
