/*
 * Keeps a table of DistantService objects keyed by their URI and drives SOAP exchanges in both
 * directions with one remote host and port. For an outgoing call, runDistantService looks up the
 * service and lets it fill a request. It then generates SOAP text, posts it to the fixed path on
 * the remote host, parses the reply back into a message and hands the response to the service. For
 * an incoming call, get parses a stream and routes its first message by method name to a service's
 * runCall, answering with the generated SOAP response or an error envelope. One instance can be
 * shared through registerManager and getManager, and each new instance starts with
 * TestDistantService already registered.
 */
package org.beldanor.com.inter.agents.services.distant;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ProtocolNotSuppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.beldanor.com.inter.agents.conduit.ConduitParameter;
import org.beldanor.com.inter.agents.conduit.HTTPClientLocalCommunicationConduit;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.sax.parser.MessageFromStream;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessage;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageRequest;
import org.beldanor.com.inter.agents.services.datas.SOAPDistantMessageResponse;
import org.beldanor.com.inter.agents.services.impl.TestDistantService;
import org.xml.sax.SAXException;

/**
 * Manager des services distants.
 * Cette classe permet d'enregistrer une demande d'envoi d'information vers une autre application 
 * ou de recevoir une demande d'appel de l'autoapplication par une autre application distante.
 */
public class DistantServiceManager {

    /**
     * Stays null until registerManager is called, because getManager never creates an instance
     * itself.
     */
    private static DistantServiceManager manager;
    /**
     * Maps a URI string to its DistantService; as a Hashtable it throws NullPointerException on a
     * null key, so every service must report a non-null URI.
     */
    private Hashtable tableService = null;
    private String distantHost = null;
    private int distantPort;
    

    public DistantServiceManager(String distantHost, int distantPort) throws CommException {
        this.tableService = new Hashtable();
        this.distantHost = distantHost;
        this.distantPort = distantPort;
        // AJOUT DU TEST
        this.registerDistantService(new TestDistantService());
    }

    public static DistantServiceManager getManager() {
        return manager;
    }

    /**
     * Fixed path on the remote host to which every outgoing SOAP request is posted.
     */
    public String getDistantServiceApplication() {
        return "/services/com/soap";
    }

    public String getDistantHostApplication() {
        return this.distantHost;
    }

    public int getDistantPortApplication() {
        return this.distantPort;
    }

    public static void registerManager(DistantServiceManager newManager) {
        DistantServiceManager.manager = newManager;
    }

    private Hashtable getTableServices() {
        return this.tableService;
    }

    /**
     * @throws org.beldanor.com.inter.agents.exception.CommException si un service est deja enregistre pour cette Uri
     */
    public void registerDistantService(DistantService service) throws CommException {
        // Check-then-put: a second service with an URI already present is rejected with a
        // CommException instead of replacing the first one.
        if (this.getTableServices().get(service.getDistantServiceUri()) == null) {
            this.getTableServices().put(service.getDistantServiceUri(), service);
        } else {
            throw new CommException("Entry already exist : " + service.getDistantServiceUri());
        }
    }

    public DistantService getDistantServiceByURI(String serviceURI) {
        return (DistantService) this.getTableServices().get(serviceURI);
    }

