package org.beldanor.com.inter.agents.conduit;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * This class is used to send data
 * to a particular URL via POST
 */
public class HTTPClientLocalCommunicationConduit
{
	/** Current connection use to communicate */
	private static HTTPConnection connection;

	/**
	 * Send a specific request via POST to
	 * a service located on a particular serveur.
	 * Return the result from the request NAMELY
	 * 'inputStream' and header fields.
	 * 
	 * @param parameters (Arrays of conduitParameter use to send information)
	 * @param port (Port on which the transfert should be done)
	 * @param IP (IP to use for the transfert)
	 * @param serviceURL (The location of the service to call (ex: '/Connect/SOAPEvent'))
	 */
	public static HTTPResponse sendRequest(ConduitParameter[] parameters, int port,
	String IP, String serviceURL) throws MalformedURLException,
		ProtocolNotSuppException, IOException, ModuleException
	{
		// An empty parameter array yields a POST with no form fields.
		NVPair[] form_data = new NVPair[parameters.length];
		
		// Change the ConduitParameters of this method to ones understandable
		// by HTTPConnection
		for (int i=0;i<parameters.length;i++)
		{
			// Each ConduitParameter becomes one form field in the same order; a null entry in the
			// array throws NullPointerException here.
			form_data[i] = new NVPair(parameters[i].parameter, parameters[i].value);
		}

		// Connection to the specified port and IP and send the request
		HTTPConnection con = new HTTPConnection(IP, port);
		// The static field is overwritten on every call, so getConnection returns the connection
		// of the most recent request from any caller.
		connection = con;
		return con.Post(serviceURL, form_data);
	}

	/**
	 * Return the connection currenly used for communication.
	 * This connection contains elements received from the
	 * query.
	 */
	public static HTTPConnection getConnection()
	{
		return connection;
	}
}
