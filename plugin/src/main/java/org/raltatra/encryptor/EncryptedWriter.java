package org.raltatra.encryptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class EncryptedWriter extends PrintWriter
{
	public EncryptedWriter(File file) throws FileNotFoundException
	{
		super(file);
	}
	@Override public void print(String s)
	{
		// Swap each pair of neighbouring characters, as EncryptedReader reads them back; a trailing odd
		// character stays in place
		char[] raw_chars = s.toCharArray();
		// Swapping neighbouring characters undoes itself, so the same pass on the output restores the
		// text; for example "abcde" becomes "badce".
		char[] chars = new char[raw_chars.length];
		for(int x=0; x<raw_chars.length; x++)
		{
			if(x%2 == 0)
			{
				if(x+1 >= raw_chars.length)
					chars[x] = raw_chars[x];
				else
					chars[x] = raw_chars[x+1];
			}
			else
			{
				chars[x] = raw_chars[x-1];
			}
		}
		for(int x=0; x<chars.length; x++)
		{
			try
			{
				out.write(chars[x]);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setError();
			}
		}
	}
}
