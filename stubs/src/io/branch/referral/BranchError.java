// Stand-in for the Branch SDK 1.x: the error a Branch session reports.
package io.branch.referral;

public class BranchError {

	private final String message;

	public BranchError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
