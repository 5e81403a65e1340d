/*
 * Unchecked exception, a subtype of UnsupportedOperationException, carrying only a message.
 */
package com.renlanix.sdk.interstitial;

public class WrongSetupException extends UnsupportedOperationException {
	
	public WrongSetupException(String message){
		super(message);
		
	}

}
