/*
 * Contract for turning one CommMessage or a list of them into text; the SOAP writer returns either
 * the XML or the path of the file it wrote.
 */
package org.beldanor.com.inter.agents.soap.writer;

import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;

public interface CommMessageWriterFactory {
    public String setCommMessage(CommMessage message) throws Exception ;
    public String setArrayCommMessage(ArrayList message) throws Exception ;
}
