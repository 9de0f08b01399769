/*
 * Generic server reply; isResultOk puts the literal first, so a missing result yields false
 * instead of throwing.
 */
package com.mirito.tongli.bean;

/**
 * 服务端返回结果：result为"ok"表示成功
 */
public class TLResult<T> {

	private String result;
	private T info;

	public boolean isResultOk() {
		return "ok".equals(result);
	}

	public T getInfo() {
		return info;
	}

	public void setInfo(T info) {
		this.info = info;
	}
}
