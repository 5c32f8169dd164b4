/*
 * Callbacks WebRequest uses: processFinish with the reply body, or processError on failure.
 */
package com.talteno.web;

public interface AsyncResponse {
	
    void processFinish(String output);
    void processError();
}
