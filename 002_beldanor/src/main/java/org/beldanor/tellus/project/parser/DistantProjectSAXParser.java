package org.beldanor.tellus.project.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Creates a SAX parser from the given factory and runs a fresh DistantProjectHandler over the
 * stream.
 */
public class DistantProjectSAXParser {
  private SAXParserFactory factory = null;

  /**
   * Constructeur
   */
  public DistantProjectSAXParser(SAXParserFactory f) {
    this.factory = f;
  }

  /**
   * Methode de parsage
   */
  public ArrayList parseIntoObject(InputStream in, String directoryFile)
    throws SAXException {
    SAXParser trueParser = null;
    try {
      trueParser = factory.newSAXParser(); // création du parseur en fonction
      // de la fabrique
    } catch (ParserConfigurationException e) {
      // Configuration and I/O failures are wrapped so callers handle SAXException only.
      throw new SAXException(e);
    }
    DistantProjectHandler handler = new DistantProjectHandler(directoryFile); // création
    // du
    // handler
    // géré
    // par
    // le
    // parseur
    // SAX

    try {
      trueParser.parse(in, handler); // lance le parse du document
    } catch (IOException e) {
      throw new SAXException(e);
    }
    // The list holds projects in document order; handler errors surface as SAXException from
    // parse.
    return handler.getArray(); // retourne l'objet généré par le parseur
  }
}
