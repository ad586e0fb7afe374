// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
