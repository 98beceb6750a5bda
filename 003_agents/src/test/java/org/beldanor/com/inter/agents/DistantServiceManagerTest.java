/*
 * Tests the distant service manager and the HTTP conduit against a peer application that a JDK
 * HttpServer plays on a free localhost port. Before each test the peer gets its own manager
 * holding an EchoService. The server's handler decodes the form body and passes the soapRequest
 * field to that manager's get as ISO-8859-1 bytes; the answer goes back in the soapResponse
 * header, and every other field comes back as a header of the same name. The calling side builds a
 * second manager aimed at the server's port. Each test starts and stops its own server, so each
 * one gets a fresh port and peer.
 */
package org.beldanor.com.inter.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.sun.net.httpserver.HttpServer;

import org.beldanor.com.inter.agents.conduit.ConduitParameter;
import org.beldanor.com.inter.agents.conduit.HTTPClientLocalCommunicationConduit;
import org.beldanor.com.inter.agents.exception.CommException;
import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.parser.MessageFromStream;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;
import org.beldanor.com.inter.agents.services.distant.DistantServiceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DistantServiceManagerTest {

    /** Echoes "text" back with a reply; on the calling side it keeps the response it was given. */
    static class EchoService implements DistantService {
        /**
         * Set only by responseSend; the first test checks that it ends up holding the same
         * response runDistantService returned.
         */
        DistantSendMessageResponse received;

        /**
         * Both managers know the service by this URI: a second service registered with it is
         * refused, and runDistantService on the calling side names it to reach the peer's copy.
         */
        public String getDistantServiceUri() {
            return "getInformationFromID";
        }

        /**
         * Runs on the peer: it copies the text parameter that requestSend added on the calling
         * side into echo and adds a fixed reply, both typed string.
         */
        public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res) {
            res.addParameter("echo", req.getParameter("text").getDataValue(), "string");
            res.addParameter("reply", "Intervention planifiée", "string");
        }

        public void responseSend(DistantSendMessageResponse res) {
            received = res;
        }

        /**
         * Fills the outgoing request; the accented value lets the test check that non-ASCII
         * letters survive the trip to the peer and back.
         */
        public void requestSend(DistantSendMessageRequest req) {
            req.addParameter("text", "Réparer l'éclairage", "string");
        }
    }

    private HttpServer server;
    /**
     * The manager of the peer application, built with localhost and port 0; the tests use it only
     * to register the EchoService and to answer requests through get.
     */
    private DistantServiceManager peer;

    /** The peer application's endpoint, as the web apps mount it: form field soapRequest in, header soapResponse out. */
    @Before
    public void startPeer() throws Exception {
        peer = new DistantServiceManager("localhost", 0);
        peer.registerDistantService(new EchoService());
        // Port 0 lets the system pick a free port, which the tests read back through getAddress; a
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/services/com/soap", exchange -> {
            // The whole form body is read at once; fields are name=value pairs joined by &, as an
            // URL-encoded form post sends them.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String soapRequest = "";
            for (String field : body.split("&")) {
                // The limit of 2 splits at the first = only, so "a=b=c" gives name a and value
                // b=c.
                String[] nv = field.split("=", 2);
                if (nv[0].equals("soapRequest")) {
                    soapRequest = URLDecoder.decode(nv[1], StandardCharsets.UTF_8);
                } else {
                    // Any field other than soapRequest is echoed back as a response header of the
                    // same name, which is what conduitPostsTheFormFields reads.
                    exchange.getResponseHeaders().add(nv[0], URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
                }
            }
            // Without a soapRequest field, as in the conduit test, get is not called and no
            // soapResponse header is added.
            if (!soapRequest.isEmpty()) {
                // The decoded SOAP text reaches get as ISO-8859-1 bytes, the encoding the test's
                // own XML declares, and the string get returns goes back as a header, not in the
                // body.
                exchange.getResponseHeaders().add("soapResponse",
                        peer.get(new ByteArrayInputStream(soapRequest.getBytes(StandardCharsets.ISO_8859_1))));
            }
            // A length of -1 sends no response body, so the whole answer travels in headers.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopPeer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void runDistantServiceCallsThePeerOverHttp() throws Exception {
        // Points at the HTTP server, so runDistantService reaches the peer manager through the
        // handler above.
        DistantServiceManager manager = new DistantServiceManager("localhost", server.getAddress().getPort());
        // Registered as the global manager, so getManager on the next lines returns this same
        // instance, as the refused duplicate below shows.
        DistantServiceManager.registerManager(manager);
        EchoService service = new EchoService();
        DistantServiceManager.getManager().registerDistantService(service);
        try {
            // A second service with the same URI must throw CommException; reaching fail means the
            // duplicate was accepted.
            manager.registerDistantService(new EchoService());
            fail("a second service with the same URI must be refused");
        } catch (CommException expected) {
        }

        // requestSend fills the request, the peer's runCall answers over HTTP, and responseSend
        // should pass the same response to service.received.
        DistantSendMessageResponse response = manager.runDistantService("getInformationFromID");

        // The error message becomes the assertion message, so a failed call shows why.
        assertFalse(response.getErrorMessage(), response.isError());
        assertEquals("Réparer l'éclairage", response.getParameter("echo").getDataValue());
        assertEquals("Intervention planifiée", response.getParameter("reply").getDataValue());
        assertEquals(response, service.received);
    }

    @Test
    public void getAnswersAnUnknownServiceWithAnErrorResponse() throws Exception {
        DistantServiceManager manager = new DistantServiceManager("localhost", server.getAddress().getPort());
        // A minimal envelope naming unknownService, which has no service registered for it because
        // nothing is registered on this manager.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"x\"><SOAP-ENV:Body>"
                + "<m:unknownService xmlns:m=\"service_soap\"></m:unknownService></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        // The request goes straight into get, not over HTTP, and the reply string is parsed back
        // into messages from ISO-8859-1 bytes.
        ArrayList reply = MessageFromStream.getListMessageFromStream(
                new ByteArrayInputStream(manager.get(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1)))
                        .getBytes(StandardCharsets.ISO_8859_1)));
        CommMessage error = (CommMessage) reply.get(0);
        // The reply is an errorResponse message whose error parameter names the unknown method.
        assertEquals("errorResponse", error.getMethodName());
        assertTrue(error.getParamFromKey("error").getDataValue().contains("unknownService"));
    }

    @Test
    public void conduitPostsTheFormFields() throws Exception {
        // Only one field and no soapRequest, so the handler just echoes projectsResponse back as a
        // header; the space and ; check that the conduit's encoding and the handler's decoding
        // agree.
        ConduitParameter[] form = { new ConduitParameter("projectsResponse", "projet 1;projet 2") };
        assertEquals("projet 1;projet 2", HTTPClientLocalCommunicationConduit
                .sendRequest(form, server.getAddress().getPort(), "localhost", "/services/com/soap").getHeader("projectsResponse"));
    }
}
