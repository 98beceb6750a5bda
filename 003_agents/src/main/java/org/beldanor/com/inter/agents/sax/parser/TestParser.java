/*
 * Parses the file TEST_SOAPEvent.xml into messages and prints each message's method name, then one
 * indented line per parameter giving its key, meta info, value and type.
 */
package org.beldanor.com.inter.agents.sax.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommParameter;

public class TestParser
{
	public TestParser()
	{
		// The relative path is resolved against the working directory the program is started from.
		File file = new File("TEST_SOAPEvent.xml");
		
		// The stream is closed on every path; any failure is only printed.
		try (InputStream in = new FileInputStream(file))
		{
			ArrayList array = CommMessageObjectExtractor.getObject(in);

			for(int i = 0; i < array.size(); i++)
			{
				CommMessage message = (CommMessage)array.get(i);

				System.out.println(message.getMethodName());

				// Keys come from a Hashtable, so they print in no set order.
				ArrayList keys = message.getParamsKeys();

				for(int j = 0; j < keys.size(); j++)
				{
					String key = (String)keys.get(j);

					CommParameter param = message.getParamFromKey(key);
					// Meta info and type print as null when the element had no such attribute.
					System.out.println("\t KEY : " + key + " INFO : " + param.getMetaInfo() + " : " + param.getDataValue() + " (" + param.getTypeData() + ")");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		new TestParser();
	}
}
