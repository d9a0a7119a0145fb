package com.elvovex.lib.comm.news.model;

import java.util.ArrayList;

/**
 * List of news channels.
 */
public class NewsChannelList extends ArrayList<NewsChannel> {

}
