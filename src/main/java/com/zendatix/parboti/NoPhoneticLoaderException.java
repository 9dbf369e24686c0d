/*
 * An exception raised when parsing is attempted without a PhoneticLoader. It carries its own
 * message text.
 */
package com.zendatix.parboti;

public class NoPhoneticLoaderException extends Exception{

	private static final long serialVersionUID = 4198233633824036014L;
	
	private String message;
	
	public NoPhoneticLoaderException(){
		message = "No PhoneticLoader available, set a PhoneticLoader using the setLoader method of a PhoneticParser object.";
	}
	
	public NoPhoneticLoaderException(String msg){
		this.message = msg;
	}
	
	/**
	 * Returns this class's own field, so the no-argument constructor's default text is what
	 * callers see.
	 */
	public String getMessage(){
		return this.message;
	}
}
