package unnamed;

import java.util.Hashtable;

/**
 * Receives readiness, named data responses with parameters, errors and messages.
 */
public interface ResponseListener {

    public void onReady();

    public void onResponse(String dataName, Hashtable parameters);

    public void onError(String errorMessage);

    public void onMessage(String message);
}
