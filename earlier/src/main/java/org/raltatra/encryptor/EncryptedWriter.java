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

	public void print(String s)
	{
		// Characters, as EncryptedReader swaps them back; the writer encodes them in the platform charset.
		char[] raw_bytes = s.toCharArray();
		char[] bytes = new char[raw_bytes.length];
		// swap each pair of adjacent characters
		for(int x=0; x<raw_bytes.length; x++)
		{
			// Each even index takes its right neighbour and each odd index its left, so "abcd"
			// becomes "badc"; a trailing odd character stays put.
			if((x%2)==0)
			{
				if((x+1)>=raw_bytes.length)
				{
					bytes[x] = raw_bytes[x];
				}
				else
				{
					bytes[x] = raw_bytes[x+1];
				} 
			}
			else
			{
				bytes[x] = raw_bytes[x-1];
			}
		}
		for(int x = 0; x<bytes.length; x++)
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
		raw_bytes=null;
		bytes=null;
	}
}
