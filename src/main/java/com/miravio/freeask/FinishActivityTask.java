/*
 * Finishes the sign-up task's activity; SignupSubmitTask posts it to the activity's handler after
 * a successful sign-up.
 */
package com.miravio.freeask;

class FinishActivityTask implements Runnable {
	final SignupSubmitTask task;

	FinishActivityTask(SignupSubmitTask signupSubmitTask) {
		task = signupSubmitTask;
	}

	@Override
	public void run() {
		task.activity.finish();
	}
}
