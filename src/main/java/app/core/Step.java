/*
 * Declares one operation run on a Request2 within a StepContext, failing via StepException.
 */
package app.core;

import steps.StepContext;
import steps.StepException;

import requests.Request2;

public interface Step {

	void execute(Request2 request, StepContext context) throws StepException;
}
