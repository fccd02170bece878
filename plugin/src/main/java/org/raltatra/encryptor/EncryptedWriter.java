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
		char[] raw_bytes = s.toCharArray();
		// Swapping neighbouring characters undoes itself, so the same pass on the output restores the
		// text; for example "abcde" becomes "badce".
		char[] bytes = new char[raw_bytes.length];
		for(int x=0; x<raw_bytes.length; x++)
		{
			if(x%2 == 0)
			{
				if(x+1 >= raw_bytes.length)
					bytes[x] = raw_bytes[x];
				else
					bytes[x] = raw_bytes[x+1];
			}
			else
			{
				bytes[x] = raw_bytes[x-1];
			}
		}
		for(int x=0; x<bytes.length; x++)
		{
			try
			{
				out.write(bytes[x]);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setError();
			}
		}
		raw_bytes = null;
		bytes = null;
	}
}
