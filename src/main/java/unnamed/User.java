package unnamed;

/**
 * Class use to hold user data.
 */
public final  class User extends CatalogItem {
	
	/**
	 * user level/ranking
	 */
	public double score = -1;
	
	/**
	 * Last active
	 */
	public long lastActive;
	
	/**
	 * Joined
	 */
	public long joinedTime;
	
	/**
	 * address of the user's photo
	 */
	public String photoUrl = "";
		
}
