package com.elvovex.lib.disp.image.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.disp.image.model.Picture;
import com.elvovex.lib.disp.image.model.PictureList;

import java.io.IOException;

/**
 * Storage contract for pictures; every operation may fail with an IOException.
 */
public interface PictureDao {

	/**
	 * Method to store a new Picture.
	 */   
	public void create(Picture picture) throws IOException;
   
	/**
	 * Method to read a Picture by unique Id.
	 */
	public Picture get(long id) throws IOException;
   
	/**
	 * Updates a Picture in the store.
	 */
	public void update(Picture picture) throws IOException;
   
	/**
	 * Remove a Picture from the store.
	 */
	public void remove(Picture picture) throws IOException;
   
   /**
    * Method to read a list of Pictures.
    */
   public PictureList list(long offset, long limit) throws IOException;
   
   /**
    * Method to read a list of Pictures.
    */
   public PictureList list(LongList idList) throws IOException;
   
   /**
    * Get number of pictures in the store.
    */
   public long size() throws IOException;

   /**
    * Sets up the DAO.
    */
   public void setup() throws IOException;

}
