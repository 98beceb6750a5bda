/*
 * A sample DistantService registered under "ServiceTest" that exercises a round trip. requestSend
 * puts testKey = "TEST SEND" into the outgoing request. On the receiving side runCall answers
 * "TEST RECEIVE OK" only for that value. Back on the sending side, responseSend prints whether
 * that answer arrived.
 */
package org.beldanor.com.inter.agents.services.impl;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;
import org.beldanor.com.inter.agents.services.distant.DistantService;

/**
 * Cette classe permet d'enregistrer une demande d'envoi d'information vers une autre application 
 */
public class TestDistantService implements DistantService {
    
    /**
     * Serves both as the manager's table key and as the SOAP method name sent to the other side.
     */
    public static final String URI = "ServiceTest";
    
    /**
     * @see org.beldanor.com.inter.agents.services.distant.DistantService#getDistantServiceUri()
     */
    public String getDistantServiceUri(){
        return URI;
    }
    
    /**
     * @see org.beldanor.com.inter.agents.services.distant.DistantService#runCall(org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest, org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse)
     */
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res){
        //regarde si c'est le bon
        if(req.getParameter("testKey").getDataValue().equals("TEST SEND")){
            res.addParameter("testKey","TEST RECEIVE OK","string");
        }else{
            // Any other value marks the response as an error instead of adding a parameter, and
            // the sending side then prints that error message.
            res.setErrorMessage("TEST NON VALIDE!");
        }
    }
    
    public void responseSend(DistantSendMessageResponse res){
        // Any exception while reading the reply is printed here, so nothing is thrown back into
        // runDistantService after the response was built.
        try{
            if(res.isError()){
                System.out.println("Erreur d\u00e9tect\u00e9 : "+res.getErrorMessage());
            }else{
                if(res.getParameter("testKey").getDataValue().equals("TEST RECEIVE OK")){
                    System.out.println("Test concluant");
                }else{
                    System.out.println("Test non concluant");
                } 
            } 
        } catch(Exception ex){
            System.out.println("Erreur dans le responseSend de TestCallDistantService");
            ex.printStackTrace();
        }
    }
    
    public void requestSend(DistantSendMessageRequest req){
       // This value is the one runCall checks on the receiving side.
       req.addParameter("testKey","TEST SEND","string");
    }
    
}