    /**
     * Returns the response that was also passed to the service's responseSend, or throws
     * CommException when no service is registered for the URI or the request cannot be built.
     */
    public DistantSendMessageResponse runDistantService(String serviceURI) throws CommException {
        DistantService service = (DistantService) this.getTableServices().get(serviceURI);
        if (service != null) {
            // The request's method name is the service's own URI, so the remote get can route it
            // to the service registered there under the same URI.
            SOAPDistantMessageRequest req = new SOAPDistantMessageRequest(new CommMessageSOAP(service.getDistantServiceUri()));
            service.requestSend(req);

            try {
                DistantSendMessageResponse response = null;

                if (req != null && req.getComMessage() != null) {
                    String soapRequest = null;
                    try {
                        // GENERATION DE LA REQUETE
                        soapRequest = req.generatedMessage();
                    } catch (Exception e) {
                        throw new CommException("Error in generation SOAP file with CommMessage Request : " + e);
                    }

                    // Transport or parsing failures do not abort the call: they become an error
                    // response that still reaches responseSend.
                    try {
                        //SEND SOAP REQUEST TO OTHER HTTP SERVER
                        ArrayList res = this.sendMessageToOtherApplication(soapRequest);
                        // Only the first parsed message is used; a null list, which comes back
                        // when the reply carries no soapResponse header, gives a "No response"
                        // error response.
                        if (res != null && res.size() > 0) {
                            CommMessage messResp = (CommMessage) res.get(0);
                            response = new SOAPDistantMessageResponse(messResp);
                        } else {
                            response = new SOAPDistantMessageResponse("No response receive from the other application");
                        }
                    } catch (Exception e) {
                        response = new SOAPDistantMessageResponse(e.getMessage());
                    }

                } else {
                    throw new CommException("Error DistantSendMessageRequest is NULL or not valid");
                }
                //CALL Response TRAITEMENT
                service.responseSend(response);
                //RETURN
                return response;
            } catch (Exception ex) {
                // Every exception in this block is wrapped again, including the CommExceptions
                // thrown for generation or an invalid request and anything thrown by responseSend.
                throw new CommException(ex);
            }
        } else {
            throw new CommException("No service found for URI : " + serviceURI);
        }
    }

    /**
     * Handles an incoming request and never throws: it returns the SOAP reply, an error envelope,
     * or null if even the error envelope cannot be built.
     */
    public String get(InputStream in) {
        try {
            ArrayList req = MessageFromStream.getListMessageFromStream(in);
            if (req != null && req.size() > 0) {
                CommMessage message = (CommMessage) req.get(0);
                if (message != null && message.getMethodName() != null) {
                    // The incoming method name is the lookup key; for example "ServiceTest"
                    // reaches TestDistantService.
                    DistantService service = (DistantService) this.getTableServices().get(message.getMethodName());
                    if (service != null) {
                        // The reply is named after the request's method with
                        // SOAPDistantMessage.RESPONSE_COMPLEMENT appended, and runCall fills it in
                        // place.
                        SOAPDistantMessageResponse res = new SOAPDistantMessageResponse(new CommMessageSOAP(message.getMethodName() + SOAPDistantMessage.RESPONSE_COMPLEMENT));
                        service.runCall(new SOAPDistantMessageRequest(message), res);
                        if (res != null && res.getComMessage() != null) {
                            return res.generatedMessage();
                        } else {
                            return SOAPDistantMessage.getMessageErrorResponse("Error during execution of the DistantService requested : " + service.getDistantServiceUri() + ". Response no found");
                        }
                    } else {
                        return SOAPDistantMessage.getMessageErrorResponse("DistantService request no found : " + message.getMethodName());
                    }
                } else {
                    return SOAPDistantMessage.getMessageErrorResponse("Empty CommMessage request");
                }

            } else {
                return SOAPDistantMessage.getMessageErrorResponse("Empty SOAP request");
            }
        } catch (Exception e) {
            // Parse failures and exceptions thrown by runCall both end here as a "Bad format"
            // error envelope.
            try {
                return SOAPDistantMessage.getMessageErrorResponse("Bad format SOAP request : " + e.getMessage());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Sends the SOAP text as the single form field "soapRequest" and reads the remote answer from
     * the "soapResponse" response header, not from the body.
     */
    private ArrayList sendMessageToOtherApplication(String soapRequest) throws MalformedURLException, ProtocolNotSuppException, IOException, ModuleException, SAXException {
        ConduitParameter[] form_data = new ConduitParameter[1];
        form_data[0] = new ConduitParameter("soapRequest", soapRequest);
        HTTPResponse res = HTTPClientLocalCommunicationConduit.sendRequest(form_data, this.getDistantPortApplication(), this.getDistantHostApplication(), this.getDistantServiceApplication());
        String soapResponse = res.getHeader("soapResponse");

        System.out.println("Send Request : " + soapRequest);
        System.out.println("Get Response : " + soapResponse);
        // A missing header yields null, which runDistantService turns into a "No response" error
        // response.
        if (soapResponse != null) {
            // The bytes are made in the charset the XML declares.
            return MessageFromStream.getListMessageFromStream(new ByteArrayInputStream(soapResponse.getBytes("ISO-8859-1")));
        } else {
            return null;
        }
    }
}
