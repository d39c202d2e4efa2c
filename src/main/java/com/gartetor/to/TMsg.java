/*
 * Generic holder for a server reply: a result code, a payload of type T, and an error text, with
 * getters only.
 */
package com.gartetor.to;

/**
 * A server answer of the form {"result": 1, "msg": ..., "errorMsg": ...}; result 0 means failure.
 */
public class TMsg<T> {

	public int result;
	public T msg;
	public String errorMsg;

	public int getResult() {
		return result;
	}

	public T getMsg() {
		return msg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
