package com.cyrorel.net;

/**
 * Client credentials of the billing gateway for one environment, picked by each session's
 * getSecurity(): accessId/accessType name the client (in URLs and params), accessPasswd is sent
 * by the register calls, and seed is appended before hashing a signature.
 * The values are placeholders: the real credentials are not part of this checkout.
 */
public class BillingSecurity {

	/** Production. */
	public static final BillingSecurity security = new BillingSecurity("1001", "1", "access-passwd", "seed");

	/** Sandbox of the business, security and register hosts. */
	public static final BillingSecurity securitySandbox2 = new BillingSecurity("2001", "1", "access-passwd-sandbox2", "seed-sandbox2");

	/** Sandbox of the imprest host. */
	public static final BillingSecurity securitySandbox3 = new BillingSecurity("3001", "1", "access-passwd-sandbox3", "seed-sandbox3");

	public String accessId;
	public String accessType;
	public String accessPasswd;
	public String seed;

	public BillingSecurity(String accessId, String accessType, String accessPasswd, String seed) {
		this.accessId = accessId;
		this.accessType = accessType;
		this.accessPasswd = accessPasswd;
		this.seed = seed;
	}
}
