/*
 * A pulled push entry; sorting is ascending by time in milliseconds, so the earliest entry comes
 * first.
 */
package com.velvato.game.push;

public class PushItem implements Comparable<PushItem>{
	public long Id;
	public String title;
	public String content;
	public long time;
	
	public Long getTime(){
		return this.time;
	}
	
	@Override
	public int compareTo(PushItem another) {
		 return getTime().compareTo(another.getTime());
	}
}
