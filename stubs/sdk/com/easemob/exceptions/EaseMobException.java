// Stand-in for the Easemob IM SDK (com.easemob): the checked error of group calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
