package com.britedor;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

/**
 * Receives the outcome of a Graph API request, with one method each for success and error.
 */
public interface GraphAPICallback 
{
	/*interface for receiving a success response of GraphAPI*/
	public void handleResponse(GraphResponse response);
	/*interface for receiving an error response of GraphAPI*/
	public void handleError(FacebookRequestError error);
}
