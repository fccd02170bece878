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
		char[] raw_chars = s.toCharArray();
		char[] chars = new char[raw_chars.length];
		// swap each pair of adjacent characters
		for(int x=0; x<raw_chars.length; x++)
		{
			// Each even index takes its right neighbour and each odd index its left, so "abcd"
			// becomes "badc"; a trailing odd character stays put.
			if((x%2)==0)
			{
				if((x+1)>=raw_chars.length)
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
		for(int x = 0; x<chars.length; x++)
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
