package com.elvovex.lib.disp.picture.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.PictureList;

import java.io.IOException;

/*
 * This data access object allows to store and retrieve picture items to/from the actual storage media.
 */
public interface PictureDao {

	/**
	 * Prepares the storage media; expected to run before the other methods are used.
	 */
	public void setup() throws IOException;

	/**
	 * Indicates the current picture count in this DAO.
	 */
	public long size() throws IOException;

	/**
	 * Retrieves a picture by id.
	 */
	public Picture get(long id) throws IOException;
	
	/**
	 * Retrieves a range of pictures. The supplied range is an absolute range with no regards to sorting order or position
	 * of those pictures. The pictures in the returned list need not necessarily match the original order. Note that if 
	 * limit is past the end of the collection, simply a shorter list is returned! (It is up to the caller to verify the 
	 * number of pictures.) 
	 * @param start zero index
	 * @param limit the limit/maximum
	 * @return the list of pictures
	 */
	public PictureList list(long start, long limit) throws IOException;
	
	/**
	 * Retrieves a list of pictures identified by the supplied id list.
	 */
	public PictureList list(LongList ids) throws IOException;
	
	/**
	 * Stores a new Picture with mandatory id.
	 */
	public void create(Picture picture) throws IOException;
	
	/**
	 * Updates an existing Picture by id.
	 */
	public void update(Picture picture) throws IOException;
	
	/**
	 * Removes an existing Picture based on id.
	 */
	public void remove(Picture picture) throws IOException;
	
}
