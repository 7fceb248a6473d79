/*
 * Parses integer text in decimal or in lowercase "0x" hex, and maps every failure to a
 * NumberFormatException. parseLong does the parsing; parseInt and parseUInt only check the range
 * before narrowing.
 */
package com.fenreren.wbe.fsembedded.options.tools;

public class Tools {
	public static int parseInt(String s) throws NumberFormatException
	{
		long l = Tools.parseLong(s);
		if ((l < Integer.MIN_VALUE) || (l > Integer.MAX_VALUE))
		{
			throw new NumberFormatException();
		}
		return (int)l;
	}
	
	public static int parseUInt(String s) throws NumberFormatException
	{
		long l = parseLong(s);
		// The unsigned range is 0 to 4294967295; the cast then wraps, so "0xFFFFFFFF" returns -1.
		if ((l < 0) || (l > (Integer.MAX_VALUE * 2L + 1)))
		{
			throw new NumberFormatException();
		}
		return (int)l;
	}
	
	public static long parseLong(String s) throws NumberFormatException
	{ 
		long value;
		try {
			try {
				value = Long.parseLong(s);
			} catch (NumberFormatException e) {
				// Rejected explicitly, as hex parsing of "-5" after the prefix would otherwise
				// yield a negative value.
				if(s.startsWith("0x-"))
				{
					throw new NumberFormatException();
				}
				else if(s.startsWith("0x"))
				{
					value = Long.parseLong(s.substring(2), 16);
				} 
				else if(s.startsWith("-0x"))
				{
					// The sign is moved in front of the digits: "-0x1F" parses "-1F" to -31.
					value = Long.parseLong("-" + s.substring(3), 16);
				} 
				else 
				{
					throw new NumberFormatException();
				}
			}
		} 
		catch (Exception e)
		{
			// This also covers a null string, whose startsWith call fails, and a bare "0x", whose
			// empty remainder does not parse.
			throw new NumberFormatException();
		}
		// No NumberFormatException has been thrown, return value
		return value;
	}
}
