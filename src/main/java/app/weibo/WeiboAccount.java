/*
 * Serializable record of one bound share account: a platform code, token and secret, an expiry in
 * epoch milliseconds, an owner, a username and an open flag. isAuthorized uses these fields to
 * decide whether the account counts as bound.
 */
package app.weibo;

import java.io.Serializable;

public class WeiboAccount implements Serializable {

	public static final long serialVersionUID = 1L;

	public int platform;
	public String token = "";
	public String secret = "";
	public long expiresTime;
	
	public String owner;
	public String username;
	
	public int open;

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getPlatform() {
		return platform;
	}

	public String getSecret() {
		return secret;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns true only when token and secret are both non-empty and now is before expiresTime. A
	 * fresh account, with empty strings and expiresTime 0, is never authorized.
	 */
	public boolean isAuthorized() {
		if (token==null || token.equals("") || secret==null || secret.equals("")) {
			return false;
		} else {
			if (System.currentTimeMillis() < expiresTime) {
				return true;
			}
			return false;
		}
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
	
	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getOwner() {
		return owner;
	}

	public void setUsername(String userName) {
		this.username = userName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

}
