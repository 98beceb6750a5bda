/*
 * Builds a SOAP envelope as text in a StringBuffer. constructHeader writes the XML declaration and
 * opens Envelope and Body, constructBody appends one m:-prefixed method element per message with a
 * child element per parameter, and constructEnd closes Body and Envelope. These steps only append,
 * so they must run in that order. save then either returns the XML or, when built with a File,
 * writes it as ISO-8859-1 bytes and returns the file's absolute path.
 */
package org.beldanor.com.inter.agents.soap.writer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.beldanor.com.inter.agents.sax.data.CommMessage;
import org.beldanor.com.inter.agents.sax.data.CommParameter;

public class SOAPCommMessageWriter implements CommMessageWriterFactory {

    private static final char[] lineSeparator = "".toCharArray();
    
    
    private static final char startElementXML = '<';
    private static final char endElementXML = '>';
    private static final char space = ' ';
    private static final char endElementTag = '/';
    
    //Tag XML
    private static final String SOAP_TAG_HEADER_XML = "?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\" ?";
    /**
     * Tag texts are stored without angle brackets; the builders wrap each one in '<' and '>' and
     * add '/' for closing tags.
     */
    private static final String SOAP_TAG_ENVELOPE_HEADER = "SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"";
    private static final String SOAP_TAG_ENVELOPE_END = "SOAP-ENV:Envelope";
    private static final String SOAP_TAG_BODY = "SOAP-ENV:Body";
    private static final String SOAP_TAG_METHOD_START = "m:";
    private static final String SOAP_TAG_META_INFO = "meta=";
    /**
     * Written after the method name inside the opening tag, giving for example <m:ServiceTest
     * xmlns:m="service_soap">.
     */
    private static final String SOAP_TAG_METHOD_END = "xmlns:m=\"service_soap\"";
    /**
     * Holds only the opening quote; constructBody appends the type and the closing quote, giving
     * xsi:type="xsd:string".
     */
    private static final String SOAP_TAG_TYPEOFDATA_HEADER = "xsi:type=\"xsd:";
    // Parameter
    private File file;
    /**
     * Chooses in save between writing to file and returning the XML text.
     */
    private boolean isFile;
    
    public SOAPCommMessageWriter(File file) {
        this.file = file ;
        this.isFile = true ;
    }

    /**
     * With no file set, save returns the XML text and never calls getPathFile.
     */
    public SOAPCommMessageWriter() {
        this.isFile = false;
    }
    
    public String setCommMessage(CommMessage message) throws Exception{
        StringBuffer buffer = this.constructHeader();
        buffer = this.constructBody(message,buffer);
        buffer = this.constructEnd(buffer);
        return save(buffer);
    }
    
    /**
     * All messages go inside one Body; an empty list gives an envelope with an empty Body.
     */
    public String setArrayCommMessage(ArrayList messages) throws Exception{
        StringBuffer buffer = this.constructHeader();
        for (int i=0;i<messages.size();i++) {
            CommMessage message = (CommMessage) messages.get(i);
            buffer = this.constructBody(message,buffer);
        }
        
        buffer = this.constructEnd(buffer);
        return  save(buffer);
    }
    
    /**
     * Ecrit le message dans le fichier si un fichier est defini, sinon renvoie le message.
     * 
     * @return le chemin du fichier ou le message genere
     */
    private String save(StringBuffer buffer) throws Exception{
        String xml = buffer.toString();
        if (this.isFile) {
            // Encoded in the charset the declaration names; escapeXml has already turned
            // characters above 0xFF in parameter values and meta info into character references.
            InputStream in = new ByteArrayInputStream( xml.getBytes("ISO-8859-1") );
            saveInFile(getPathFile(),in) ;
            return getPathFile() ;
        }else{
            return xml ;
        }
        
    }
    
    private String getPathFile(){
        return this.file.getAbsolutePath() ;
    }
    
    private StringBuffer constructHeader() throws Exception{
        // HEADER XML
        StringBuffer buffer = new StringBuffer() ;
        buffer.append(startElementXML).append(SOAP_TAG_HEADER_XML).append(endElementXML).append(lineSeparator);
        // ENVELOPPE
        buffer.append(startElementXML) 
              .append(SOAP_TAG_ENVELOPE_HEADER)
              .append(endElementXML).append(lineSeparator);
        //BODY START
        buffer.append(startElementXML) 
              .append(SOAP_TAG_BODY)
              .append(endElementXML).append(lineSeparator);
        
        return buffer ;
    }
    
