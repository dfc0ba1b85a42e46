package com.solberen.hero;

import java.io.Serializable;

/**
 * One promotion, as read by KingHeroDiggAPI from its JSON config and shown by KingHeroDiggActivity.
 */
public class KingHeroDiggInfo implements Serializable {

	private static final long	serialVersionUID	= 1L;

	public String				digg;
	public long					diggTime;
	public String				gamePackage;
	public String				gamePictureUrl;
	public String				updateUrl;
	public String				updateDesc;
	public boolean				isForce;

}
