/*
 * Holds the reply to a request to send a UnionPay verification code; its Body carries only a proof
 * string.
 */
package com.raltator.whlib.data;

import java.io.Serializable;

public class SendUnionPayVcodeRes extends BaseResult{

	private static final long serialVersionUID = -345664702086818180L;
	private Body body;

	public Body getBody() {
		// A missing body gives a new empty Body that is not stored, so its proof reads "".
		return body == null ? new Body() : body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body implements Serializable{
		
		private static final long serialVersionUID = 6989762784396104891L;
		private String proof;
		
		public String getProof() {
			return proof == null ? "" : proof;
		}

		public void setProof(String proof) {
			this.proof = proof;
		}
	}
}