    private StringBuffer constructBody(CommMessage message, StringBuffer buffer) throws Exception{
        // A null or empty method name throws (see the else branch), so no partial message is
        // returned.
        if( message.getMethodName() != null && message.getMethodName().length()>0 ){
              buffer.append(startElementXML)
                  .append(SOAP_TAG_METHOD_START)
                  .append(message.getMethodName())
                  .append(space)
                  .append(SOAP_TAG_METHOD_END)
                  .append(endElementXML).append(lineSeparator);

             // The order of the keys sets the order of child elements; a null key list gives a
             // method element with no children.
             ArrayList keys = message.getParamsKeys();
             if( keys != null ){
                 //SPECIFIC TAG
                 for(int i=0;i<keys.size();i++){
                     String key = (String)keys.get(i);
                     CommParameter param = message.getParamFromKey(key);
                     // Worked case: key "fileName", type "string", meta "Nom du fichier", value
                     // "intervents.shp" gives <fileName xsi:type="xsd:string" meta="Nom du
                     // fichier">intervents.shp</fileName>; the key and the type are written
                     // unescaped.
                     buffer.append(startElementXML)
                           .append(key)
                           .append(space)
                           .append(SOAP_TAG_TYPEOFDATA_HEADER)
                           .append(param.getTypeData())
                           .append("\"");
                      buffer.append(space).append(SOAP_TAG_META_INFO).append("\"").append(escapeXml(param.getMetaInfo())).append("\"");
                      buffer.append(endElementXML);
                     buffer.append(escapeXml(param.getDataValue()))
                           .append(startElementXML)
                           .append(endElementTag)
                           .append(key)
                           .append(endElementXML).append(lineSeparator);
                 }
             }
             
             //END TAG METHOD
             buffer.append(startElementXML)
                   .append(endElementTag)
                  .append(SOAP_TAG_METHOD_START)
                  .append(message.getMethodName())
                  .append(endElementXML).append(lineSeparator);
             return buffer ;
             
        }else{
            throw new Exception("Error SOAPCommMessageWriter : No Method Name Found in CommMessage.getMethodName()");
        }
    }
    
    private static String escapeXml(Object value) {
        // Null becomes the four characters "null", not an empty value; e.g. "a<b" becomes
        // "a&lt;b".
        String text = String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default:
                    // Beyond ISO-8859-1, the charset the header declares, a character reference
                    // keeps the character: "œ" becomes "&#339;".
                    if (c > 0xFF) {
                        // A character beyond the 16-bit range spans two chars; codePointAt reads
                        // both, so U+1D11E becomes the single reference "&#119070;".
                        int code = text.codePointAt(i);
                        out.append("&#").append(code).append(';');
                        // Skips the second char of such a pair so it is not written a second time.
                        i += Character.charCount(code) - 1;
                    } else out.append(c);
            }
        }
        return out.toString();
    }
    
    private StringBuffer constructEnd(StringBuffer buffer) throws Exception{
        //BODY END
        buffer.append(startElementXML) 
              .append(endElementTag)
              .append(SOAP_TAG_BODY)
              .append(endElementXML).append(lineSeparator);
        // ENVELOPPE
        buffer.append(startElementXML) 
              .append(endElementTag)
              .append(SOAP_TAG_ENVELOPE_END)
              .append(endElementXML).append(lineSeparator);
        
        return buffer ;
    }
    
    /**
     * Copie le flux dans le fichier indique.
     *
     * @exception IOException en cas d'erreur d'ecriture
     */
    private void saveInFile(String completePathFile, InputStream in) throws IOException {
        // Copies the stream in 4096-byte chunks; opening the FileOutputStream truncates an
        // existing file, so its old content is replaced.
        BufferedInputStream bis = new BufferedInputStream(in);

        // Write to file

        File file = new File(completePathFile);

        // create file if not exists

        if (!file.exists()) {
            file.createNewFile();
        }

        FileOutputStream stream = new FileOutputStream(completePathFile);
        BufferedOutputStream bos = null;
        try {
            int read_bytes = 0;
            byte[] buffer = new byte[4096];
            bos = new BufferedOutputStream(stream, buffer.length);
            while ((read_bytes = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, read_bytes);
            }
        } catch (IOException ex) {
            // The new exception keeps only the absolute path in its message, not the original
            // cause.
            throw new IOException("ERROR IN SAVING FILE !! pathFile : " + file.getAbsolutePath());
        } finally {
            // Flushing sits in its own try so both streams are still closed if the flush fails.
            try {
                bos.flush();
            } finally {
                bos.close();
                stream.close();
            }
        }
    }
}
