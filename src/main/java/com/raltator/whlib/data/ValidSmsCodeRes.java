/*
 * Carries no body, so success or failure is read only from the head inherited from BaseResult.
 */
package com.raltator.whlib.data;

/**
 * 校验/重发短信验证码返回的响应, 只用到响应头
 * 
 */
public class ValidSmsCodeRes extends BaseResult {

	private static final long serialVersionUID = -3167406829944815072L;
}
