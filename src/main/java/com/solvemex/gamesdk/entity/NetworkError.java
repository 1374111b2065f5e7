/*
 * Serializable record of one network error; its string fields mirror the tb_networkerrors columns,
 * and toString prints them for logging.
 */
package com.solvemex.gamesdk.entity;

import java.io.Serializable;

public class NetworkError implements Serializable{

	private static final long serialVersionUID = 1L;
	public String nid;
	public String ntime;
	public String naction;
	public String ncode;
	public String nstatus;
	
	@Override
	public String toString() {
		return "NetworkError [nid=" + nid + ", ntime=" + ntime + ", naction="
				+ naction + ", ncode=" + ncode + ", nstatus=" + nstatus + "]";
	}
	
}
