package org.beldanor.tellus.project.parser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Classe contenant une méthode permettant d'extraire des objets
 * DistantProject à partir d'un fichier XML. </br> La saisie du projet se fait
 * par un objet InputStream et la récupération par les classes d'extraction d'un
 * [DistantProject].
 */

public class DistantProjectObjectExtractor {
  static private SAXParserFactory saxParserFact = SAXParserFactory
    .newInstance();

  static {
    saxParserFact.setValidating(false);
    // pas de résolution des entités externes
    try {
      // These features turn off loading of external entities and the external DTD when the
      // document is parsed.
      saxParserFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParserFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParserFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (Exception e) {
      // fonctionnalité non supportée par ce parseur
    }
  }

  static public ArrayList getObject(InputStream in, String directoryFile)
    throws SAXException {
    // A new parser and handler are made per call, so the shared factory is only read here.
    DistantProjectSAXParser parser = new DistantProjectSAXParser(saxParserFact);
    return parser.parseIntoObject(in, directoryFile);
  }

}
