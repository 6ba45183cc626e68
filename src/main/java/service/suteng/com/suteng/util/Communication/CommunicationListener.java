/*
 * Receives either an error text or the Data string of a successful reply.
 */
package service.suteng.com.suteng.util.Communication;

public interface CommunicationListener {
    void onError(String error);
    void onResponse(String rsp);
}
