package org.beldanor.com.inter.agents.services.distant;

import org.beldanor.com.inter.agents.services.datas.DistantCallMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantCallMessageResponse;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageRequest;
import org.beldanor.com.inter.agents.services.datas.DistantSendMessageResponse;

/**
 * Interface des services distants.
 * Cette classe permet d'enregistrer une demande d'envoi d'information vers une autre application 
 * ou de recevoir une demande d'appel de l'autoapplication par une autre application distante.
 */
public interface DistantService {
    
    /**
     * methode permettant de definir l'Uri (pathService) du service distant
     */
    public String getDistantServiceUri();

    /**
     * methode permettant le demarrage du traitement suite a une demande d'appel de l'autre application
     */
    public void runCall(DistantCallMessageRequest req, DistantCallMessageResponse res);
    
    /**
     * methode engendrant la reponse de l'envoi du DistantSendMessagerequest
     */
    public void responseSend(DistantSendMessageResponse res);
    
    /**
     * methode engendrant la demande d'envoi d'information vers l'autre application
     */
    public void requestSend(DistantSendMessageRequest req);
}
