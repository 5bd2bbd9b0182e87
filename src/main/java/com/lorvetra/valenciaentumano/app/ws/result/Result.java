package com.lorvetra.valenciaentumano.app.ws.result;

/**
 * What a request gives back: code 0 is a good answer, 1 to 6 the failures that
 * FragmentRequestClient turns into toasts.
 */
public class Result {

	public byte code;

	/**
	 * A default Result has code 0, a good answer.
	 */
	public Result() {
		this((byte) 0);
	}

	public Result(byte code) {
		this.code = code;
	}
}
