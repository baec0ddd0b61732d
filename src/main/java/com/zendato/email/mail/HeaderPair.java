/*
 * Mutable holder for one header name and its value; both fields are public and unchecked, so
 * either may be null.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// HeaderPair
/////////////////////////////////////////////////////////////////////////
final class HeaderPair {
	
	public String	name;
	public String	value;
	
	public HeaderPair(final String _name, final String _value) {
		super();
		
		this.name  = _name;
		this.value = _value;
	}
}
