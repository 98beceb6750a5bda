/*
 * Checks the SOAP message writer and the stream parser against each other. One test runs the
 * sample TestWriter and TestParser programs with standard output captured, then resets the global
 * writer manager and deletes TEST_SOAPEvent.xml from the working directory. The other tests build
 * messages, write them through CommMessageWriterManager or a file-backed SOAPCommMessageWriter,
 * and read them back with MessageFromStream. Together they check that accents, letters outside
 * ISO-8859-1, entities, quotes, empty and very long values and meta information come back
 * unchanged, and that a parameter inherits no type, meta or value from the one before it.
 */
package org.beldanor.com.inter.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommMessageSOAP;
import org.beldanor.com.inter.agents.sax.parser.MessageFromStream;
import org.beldanor.com.inter.agents.sax.parser.TestParser;
import org.beldanor.com.inter.agents.soap.writer.CommMessageWriterManager;
import org.beldanor.com.inter.agents.soap.writer.SOAPCommMessageWriter;
import org.beldanor.com.inter.agents.soap.writer.TestWriter;
import org.junit.Test;

public class SoapMessageTest {

    @Test
    public void testWriterThenTestParserPrintTheMessage() throws Exception {
        // A relative path in the working directory, used here only to delete the file afterwards.
        File file = new File("TEST_SOAPEvent.xml");
        // The real standard output is kept so that the finally block can restore it even if one of
        // the mains throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Autoflush is on and the charset is UTF-8, so the accented output can be decoded with
            // the same charset below.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            TestWriter.main(new String[0]);
            TestParser.main(new String[0]);
        } finally {
            System.setOut(out);
            // Drops the global writer manager, so that a later getManager call in another test
            // does not reuse it.
            CommMessageWriterManager.removeManager();
            file.delete();
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("setEventFileModif"));
        // Each parameter prints as KEY : name INFO : meta : value (type); the doubled backslash in
        // the literal stands for a single one.
        assertTrue(text, text.contains("KEY : serverPath INFO : Server Path : c:\\test (string)"));
        assertTrue(text, text.contains("KEY : actionType INFO : Type Action Possible : 1 (int)"));
    }

    @Test
    public void roundTripKeepsAccentsEntitiesEmptyAndLongValues() throws Exception {
        // About 349,000 characters: 13 fixed characters per line plus the digits of i. Each line
        // holds &, < and >, which need escaping, and é; SAX may deliver such text in several
        // pieces, so the equality check also proves the pieces are joined.
        StringBuilder longValue = new StringBuilder();
        for (int i = 0; i < 20000; i++) {
            longValue.append("ligne ").append(i).append(" & <é> ");
        }
        CommMessage message = new CommMessageSOAP("storeGeometricFromID");
        // The arguments are name, value, type and meta info; the quotes in the meta must survive
        // the round trip.
        message.addParameter("objective", "Réparer l'éclairage", "string", "Objectif \"principal\"");
        // The value already contains the text &lt;, which must come back as those four characters,
        // not as <.
        message.addParameter("text", "a&lt;b & c", "string", "");
        // An empty value must read back as "" and not as null.
        message.addParameter("empty", "", "string", "");
        message.addParameter("long", longValue.toString(), "string", "");

        // This writer returns the XML as a string instead of writing a file.
        String xml = CommMessageWriterManager.getManager().setCommMessage(message);
        // Turned into ISO-8859-1 bytes, so each é is a single byte, which the parser must read
        // back correctly.
        ArrayList messages = MessageFromStream.getListMessageFromStream(new ByteArrayInputStream(xml.getBytes("ISO-8859-1")));

        assertEquals(1, messages.size());
        CommMessage read = (CommMessage) messages.get(0);
        assertEquals("storeGeometricFromID", read.getMethodName());
        assertEquals("Réparer l'éclairage", read.getParamFromKey("objective").getDataValue());
        assertEquals("Objectif \"principal\"", read.getParamFromKey("objective").getMetaInfo());
        assertEquals("a&lt;b & c", read.getParamFromKey("text").getDataValue());
        assertEquals("", read.getParamFromKey("empty").getDataValue());
        assertEquals(longValue.toString(), read.getParamFromKey("long").getDataValue());
    }

    @Test
    public void fileWriterKeepsAccentsAndOtherLettersForTheParser() throws Exception {
        // A temporary file, so this test shares no file name with the first one.
        File file = File.createTempFile("soap", ".xml");
        CommMessage message = new CommMessageSOAP("setEventFileModif");
        message.addParameter("projectName", "Éclairage public", "string", "Nom du projet");
        // œ and € are not in ISO-8859-1, so the file writer has to encode them in a form the
        // parser turns back into the same letters.
        message.addParameter("task", "Main-d'œuvre : 50 €", "string", "Coût");
        ArrayList messages;
        try {
            new SOAPCommMessageWriter(file).setCommMessage(message);
            // The stream is closed before the finally block deletes the file.
            try (InputStream in = new FileInputStream(file)) {
                messages = MessageFromStream.getListMessageFromStream(in);
            }
        } finally {
            file.delete();
        }
        CommMessage read = (CommMessage) messages.get(0);
        assertEquals("Éclairage public", read.getParamFromKey("projectName").getDataValue());
        assertEquals("Main-d'œuvre : 50 €", read.getParamFromKey("task").getDataValue());
        assertEquals("Coût", read.getParamFromKey("task").getMetaInfo());
    }

    @Test
    public void parameterTakesNoTypeMetaOrValueFromThePreviousOne() throws Exception {
        // actionType has type and meta attributes, while the empty fileName right after it has
        // neither, so anything left over from actionType would show up on fileName.
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"x\"><SOAP-ENV:Body>"
                + "<m:setEventFileModif xmlns:m=\"service_soap\"><actionType xsi:type=\"xsd:int\" meta=\"Type Action Possible\">1</actionType>"
                + "<fileName></fileName></m:setEventFileModif></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        CommMessage read = (CommMessage) MessageFromStream.getListMessageFromStream(
                new ByteArrayInputStream(xml.getBytes("ISO-8859-1"))).get(0);
        assertEquals("1", read.getParamFromKey("actionType").getDataValue());
        assertEquals("", read.getParamFromKey("fileName").getDataValue());
        // A missing attribute must read as null, not as "".
        assertNull(read.getParamFromKey("fileName").getTypeData());
        assertNull(read.getParamFromKey("fileName").getMetaInfo());
    }
}
