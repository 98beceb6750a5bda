package org.beldanor.tellus.project.parser;

/**
 * Classe de test
 */
public class DefaultTestClasse {

}
