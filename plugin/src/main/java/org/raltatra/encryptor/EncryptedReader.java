package org.raltatra.encryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class EncryptedReader extends BufferedReader
{
	private int hasMore = 1;

	public EncryptedReader(Reader in) 
	{
		super(in);
	}
	
	public String readLine() throws IOException 
	{
		char[] raw_chars = new char[4096];
		int readed = read(raw_chars);
		if(readed == -1)
			hasMore=0;
		char[] chars = new char[raw_chars.length];
		// swap each pair of adjacent characters until the first '\0'
		for(int x=0; x<raw_chars.length; x++)
		{
			if(raw_chars[x] != '\u0000')
			{
				if((x%2)==0)
				{
					if((x+1)>=readed)
					{
						chars[x] = raw_chars[x];
					}
					else
					{
						chars[x] = raw_chars[x+1];
					}
				}
				else
				{
					chars[x] = raw_chars[x-1];
				}
			}
			else 
			{
				break;
			}
		
		}
		return String.copyValueOf(chars);
	}

	public boolean hasNext() 
	{
		if(hasMore == 1)
			return true;
		return false;
	}
}
