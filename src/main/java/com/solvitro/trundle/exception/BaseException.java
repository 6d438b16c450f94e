/*
 * Unchecked exception carrying only a message, thrown by framework code such as BaseServiceImpl.
 */
package com.solvitro.trundle.exception;

/**
 * 框架运行时异常
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
