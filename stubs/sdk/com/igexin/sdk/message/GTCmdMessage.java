// Stand-in for the Getui push SDK (com.igexin): the result of a push command, as text.
package com.igexin.sdk.message;

public class GTCmdMessage {
	private final String result;

	public GTCmdMessage(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GTCmdMessage{" + result + "}";
	}
}
